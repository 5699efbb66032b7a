package com.norridex.cumulus.ui;

/**
 * The counterflow of creating a record list from the broker, is to get the records that
 * reside in the record list. This class does this task.
 */
public class RecordCollections {

	/**
	 * Handle of the native record collection list, stored by the private constructor.
	 */
	private int m_native = 0;

	private RecordCollections (int nativeObj) {
		m_native = nativeObj;
		}

	/**
	 * Native release first, then Object.finalize, with any Throwable swallowed.
	 */
	protected void finalize () {
		finalizeNative();
		try {super.finalize();} catch (Throwable e) {}
		}

	private native void finalizeNative ();

	public boolean equals (Object obj)	{
		if (this == obj)
			return true;
		// Exact class match. Equality is decided natively by isEqual.
		if (obj != null && obj.getClass() == getClass())
			return isEqual((RecordCollections) obj);
		return false;
		}

	public native Object getParent ();

	private native boolean isEqual (RecordCollections obj);
	public native int hashCode ();

	/**
	 * Get the number of record collections.
	 * @return the number of record collections.
	 */
	public native int countRecordCollections ();

	/**
	 * Get a record collection given an index
	 * @param index the index of the record collection
	 * @return the record collection
	 */
	public native RecordCollection getRecordCollection (int index);
}
