/*
 * Wraps a native asset reference handle built from an Asset, a File, an XML string, a Pack or raw
 * bytes. Every constructor ends in initNativeFromAsset or initNativeFromString, and AHS defaults
 * to "". File inputs are checked for existence and wrapped in an Asset first; Pack and byte inputs
 * are turned into their string form. The reference can be read back as XML or bytes, split into
 * parts by index, name or storage GUID, and resolved into an Asset.
 */
package com.norridex.cumulus;

import java.io.File;
import java.io.FileNotFoundException;

public class AssetReference
{
	/**
	 * C++/C object reference
	 */
	private int m_native = 0;

	/**
	 * Called only by JNI Code
	 *
	 */
	private AssetReference(int nativeRef) {
	    m_native = nativeRef;
	}

	/* Overridden from java.lang.Object */
	
	protected void finalize() {
		finalizeNative();
		
		try { super.finalize(); } catch (Throwable t) {};
	}
	
	private native void finalizeNative();

	/**
	 * Follows the same rule as Asset.equals: an exact class match, then the native isEqual.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		else if ((object == null) || (object.getClass() != this.getClass())) {
			return false;
		}

		AssetReference other = (AssetReference)object;
		return isEqual(other);
	}

	private native boolean isEqual(AssetReference assetRef);

	public native int hashCode();

	/* Public interface. */
	public native Object getParent();
	
	public AssetReference(CumulusSession session, Asset asset)
	{
		initNativeFromAsset(session, asset, "");
	}


	public AssetReference(CumulusSession session, Asset asset, String AHS)
	{
		initNativeFromAsset(session, asset, AHS);
	}


	private native void initNativeFromAsset(
		CumulusSession session, Asset asset, String AHS);

	public AssetReference(CumulusSession session, File fileOrFolder) 
		throws FileNotFoundException
	{
		if(!fileOrFolder.exists()) throw new FileNotFoundException();
		
		// The existence check here runs before new Asset repeats it, so a missing path throws
		// FileNotFoundException before any native work starts.
		initNativeFromAsset(session, new Asset(session, fileOrFolder), 
				"");
	}
		
	public AssetReference(CumulusSession session, File fileOrFolder, 
			String AHS) throws FileNotFoundException
	{
		if(!fileOrFolder.exists()) throw new FileNotFoundException();
		
		initNativeFromAsset(session, new Asset(session, fileOrFolder), 
				AHS);
	}
	public AssetReference(CumulusSession session, String sXML)
	{
		initNativeFromString(session, sXML, "");
	}


	public AssetReference(CumulusSession session, String sXML, String AHS)
	{
		initNativeFromString(session, sXML, AHS);
	}


	private native void initNativeFromString(
		CumulusSession session, String sXML, String AHS);


	public AssetReference(CumulusSession session, Pack pack)
	{
		initNativeFromString(session, pack.toString(), "");
	}


	public AssetReference(CumulusSession session, Pack pack, String AHS)
	{
		initNativeFromString(session, pack.toString(), AHS);
	}


	public AssetReference(CumulusSession session, byte[] data)
	{
		// Raw bytes pass through Pack and its toString, so the native initialiser receives them in
		// the same string form as the Pack constructors do.
		initNativeFromString(session, new Pack(data).toString(), "");
	}


	public AssetReference(CumulusSession session, byte[] data, String AHS)
	{
		initNativeFromString(session, new Pack(data).toString(), AHS);
	}


	public native CumulusSession getCumulusSession();


	public native int countParts();


	public native AssetReferencePart getPart(int index);

	public AssetReferencePart getPart(String name) throws CumulusException
	{
		return getPartByName(name);
	}

	private native AssetReferencePart getPartByName(String name) throws CumulusException;

	public AssetReferencePart getPart(GUID assetStorageUID) throws CumulusException
	{
		return getPartByAssetStorageUID(assetStorageUID);
	}
	private native AssetReferencePart getPartByAssetStorageUID(GUID assetStorageUID) throws CumulusException;

	/**
	 * Omitting the catalog passes null; omitting both arguments also sets doNotFindProxy to false.
	 */
	public Asset getAsset(boolean doNotFindProxy) {
		return getAsset(doNotFindProxy, null);
	}

	public native Asset getAsset(boolean doNotFindProxy, Catalog catalog);

	public Asset getAsset() {
		return getAsset(false, null);
	}

	public native String getAsXML();


	public native byte[] getData();
}
