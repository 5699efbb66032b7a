package com.norridex.cumulus;

/**
 * The FieldDefinitions class is an abstraction of a set of field definitions.
 */
public class FieldDefinitions {

	/**
	 * Wraps an existing native handle; no native initialization happens here.
	 */
	private FieldDefinitions(int ptr) {
		m_native = ptr;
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
		return this.isEqual((FieldDefinitions)obj);
	}
	private native boolean isEqual(FieldDefinitions other);

	public native int hashCode();

	public native Object getParent();

	public native CumulusSession getCumulusSession();

	public native int countFieldDefinitions();

	/** Returns the field definition object at the specified index in the field
	 * definition list.
	 * @param index The zero-based of the object to be retrieved.
	 * @return The field definition object at the specified index.
	 */
	public native FieldDefinition getFieldDefinition(int index);

	/**
	 * Returns a field definition by name from the field definition list for
	 * the current locale of the application.
	 * @param name The specified name of the field
	 * @return The field definition object with the specified name.
	 */
	public FieldDefinition getFieldDefinition(String name) throws CumulusException {
		// Forwards to a separately named native method, keeping it apart from the native
		// getFieldDefinition(int).
		return this.getFieldDefinition1(name);
	}
	private native FieldDefinition getFieldDefinition1(String name)
	throws CumulusException;

	/** Returns a field definition by field ID from the field definition list.
	 * @param shortID The short id of the field
	 * @return The field definition object with the specfied id.
	 * @throws CumulusException
	 */
	public native FieldDefinition getFieldDefinitionByID(int shortID)
	throws CumulusException;

	/**
	 * Returns a field definition by field ID from the field definition list.
	 * @param fieldID The field uid of the field.
	 * @return The field definition object with the specified field ID.
	 * @throws CumulusException
	 */
	public FieldDefinition getFieldDefinitionByID(GUID fieldID)
	throws CumulusException {
		// The GUID overload forwards to its own native method, while the int overload above is
		// native directly.
		return this.getFieldDefinitionByID1(fieldID);
	}
	private native FieldDefinition getFieldDefinitionByID1(GUID fieldID)
	throws CumulusException;

	/**
	 * This call removes the field definition object at the specified index
	 * from the field definition list.
	 * @param index The zero-based of the object to remove
	 */
	public native void removeFieldDefinition(int index);

	/**
	 * This call removes a field definition by name for the current locale of
	 * the application from the field definition list.
	 * @param name The specified name of the field
	 */
	public void removeFieldDefinition(String name) {
		// Unlike removeFieldDefinitionByID(int), neither the name nor the GUID removal declares
		// CumulusException.
		this.removeFieldDefinition1(name);
	}
	private native void removeFieldDefinition1(String name);

	/**
	 * This call removes a field definition by field ID from the field
	 * definition list.
	 * @param shortID The short id of the field
	 * @throws CumulusException
	 */
	public native void removeFieldDefinitionByID(int shortID)
	throws CumulusException;

	/**
	 * Removes a field definition by field ID from the field definition list.
	 * @param fieldID
	 */
	public void removeFieldDefinitionByID(GUID fieldID) {
		this.removeFieldDefinitionByID1(fieldID);
	}
	private native void removeFieldDefinitionByID1(GUID fieldID);

	/** Adds a new field definition to the field definition list.
	 * @param guid The new field UID of the new field definition
	 * @param name The name of the new field
	 * @param type The field type for the new field definition object. For
	 * possible values, see field type.
	 * @throws CumulusException
	 */
	public native void addFieldDefinition(GUID guid, int type, String name)
	throws CumulusException;

	/**
	 * Adds a new field definition to the field definition list.
	 * @param guid The new field UID of the new field definition
	 * @param type the field type for the new field definition object. For possible values, see field type.
	 * @param name The name of the new field
	 * @param enumList List of values for a String Enum Field.
	 */
	public void addFieldDefinition(GUID guid, int type, String name, StringEnumList enumList) {
		// Passes the caller's type unchanged alongside enumList.
		this.addFieldDefinition1(guid, type, name, enumList);
	}
	/**
	 * The type is fixed, so this overload can only create String Enum definitions; other types
	 * need the four-argument form.
	 */
	public void addFieldDefinition(GUID guid, String name, StringEnumList enumList) {
		this.addFieldDefinition1(guid, Cumulus.FieldTypeEnum, name, enumList);
	}
	private native void addFieldDefinition1(GUID guid, int type, String name, StringEnumList enumList);

	private int m_native;

}
