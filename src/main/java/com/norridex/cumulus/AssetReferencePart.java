/*
 * Exposes one part of an asset reference through native calls on the handle stored by the
 * protected constructor: its storage GUID, level, name, display string and binary data, which can
 * also be replaced.
 */
package com.norridex.cumulus;

public class AssetReferencePart
{
	protected AssetReferencePart(int nativeRef)
	{
		m_native = nativeRef;
	}


	/* Overridden from java.lang.Object */

	protected void finalize()
	{
		finalizeNative();

		try
		{
			super.finalize();
		}
		catch (Throwable t)
		{
		}
		;
	}


	private native void finalizeNative();


	/* Public interface. */

	public native CumulusSession getCumulusSession();


	public native GUID getAssetStorageUID();


	public native byte[] getBinaryData();


	public native void setBinaryData(byte[] binaryData);


	public native int getLevel();


	public native String getName();


	public String toString()
	{
		return getName();
	}


	public native String getDisplayString();


	private int m_native = 0;
}
