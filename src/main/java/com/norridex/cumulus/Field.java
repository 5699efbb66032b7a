package com.norridex.cumulus;

/**
 * The Field class is an abstraction of a field value. Field objects are
 * obtained via the Fields object of a record.
 */
public class Field {

	/**
	 * Wraps an existing native field handle; no native initialization happens here.
	 */
	private Field(int ptr) {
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
		// Only exact Field instances compare, so a subclass instance never equals a Field. The
		// native comparison decides the rest, and since hashCode is native too, both must stay
		// consistent.
		if (obj == null || obj.getClass() != this.getClass()) return false;
		return this.isEqual((Field)obj);
	}
	private native boolean isEqual(Field other);

	public native int hashCode();

	public native Object getParent();

	public native CumulusSession getCumulusSession();

	public native GUID getFieldUID();

	public native boolean getHasValue();
	/**
	 * Alias of getHasValue with no logic of its own.
	 */
	public boolean hasValue() {
		return this.getHasValue();
	}

	/**
	 * Removes the value of this field.
	 */
	public native void clearValue();

	/**
	 * Returns the value of this field as a Java object as indicated by the
	 * type of value of this field.
	 * @return The Java object as indicated by the type of the field's value.
	 */
	public native Object getValue() throws CumulusException;

	/**
	 * Assigns the passed value as the value of this field.
	 * @param value The new value of the field, or null.
	 */
	public native void setValue(Object value);

	/**
	 * Returns the field definition of this field.
	 * @return The defining field object.
	 */
	public FieldDefinition getFieldDefinition() {
		return this.getFieldDefinition1();
	}
	private native FieldDefinition getFieldDefinition1();

	private int m_native;

}
