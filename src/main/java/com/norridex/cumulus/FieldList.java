package com.norridex.cumulus;

/**
 * Wrapper around a native list of explicit linked field entries. It does not override equals or
 * hashCode, so two wrappers compare by Java identity only.
 */
public class FieldList {

	/**
	 * Wraps an existing native handle; no native initialization happens here.
	 */
	private FieldList(int ptr) {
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

	public native CumulusSession getCumulusSession();

	public native FieldListEntry addFieldListEntry(GUID moduleClassUID, GUID fieldUID,
			int language);

	/** Add the specified linked field to the list of explicit linked fields associated with
	 * the asset module.
	 * @param moduleClassUID Module Class GUID
	 * @param fid Field GUID
	 * @return The new field list entry.
	 */
	public FieldListEntry addFieldListEntry(GUID moduleClassUID, GUID fid) {
		// Takes no language and uses its own native method rather than the three-argument form.
		return this.addFieldListEntry1(moduleClassUID, fid);
	}
	private native FieldListEntry addFieldListEntry1(
			GUID moduleClassUID, GUID fid);

	/**
	 * Add all fields of supported modules in the catalog that define explicit
	 * linked fields to the list of explicit linked fields associated with
	 * the asset module.
	 */
	public native void addAllMatchingModuleFields();

	/** Returns the number of field list entries in the field list.
	 * @return The number of field list entries in the field list.
	 */
	public native int countFieldListEntries();

	/**
	 * Returns the field list entry at the position specified by the parameter
	 * index or NULL when an invalid index is specified.
	 * @param index The index of the field entry to be returned.
	 * @return The field list entry at the specified index.
	 */
	public native FieldListEntry getFieldListEntry(int index);

	/**
	 * Moves the field list entry at the position specified by the parameter
	 * fromIndex to the location specified by the toIndex parameter.
	 * @param fromIndex The current position of the field list entry to be moved.
	 * @param toIndex The new position of the field list entry.
	 */
	public native void moveFieldListEntry(int fromIndex, int toIndex);

	/** Removes the field list entry at the position specified by the parameter index.
	 * @param index
	 */
	public native void removeFieldListEntry(int index);

	private int m_native;

}
