/*
 * Wraps a native asset object reached through the integer handle m_native, so almost every
 * operation is a native call on that handle. Native code creates instances through the private
 * constructor. The public constructors pass an XML string or a file path, plus an AHS string, to
 * initNativeFromString, and the file variants first check that the path exists. finalize releases
 * the native side before the superclass finalizer runs.
 */
package com.norridex.cumulus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

public class Asset
{
	/**
	 * C++/C object reference
	 */
	private int m_native = 0;
	
	/**
	 * Called only by JNI Code
	 *
	 */
	private Asset(int nativeRef) {
	    m_native = nativeRef;
	}

	/* Overridden from java.lang.Object */
	
	protected void finalize() {
		finalizeNative();
		
		try { super.finalize(); } catch (Throwable t) {};
	}
	
	private native void finalizeNative();

	/**
	 * Equality requires exactly the same runtime class, so a subclass instance never equals an
	 * Asset; once the classes match, the native isEqual decides, and hashCode is likewise native.
	 */
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		else if ((object == null) || (object.getClass() != this.getClass())) {
			return false;
		}

		Asset other = (Asset)object;
		return isEqual(other);
	}

	private native boolean isEqual(Asset asset);

	public native int hashCode();

	/* Public interface. */

	public native Object getParent();
	
	public Asset(CumulusSession session, String sXML) {
		initNativeFromString(session, sXML, "");
	}


	public Asset(CumulusSession session, String sXML, String AHS) {
		initNativeFromString(session, sXML, AHS);
	}


	private native void initNativeFromString(CumulusSession session, 
			String sXML, String AHS);
	
	public Asset(CumulusSession session, File fileOrFolder)
		throws FileNotFoundException
	{
		// Existence is checked in Java, so a missing path fails with FileNotFoundException before
		// any native call. The absolute path then goes to the same string initialiser used for
		// XML, with an empty AHS.
		if(!fileOrFolder.exists()) throw new FileNotFoundException();
		
		initNativeFromString(session, fileOrFolder.getAbsolutePath(), ""); 
	}
	
	public Asset(CumulusSession session, File fileOrFolder, String AHS)
		throws FileNotFoundException
	{
		if(!fileOrFolder.exists()) throw new FileNotFoundException();
		
		initNativeFromString(session, fileOrFolder.getAbsolutePath(), 
				AHS);
	}

	public native void close();

	public native CumulusSession getCumulusSession();
	
	/**
	 * Any exception from the native path lookup or from the File constructor, such as a
	 * NullPointerException for a null path, becomes a null return, so callers must test for null
	 * instead of catching.
	 */
	public File getAsFile()
	{
		try{
			return new File(getAsFilePath());
		} catch(Exception e) {
			return null;
		}
	}
	
	private native String getAsFilePath();

	public native String getNameInContainer();


	public String toString() {
		return getNameInContainer();
	}


	public native String getFileNameExtension();


	public native String getMacFileType();


	public native String getMacFileCreator();


	public native Date getCreationDate();
	
	public native Date getModificationDate();

	public native Asset getContainer();

	public native Asset getSubAsset(String name) throws CumulusException;
	public native InputDataStream openInputDataStream();
	public native InputDataStream openInputRsrcStream();

	public native OutputDataStream openOutputDataStream();
	public native OutputDataStream openOutputRsrcStream();

	public native Asset createSubAsset(String name,
		String fileNameExtension, String macFileType, String macFileCreator,
		Date creationDate, Date modificationDate, 
		InputStream dataStream, InputStream rsrcStream);

	public Asset createSubAsset(Asset srcAsset)
	{
		return createSubAssetFromAsset(srcAsset);
	}

	private native Asset createSubAssetFromAsset(Asset srcAsset);


	public native void deleteAsset();


	public native AssetEnumeration getSubAssets();


	public native boolean hasDataStream();


	public native void copyFrom(Asset srcAsset);


	public native Asset convert(Asset dstAsset, String params, GUID guid) 
			throws CumulusException;
	public File convert(File dstFolder, String params,GUID guid) 
		throws CumulusException, 
			FileNotFoundException
	{
		// Converts into a folder by wrapping dstFolder as an Asset of this asset's session,
		// running the native Asset-to-Asset convert, and returning the result through getAsFile,
		// which can yield null.
		if(!dstFolder.exists()) throw new FileNotFoundException();
		
		return(this.convert(new Asset(this.getCumulusSession(), dstFolder), 
				params, guid).getAsFile());
	}

	public native Asset redirect(String path, GUID guid) 
			throws CumulusException;


	public native int[] getVersionNumbers();


	public native int useVersion(int versionNumber);


	public native Date getCheckinDate();


	public native String getCheckinUser();


	public native String getCheckinComment();
}
