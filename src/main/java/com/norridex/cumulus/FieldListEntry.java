package com.norridex.cumulus;

import com.norridex.cumulus.utils.InvalidParameterException;

/**
 * Type, UIDs and default-language names are snapshots taken when the entry is built, while
 * per-language names are fetched from the native side on each call. No equals override exists, so
 * entries compare by identity.
 */
public class FieldListEntry {

	/**
	 * Parameter order differs from assignment order: the module, field and master category names
	 * go to the matching defaultLanguage fields.
	 */
	private FieldListEntry(int ptr, GUID moduleClassUID, GUID fieldUID, int type,
			String moduleNameDefaultLanguage, String fieldNameDefaultLanguage,
			String defaultMasterCategoryName) {
		m_native = ptr;
		this.moduleClassUID = moduleClassUID;
		this.fieldUID = fieldUID;
		this.type = type;
		this.defaultLanguageMasterCategoryName = defaultMasterCategoryName;
		this.defaultLanguageFieldName = fieldNameDefaultLanguage;
		this.defaultLanguageModuleName = moduleNameDefaultLanguage;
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

	public native CumulusSession getCumulusSession();

	private int type;

	/**
	 * Returns the field type of the field associated with the field list entry.
	 * @return The field type of the field associated with the field list entry.
	 */
	public int getFieldType() {
		return this.type;
	}

	/**
	 * Returns true if the field associated with the field list entry specifies
	 * user modification is allowed, otherwise false.
	 */
	public native boolean allowUserToEdit();

	/**
	 * Returns the index kind of the field referred to by the field list entry.
	 */
	public native int getIndexKind();

	/**
	 * If a module class, a field definition, or a field list entry specifies
	 * link-when-adding, it is in effect.
	 */
	public native boolean linkWhenAdding();

	/**
	 * If a module class, a field definition, or a field list entry specifies
	 * read-all-when-adding, it is in effect.
	 */
	public native boolean readAllWhenAdding();

	/**
	 * Returns upload-lookup option if the field associated with the field list entry is an
	 * Asset-Reference field. In all other cases false is returned.
	 */
	public native boolean linkWhenUpdating();

	public native boolean readAllWhenUpdating();

	/**
	 * Option is only valid if explicit-linking option is enabled by having at
	 * least one linked module field.
	 */
	public native boolean linkWhenSaving();

	public native StringEnumList getStringEnumList();

	/**
	 * Returns the value interpretation of the field referred to by the field
	 * list entry.
	 */
	public native int getValueInterpretation();

	private GUID fieldUID;
	/** Returns the field UID of the field referred to by the explicit linked field list entry.
	 * @return The field UID of the field referred to by the explicit linked field list entry.
	 */
	public GUID getFieldUID() {
		return this.fieldUID;
	}

	private GUID moduleClassUID;
	/**
	 * Returns the module class UID of the module referred to by the explicit
	 * linked field list entry.
	 * @return The module class UID of the module referred to by the explicit linked field list entry.
	 */
	public GUID getModuleClassUID() {
		return this.moduleClassUID;
	}

	public String getModuleName(int language) {
		return this.getModuleName1(language);
	}
	private native String getModuleName1(int language);

	private String defaultLanguageModuleName;
	public String getModuleName() {
		// Returns the cached default-language name, whereas getModuleName(int) asks the native
		// side.
		return this.defaultLanguageModuleName;
	}

	/** Returns the field name of the field referred to by the field list entry for the
	 * given language.
	 * @return The field name for the given language.
	 */
	public String getName(int language) {
		return this.getName1(language);
	}
	private native String getName1(int language);

	private String defaultLanguageFieldName;
	public String getName() {
		return this.defaultLanguageFieldName;
	}

	private String defaultLanguageMasterCategoryName;
	/**
	 * Returns the default master category name. Only valid for the field list
	 * entry of the Categories field.
	 */
	public String getDefaultMasterCategoryName() {
		// Throws for every field other than Categories, although a value was stored for every
		// entry; a null fieldUID fails here with NullPointerException.
		if (!fieldUID.equals(GUID.UID_REC_CATEGORIES)) {
			throw new InvalidParameterException("getDefaultMasterCategoryName() only valid for instances of " +
					"FieldListEntry for field Categories");
		}
		return defaultLanguageMasterCategoryName;
	}

	public String toString() {
		// Uses the cached default-language field name, so no native call is made.
		return this.getName();
	}

	private int m_native;

}
