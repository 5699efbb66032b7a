package com.norridex.cumulus;

/**
 * The Fields class provides access to all fields of a record.
 */
public class Fields {

	/**
	 * Wraps an existing native handle; no native initialization happens here.
	 */
	private Fields(int ptr) {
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
		return this.isEqual((Fields)obj);
	}
	private native boolean isEqual(Fields other);

	public native int hashCode();

	public native Object getParent();

	public native CumulusSession getCumulusSession();

	public native int countFields();

	/**
	 * Returns the field object at the specified index.
	 * @param index The zero-based index of the field object to be returned.
	 * @return The field object at the specified index.
	 */
	public native Field getField(int index);

	/** Returns the field object corresponding to the specified field name.
	 * @param name The specified name of a field whose field object is to be returned.
	 * @return The field object with the specified name.
	 * @throws CumulusException
	 */
	public Field getField(String name) throws CumulusException {
		// Forwards to a private native method; getFieldByID(int), by contrast, is native itself.
		return this.getField1(name);
	}
	private native Field getField1(String name) throws CumulusException;

	/** Returns the field object corresponding to the specified field ID.
	 * @param fieldID The field id of a field whose field object is to be returned.
	 * @return The field object with the specified field ID.
	 * @throws CumulusException
	 */
	public native Field getFieldByID(int fieldID) throws CumulusException;

	/** Returns the field object corresponding to the specified field id.
	 * @param fieldID The field id of a field whose field object is to be returned.
	 * @return The field object with the specified field ID.
	 * @throws CumulusException
	 */
	public Field getFieldByID(GUID fieldID) throws CumulusException {
		// The GUID lookup forwards to its own native method rather than sharing the int one.
		return this.getFieldByID1(fieldID);
	}
	private native Field getFieldByID1(GUID fieldID) throws CumulusException;

	private int m_native;

}
