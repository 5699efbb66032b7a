/*
 * Wraps a native catalog handle and exposes catalog settings, maintenance (backup, compress,
 * convert, rebuild, record recovery) and messaging through native calls. Permission checks and the
 * user name go through the session's user context. The category and record layouts are fetched
 * once and cached. getProperties builds a CatalogSettingsRoot from the native properties pack,
 * with a saver that writes changes back through setPropertiesPack.
 */
package com.norridex.cumulus;

import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.Saver;
import com.norridex.cumulus.utils.JPack;

public class Catalog
{
	/**
	 * C++/C object reference
	 */
	private int m_native = 0;
	/**
	 * Both layout fields are filled lazily by their getters and never reset, so the first Layout
	 * obtained stays in use for the life of this object.
	 */
	private Layout categoryLayout = null;
	private Layout recordLayout = null;
	
	/**
	 * Called only by JNI Code
	 *
	 */
	private Catalog(int nativeRef) {
	    m_native = nativeRef;
	}

	/* Overridden from java.lang.Object */
	
	protected void finalize() {
		finalizeNative();
		
		try { super.finalize(); } catch (Throwable t) {};
	}
	
	private native void finalizeNative();

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		else if ((object == null) || (object.getClass() != this.getClass())) {
			return false;
		}

		Catalog other = (Catalog)object;
		return isEqual(other);
	}

	private native boolean isEqual(Catalog other);

	public native int hashCode();

	/* Public interface. */

	public native Object getParent();
	
	public native CumulusSession getCumulusSession();


	public native boolean getAllowSharing();


	public native void setAllowSharing(boolean allowSharing);


	public native void backup(String filePath)
			throws CumulusException;


	public boolean getCanDeleteRecords()
	{
		// Each permission getter asks the session's user context whether the permission named by
		// its key string holds for this catalog; the getters differ only in that key.
		return getCumulusSession().getUserContext().hasPermission(
				"$DeleteRecords", this);
	}


	public boolean getCanModifyCategories()
	{
		return getCumulusSession().getUserContext().hasPermission(
				"$ModifyCategories", this);
	}


	public boolean getCanModifyRecords()
	{
		return getCumulusSession().getUserContext().hasPermission(
				"$ModifyRecords", this);
	}


	public boolean getCanTransferAssets()
	{
		return getCumulusSession().getUserContext().hasPermission(
				"$TransferAssets", this);
	}


	public native Pack getCatalogReference();


	public native String getCatalogServer();


	/**
	 * Being synchronized, concurrent first calls fetch the native layout only once; if
	 * getCategoryLayout1 returns null, the next call tries again.
	 */
	public synchronized Layout getCategoryLayout()
	{
		if (categoryLayout == null)
			categoryLayout = getCategoryLayout1();
		
		return categoryLayout;
	}
	private native Layout getCategoryLayout1();

	public native AssetReference getCentralAssetLocation() 
			throws CumulusException;


	public native void setCentralAssetLocation(AssetReference centralAsset);


	public native int getCentralAssetLocationUsage();

	
	public native void setCentralAssetLocationUsage(int usage);


	public String getCentralAssetLocationXML() throws CumulusException
	{
		// Round-trips through AssetReference: the getter returns the reference's XML form, and the
		// setter parses XML into a new AssetReference of this catalog's session before storing it.
		return getCentralAssetLocation().getAsXML();
	}


	public void setCentralAssetLocationXML(String loclXML)
	{
		setCentralAssetLocation(
				new AssetReference(getCumulusSession(), loclXML));
	}


	public native void compress();

	public native void convertTo(
			String pathname, GUID fileFormatID) 
				throws CumulusException;

	public void convertTo(String pathname) throws CumulusException
	{
		// The one-argument form converts to the format identified by GUID.UID_SELECTOR_CUE.
		convertTo(pathname, GUID.UID_SELECTOR_CUE);
	}
	public native String getFullName();
	

	public native int getID();


	public native boolean getIsReadOnly();


	public native boolean getIsRemoteCatalog();


	public native boolean getKeepCategoryNamesUnique();

	
	public native void setKeepCategoryNamesUnique(
		boolean keepCategoryNamesUnique);
	
	public native boolean getKeepDeleted();
	
	public native void setKeepDeleted(boolean keepDeleted);

	public native String getName();


	public String toString() {
		return getName();
	}

	public native void setName(String name);


	public native int getNativeThumbnailSize();


	public native void setNativeThumbnailSize(int nativeThumbnailSize);


	public native CatalogCollection newEmptyCopy(
		String newCatalogFilename, GUID fileFormatID) throws CumulusException;

	public CatalogCollection newEmptyCopy(String newCatalogFilename)
			throws CumulusException{
		// Unlike the two-argument overload, no format GUID is passed; the native newEmptyCopy1
		// receives only the filename.
		return newEmptyCopy1(newCatalogFilename);
	}
	private native CatalogCollection newEmptyCopy1(
			String newCatalogFilename)
			throws CumulusException;


	public native boolean getPublishToWWW();
	public native void setPublishToWWW(boolean publishToWWW);

	public native void rebuild() throws CumulusException;

	public synchronized Layout getRecordLayout()
	{
		if (recordLayout == null)
		{
			recordLayout = getRecordLayout1();
		}
		return recordLayout;
	}
	private native Layout getRecordLayout1();


	public native int getRecordsDeleted();


	public native void recoverDeletedRecords();


	public native String sendMessage(
		String destination, String message, String parameter)
			throws CumulusException;


	public String sendMessage(String destination, String message)
		throws CumulusException
	{
		return sendMessage(destination, message, "");
	}


	public String getUserName() {
		return getCumulusSession().getUserContext().getLoginName();
	}


	public native int getWriteMetadataToAssets();
	
	public native void setWriteMetadataToAssets(int writeMetadataToAssets);
	
	public native UserPermissions getUserPermissions();


	public CatalogSettingsRoot getProperties()
	{
		// Each call builds a new settings root from a freshly read properties pack, and changes
		// reach the catalog through the SaverImpl passed here.
		return new CatalogSettingsRoot(getPropertiesPack(), new SaverImpl());
	}


	private native JPack getPropertiesPack();


	private native void setPropertiesPack(byte[] byteArray);


	/**
	 * As a non-static inner class, save can reach the enclosing catalog's private
	 * setPropertiesPack and write the whole pack's byte data.
	 */
	class SaverImpl 
		implements Saver
	{
		private SaverImpl()
		{
		}


		public void save(String subkey, JPack pack)
		{
			setPropertiesPack(pack.getData());
		}
	}
	
	/**
	 * Byte-array variant of sendMessage that delegates to the private native sendMessage1.
	 */
	public byte[] sendMessage(String destination, byte[] data)
	throws CumulusException{
		return sendMessage1(destination, data);		
	}

	private native byte[] sendMessage1(String destination, byte[] data)
	throws CumulusException;


}
