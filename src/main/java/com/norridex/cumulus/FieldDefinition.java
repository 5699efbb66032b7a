package com.norridex.cumulus;

/**
 * The FieldDefinition class provides access to a field definition of a catalog.
 */
public class FieldDefinition {

	/**
	 * type, guid and shortID are copied into Java fields once here. Their getters never query the
	 * native side again.
	 */
	private FieldDefinition(int ptr, int type, GUID guid, int shortID) {
		m_native = ptr;
		this.type = type;
		this.guid = guid;
		this.shortID = shortID;
	}

	// called by the garbage collector on the object when it's garbage collected
	// this method finalizes the native side and finalizes itself
	protected void finalize() {
		// Releases the native side first; exceptions from the superclass finalizer are discarded.
		this.finalizeNative();
		try {
			super.finalize();
		} catch(Throwable t) {
		}
	}

	private native void finalizeNative();

	public boolean equals(final Object obj) {
		if (this == obj) return true;
		// Exact-class check, then native comparison; the native hashCode has to agree with it.
		if (obj == null || obj.getClass() != this.getClass()) return false;
		return this.isEqual((FieldDefinition)obj);
	}
	private native boolean isEqual(FieldDefinition other);

	public native int hashCode();

	public native Object getParent();

	public native CumulusSession getCumulusSession();

	public native boolean getAllowUserToEdit();

	public native void setAllowUserToEdit(boolean allowUserToEdit);

	private int type;
	/**
	 * Returns the type of the field. For possible values, see FieldType.
	 * @return FieldType value
	 */
	public int getFieldType() {
		// Returns the value captured at construction.
		return this.type;
	}

	private GUID guid;
	/**
	 * Returns the field UID of the field.
	 * @return GUID of the field
	 */
	public GUID getFieldUID() {
		return this.guid;
	}

	public native int getIndexKind();

	public native void setIndexKind(int indexKind);

	public native String getInitialValue();

	public native void setInitialValue(String value);

	public native boolean getLinkToAllMatchingFields();
	/**
	 * Singular-named alias that forwards to getLinkToAllMatchingFields, so both names read the
	 * same native option.
	 */
	public boolean getLinkToAllMatchingField() {
		return this.getLinkToAllMatchingFields();
	}
	public native void setLinkToAllMatchingFields(boolean link);
	/**
	 * Likewise forwards to setLinkToAllMatchingFields.
	 */
	public void setLinkToAllMatchingField(boolean link) {
		this.setLinkToAllMatchingFields(link);
	}

	public native FieldList getLinkedFieldList();

	/** Returns whether the link-when-adding option is set.
	 * When set to true, the values of the linked fields are copied to the newly
	 * added record.
	 * @return true, when the option is set to link-when-adding.
	 */
	public native boolean getLinkWhenAdding();

	/** Sets the link-when-adding option.
	 * If the parameter value is set to true, the values of the linked fields are
	 * copied to the newly added record.
	 * @param linkWhenAdding The value of the option to set.
	 */
	public native void setLinkWhenAdding(boolean linkWhenAdding);

	/**
	 * Option is only valid if explicit-linking option is enabled by having at
	 * least one linked module field.
	 * @return Whether the link-when-saving option is in effect.
	 */
	public native boolean getLinkWhenSavingToAsset();

	/**
	 * Enables/Disables the explicit-linking option. When enabled, meaning
	 * having at least one linked module field, the value of an asset reference
	 * field is not changed when the asset document is saved, subject to the
	 * current setting of the link-when-adding option.
	 * @param linkWhenSavingToAsset
	 */
	public native void setLinkWhenSavingToAsset(boolean linkWhenSavingToAsset);

	public native boolean getLinkWhenUpdating();

	public native void setLinkWhenUpdating(boolean linkWhenUpdating);

	public native String getName(int languageID);
	public String getName() {
		// Resolves the session's language ID at each call, so the result follows later
		// setLanguageID calls.
		return this.getName(this.getCumulusSession().getLanguageID());
	}
	public String toString() {
		// Goes through getName, so it makes two native calls and depends on the session's current
		// language.
		return this.getName();
	}

	/**
	 * Sets the name of the field using only the current language. The string
	 * supplied in the name parameter is therefore associated with the current
	 * language.
	 * @param name The new name.
	 */
	public void setName(String name) {
		// Uses the session language at call time, as getName() does.
		this.setName(this.getCumulusSession().getLanguageID(), name);
	}
	/**
	 * Sets the name of the field using the specified language id. The string
	 * supplied in the name parameter is therefore associated with the language
	 * specified in the languageCode parameter of the method.
	 * @param languageCode The language id for which to set the field name.
	 * @param name The new name.
	 */
	public native void setName(int languageCode,String name);

	/** Returns whether the read-all-when-adding option is set.
	 * When set to true, all values of the fields that are either linked to
	 * values of the added record or are holding values, are copied to the newly
	 * added record.
	 * @return true, when the read-all-when-adding option is set.
	 */
	public native boolean getReadAllWhenAdding();

	/**
	 * Sets/Resets the read-all-when-adding option.
	 * @param readAllWhenAdding
	 */
	public native void setReadAllWhenAdding(boolean readAllWhenAdding);

	private int shortID;
	/**
	 * Cached at construction like type and guid.
	 */
	public int getShortID() {
		return this.shortID;
	}

	public native boolean getUseInitialValue();
  
	public native void setUseInitialValue(boolean useInitialValue);

	/**
	 * Returns the values defined for the field.
	 * @return If field is not a String Enum field null is returned.
	 * @throws CumulusException
	 */
	public native StringEnumList getStringEnumList() throws CumulusException;

	/**
	 * Value interpretation constant for default interpretation based on field type.
	 */
	public static final int VALUE_INTERPRETATION_DEFAULT = 0;

	/**
	 * A value of type Number interpreted as an asset id or an asset reference to
	 * an external file.
	 */
	public static final int VALUE_INTERPRETATION_ASSETREFERENCE = 1;

	/**
	 * A Number or Float value interpreted as a resolution. A numeric resolution
	 * value greater than 0, indicated in pixel per inch.
	 */
	public static final int VALUE_INTERPRETATION_RESOLUTION = 2;

	/**
	 * A Float value interpreted as a length in inch
	 */
	public static final int VALUE_INTERPRETATION_LENGTH_IN_INCH = 3;

	/**
	 * A Float value interpreted as a data size
	 */
	public static final int VALUE_INTERPRETATION_DATA_SIZE = 4;

	/**
	 * A Number value interpreted as a date.
	 */
	public static final int VALUE_INTERPRETATION_DATE_ONLY = 5;

	/**
	 * A Number value interpreted as a time in second of the defined day.
	 */
	public static final int VALUE_INTERPRETATION_TIME_ONLY = 6;

	public native int getValueInterpretation();

	public native void setValueInterpretation(int valueInterpretation);

	private int m_native;

}
