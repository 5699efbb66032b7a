/*
 * Wraps one metadata template entry whose settings (name, fill flag, field GUID, field type, value
 * interpretation, fill mode and a typed value) are read and written through getOption and
 * setOption under fixed pack keys. The stored field type decides how setValue encodes a value and
 * how getValue decodes it, so the type must be set before a value is written. The static
 * primary-key members at the end identify an entry by its field GUID when its path is built.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.utils.JPack;

import java.util.Date;

public class MetadataTemplateEntry extends BaseManager {
	
	/**
	 * The name stored here is also what getFieldName returns.
	 */
	private static final int NAME				    = JPack.buildKey("Name");
	private static final int FILL_VALUE			    = JPack.buildKey("Fill");
	
	/**
	 * The text form is kept for the primary-key table below, while reads and writes use the int
	 * key built from it.
	 */
	private static final String FIELD_GUID_STRING 	= "GUID";
	private static final int FIELD_GUID 		    = JPack.buildKey(FIELD_GUID_STRING);
	private static final int FIELD_TYPE 		    = JPack.buildKey("FTyp");
	private static final int FIELD_VALUE_INTERPRETATION = JPack.buildKey("FVIn");
	private static final int FIELD_VALUE		    = JPack.buildKey("Valu");
	
	/**
	 * Holds one of the FILL_MODE_* values; setFillMode stores any int without checking it against
	 * them.
	 */
	private static final int FILL_MODE				= JPack.buildKey("FilM");
	
	/* Replace all existing values with the new value */
	public static final int FILL_MODE_REPLACE = 0;
	
	/* Append to an existing value */
	public static final int FILL_MODE_APPEND = 1;
	
	/* Prepend to an existing value */
	public static final int FILL_MODE_PREPEND = 2;
	
	/* Constructor */
   	protected MetadataTemplateEntry (JPack coreData, Saver saver, String path,
		PreferencesImpl preferences, BaseManager.ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
	
	/**
	 * Return the unique name, always field name.
	 */
	public String getName() {
		// Null when no name has been stored.
		return getOption(NAME, (String) null);
	}
	
	void setName(String value) {
		setOption(NAME, value);
	}
	
	/**
	 * Return true if this field should be filled.
	 */
	public boolean fillField() {
		// Defaults to true, so an entry that never stored this option counts as filled.
		return getOption(FILL_VALUE, true);
	}
	
	public void setFillField(boolean value) {
		setOption(FILL_VALUE, value);
	}
	
	public String getFieldName() {
		return getName();
	}
	
	public String getFieldUID() {
		return getOption(FIELD_GUID, (String)null);
	}
	
	public int getFieldType() {
		// 0 when no type is stored; setValue and getValue both switch on this value.
		return getOption(FIELD_TYPE, 0);
	}
	
	void setFieldType(int value) {
		setOption(FIELD_TYPE, value);
	}
	
	public int getValueInterpretation() {
		return getOption(FIELD_VALUE_INTERPRETATION, 0);
   	}

	void setValueInterpretation(int value) {
		setOption(FIELD_VALUE_INTERPRETATION, value);
	}   
	
	/* Write methods. */
	void setFieldUID(String uid) {
		setOption(FIELD_GUID, uid);
	}
	
	/* Return one of the defines FILL_MODE_*. */
	public int getFillMode() {
		return getOption(FILL_MODE, MetadataTemplateEntry.FILL_MODE_REPLACE);
	}
	
	public void setFillMode(int mode) {
		setOption(FILL_MODE, mode);
	}
  
	/**
	 * A null value deletes the stored value. A non-null value is written only when its class
	 * matches the current field type: Integer for integer and enum, Boolean, Double, String, or
	 * Date. A mismatched class or an unlisted type stores nothing and raises no error.
	 */
	public void setValue(Object value) {
		if (value == null) {
			try {
				if(coreData.hasItem(FIELD_VALUE)){
					coreData.deleteItem(FIELD_VALUE);
					// Only an actual deletion is reported to the change manager; clearing an
					// absent value reports nothing.
					changeManager.addChange(path, this);
				}
			}catch (JPack.NoSuchElementException e) {
			}
		} else {
			switch (getFieldType()) {
				case Cumulus.FieldTypeString:
					if (value instanceof String) {
						setOption(FIELD_VALUE, (String) value);
					}
					break;
				case Cumulus.FieldTypeBool:
					if (value instanceof Boolean) {
						setOption(FIELD_VALUE, ((Boolean)value).booleanValue());
					}
					break;
				case Cumulus.FieldTypeInteger:
					if (value instanceof Integer) {
						setOption(FIELD_VALUE, ((Integer)value).intValue());
					}
					break;
				case Cumulus.FieldTypeDouble:
					if (value instanceof Double) {
						setOption(FIELD_VALUE, ((Double)value).doubleValue());
					}
					break;
				case Cumulus.FieldTypeDate:
					// dates are stored as seconds
					if (value instanceof Date) {
						// Example: a Date whose getTime() is 1,700,000,000,250 ms is stored as the
						// int 1,700,000,000 seconds, so the milliseconds are dropped.
						setOption(FIELD_VALUE, (int)(((Date)value).getTime() / 1000L));
					}
					break;
				case Cumulus.FieldTypeEnum:
					if (value instanceof Integer) {
						setOption(FIELD_VALUE, ((Integer)value).intValue());
					}
					break;
			}
		}
	}

	public Object getValue () {
		// Null when no value is stored or when the field type matches no case.
		if (coreData.hasItem(FIELD_VALUE)) {
			switch (getFieldType()) {
				case Cumulus.FieldTypeString:
					return getOption(FIELD_VALUE, (String)null); 
				case Cumulus.FieldTypeBool:
					return new Boolean(getOption(FIELD_VALUE, false)); 
				case Cumulus.FieldTypeInteger: {
					return new Integer(getOption(FIELD_VALUE, 0)); 
				}
				case Cumulus.FieldTypeDouble: {
					return new Double(getOption(FIELD_VALUE, 0.0)); 
				}
				case Cumulus.FieldTypeDate: {
					// Reverses the seconds encoding, multiplying in long arithmetic: a stored
					// 1,700,000,000 gives a Date at 1,700,000,000,000 ms.
					return new Date(getOption(FIELD_VALUE, (int)(System.currentTimeMillis() / 1000L)) * 1000L); 
				}
				case Cumulus.FieldTypeEnum: {
					// Integer.MIN_VALUE marks a failed read, which getValue turns into null
					// instead of an Integer.
					int nIndex = getOption(FIELD_VALUE, Integer.MIN_VALUE);
					return (nIndex != Integer.MIN_VALUE) ? new Integer(nIndex) : null;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the GUID from a raw pack before any wrapper exists, as the list does while scanning;
	 * null when the pack has no GUID item.
	 */
	static String readUID(JPack core) {
		try {
			if(core.hasItem(FIELD_GUID)){
				return core.getString(FIELD_GUID);
			}
		}catch (JPack.NoSuchElementException e) {
		}
		return null;
	}
	
	/*
	 * The following defines, methods and classes are needed for BaseManager
	 */
    private static String[] keys = new String[1];
    static {
        // The single primary key is the field GUID, so the path of an entry contains one key/value
        // pair.
        keys[0] = FIELD_GUID_STRING;   // primary key is the field GUID
    }
    
    protected static String[] getPKKeys () {
        return keys;
    }

  	protected static String[] getPKValues (JPack coreData) {
  		// String.valueOf turns a missing GUID into the text "null".
  		return new String[] { String.valueOf (readUID (coreData)) };
  	}

    protected static boolean hasChildClasses() {
    	return false;
    }

    /**
     * uid must be non-null, because toString is called on it.
     */
    public static String[] getPKValues (String uid) {
        return new String[] { uid.toString() };
    }
}
