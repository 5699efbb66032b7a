/*
 * Indexed native collection of AssetFormat objects, with lookup by position or by string key and
 * reordering by index; the key lookup is a public wrapper around the private native
 * getAssetFormat1.
 */
package com.norridex.cumulus;

public class AssetFormats
{
	/**
	 * C++/C object reference
	 */
	private int m_native = 0;

	private AssetFormats(int nativeRef) {
	    m_native = nativeRef;
	}

	/* Overridden from java.lang.Object */
	
	protected void finalize() {
		finalizeNative();
		
		try { super.finalize(); } catch (Throwable t) {};
	}
	
	private native void finalizeNative();


	public native CumulusSession getCumulusSession();


	public native int countAssetFormats();


	public native AssetFormat getAssetFormat(int index);

	public AssetFormat getAssetFormat(String key) throws CumulusException
	{
		return getAssetFormat1(key);
	}

	private native AssetFormat getAssetFormat1(String key) throws CumulusException;


	public native void moveAssetFormat(int fromIndex, int toIndex);
}
