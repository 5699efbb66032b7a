/*
 * Holds a conversion as a required name plus an optional module and parameter. The fields are
 * private and have no setters, so a descriptor never changes after construction. equals and
 * hashCode both use all three fields and treat a null module or parameter as a value equal only to
 * null. The display methods format the module and parameter in brackets.
 */
package com.norridex.cumulus;

public class ConversionDescriptor {
	private String conversionsName;
	private String convertModule;
	private String convertParam;
	private String displayStr = null;
	
	/**
	 * Only the name is checked: a null name throws NullPointerException, while the module and
	 * parameter may be null.
	 */
	public ConversionDescriptor(String conversionsName, String convertModule, String convertParam) {
		if (conversionsName == null)
			throw new NullPointerException("ConversionName must be not null.");
		this.conversionsName = conversionsName;
		this.convertModule = convertModule;
		this.convertParam = convertParam;
	}
	
	public String getConversionsName() {
		return conversionsName;
	}
	
	public String getConvertModule() {
		return convertModule;
	}
	
	public String getConvertParam() {
		return convertParam;
	}
		
	/**
	 * For name "jpeg", module "m" and param "p" this gives "jpeg [m p]". String concatenation
	 * prints a null module or param as "null".
	 */
	public String getDisplay() {
		return getConversionsName()+" ["+getConvertModule()+" "+getConvertParam()+"]";
	}
	
	/**
	 * Returns the same bracketed part as getDisplay, minus the name and with a leading space, for
	 * example " [m p]".
	 */
	public String getParameterDisplay() {
		return " ["+getConvertModule()+" "+getConvertParam()+"]";
	}

    /**
     * Uses instanceof, so a subclass instance can be equal. The name is compared directly because
     * the constructor rejects null. The module and param are each equal when both are null or when
     * equals holds.
     */
    public boolean equals(Object o)  {
        if (this == o)
            return true;
        if (!(o instanceof ConversionDescriptor))
            return false;

        final ConversionDescriptor conversionDescriptor = (ConversionDescriptor) o;

        if (!conversionsName.equals(conversionDescriptor.conversionsName))
            return false;
        if( convertModule != null ? 
            !convertModule.equals(conversionDescriptor.convertModule) :
            conversionDescriptor.convertModule != null)
            return false;
        if( convertParam != null ? 
            !convertParam.equals(conversionDescriptor.convertParam) :
            conversionDescriptor.convertParam != null)

            return false;
        return true;
    }

    /**
     * Combines the fields with multiplier 29, consistent with equals. If the name hash is h and
     * both optional fields are null, the result is 29 * (29 * h + 0) + 0 = 841h, with int overflow
     * wrapping.
     */
    public int hashCode()  {
        int result;
        result = conversionsName.hashCode();
        result = 29 * result + (convertModule != null ? convertModule.hashCode() : 0);
        result = 29 * result + (convertParam != null ? convertParam.hashCode() : 0);
        return result;
    }

    /**
     * Appends Object's toString, which is built from the class name and the overridden hashCode,
     * after the bracketed field list.
     */
    public String toString() {
        return new StringBuffer("com.norridex.cumulus.ConversionDescriptor[")
                .append("conversionsName='").append(conversionsName).append("'")
                .append(", convertModule='").append(convertModule).append("'")
                .append(", convertParam='").append(convertParam).append("'")
                .append("]")
                .append(super.toString())
                .toString();
    }
}
