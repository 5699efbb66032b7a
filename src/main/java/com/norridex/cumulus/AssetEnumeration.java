/*
 * Adapts a native asset iterator to java.util.Enumeration. hasMoreElements and nextElement
 * delegate to hasMoreAssets and nextAsset, and nextAsset checks for a remaining asset before the
 * native nextAsset1 fetch.
 */
package com.norridex.cumulus;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class AssetEnumeration
	implements Enumeration
{
	/**
	 * C++/C object reference
	 */
	private int m_native = 0;

	private AssetEnumeration(int nativeRef) {
	    m_native = nativeRef;
	}

	/* Overridden from java.lang.Object */
	
	protected void finalize() {
		finalizeNative();
		
		try { super.finalize(); } catch (Throwable t) {};
	}
	
	private native void finalizeNative();

	/* Public interface. */
	public native void close();


	public native CumulusSession getCumulusSession();


	public boolean hasMoreElements()
	{
		return hasMoreAssets();
	}

	public native boolean hasMoreAssets();

	public Object nextElement()
	{
		return nextAsset();
	}

	public Asset nextAsset() throws NoSuchElementException
	{
		// Running past the end throws NoSuchElementException in Java, so nextAsset1 is reached
		// only after hasMoreAssets reported more.
		if (!hasMoreAssets())
			throw new NoSuchElementException();

		return nextAsset1();
	}

	private native Asset nextAsset1();
}
