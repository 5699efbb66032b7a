/*
 * Reads the properties of a native asset format through its handle and can switch it active or
 * inactive; the argument-free name lookup uses the session's language ID, and toString returns
 * that name.
 */
package com.norridex.cumulus;

public class AssetFormat
{
	/**
	 * C++/C object reference
	 */
	private int m_native = 0;

	private AssetFormat(int nativeRef) {
	    m_native = nativeRef;
	}

	/* Overridden from java.lang.Object */
	
	protected void finalize() {
		finalizeNative();
		
		try { super.finalize(); } catch (Throwable t) {};
	}
	
	private native void finalizeNative();


	public native CumulusSession getCumulusSession();


	public native String getExtension();


	public native String getFileFormat();


	public native boolean getIsActive();


	public native void setIsActive(boolean isActive);


	public native String getName(int preferredLanguageID);

	public String getName()
	{
		// Each call asks the session for its current language ID, so the returned name follows the
		// session's language setting.
		return getName(getCumulusSession().getLanguageID());
	}

	public String toString() {
		return getName();
	}


	public native GUID getFilterClassUID();


	public native int getFormatIndexInFilter();
}
