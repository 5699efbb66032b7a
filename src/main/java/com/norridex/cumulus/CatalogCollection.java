/*
 * Wraps a native catalog collection handle: records of one catalog that searches can fill, and
 * that can be sorted, edited and saved, and into which assets are catalogued. Cataloguing progress
 * goes to listeners held in an array that is replaced on each change. Adding the first listener
 * registers with native code for progress, and removing the last unregisters. The private fire
 * methods pass each event to the listeners, newest first, and the owning Catalog is fetched once
 * and cached.
 */
package com.norridex.cumulus;

import com.norridex.cumulus.utils.InvalidParameterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Iterator;

public class CatalogCollection
{	
	private int m_native = 0;
	/**
	 * Cached result of getCatalog1, filled on the first getCatalog call and not reset afterwards.
	 */
	private Catalog catalog = null;

	private CatalogCollection(int nativeRef) {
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

		CatalogCollection other = (CatalogCollection)object;
		return isEqual(other);
	}

	private native boolean isEqual(CatalogCollection other);

	public native int hashCode();

	/* Public interface. */
	public native Object getParent();
	
	public native CumulusSession getCumulusSession();


	public native void close();
	
	/**
	 * Null means no listeners and no native registration; otherwise it holds a non-empty array
	 * that each add or remove replaces rather than changes in place.
	 */
	private CatalogingEventListener[] m_eventListeners = null;

	/**
	 * Add the specified CatalogingEventListener.
	 *
	 * @param  listener   listener to be added
	 */
	public synchronized void addCatalogingEventListener(CatalogingEventListener listener)
	{
		// Only the step from no listeners to one registers for native progress; later adds copy
		// the array one slot longer and append, so [a, b] plus c gives [a, b, c]. No duplicate
		// check is made, so a listener added twice is called twice per event.
		if(m_eventListeners == null)
		{
			m_eventListeners = new CatalogingEventListener[] {listener};
			registerForCatalogingProgress();
		}
		else
		{
			int i = m_eventListeners.length;
			CatalogingEventListener[] tmp = new CatalogingEventListener[i + 1];
			System.arraycopy(m_eventListeners, 0, tmp, 0, i);
			tmp[i] = listener;
			
			m_eventListeners = tmp;
		}
	}

	/**
	 * Remove the specified CatalogingEventListener. If listener is null or
	 * is not present in the listener array, no exception is thrown and
	 * no action is performed.
	 *
	 * @param  listener   listener to be removed
	 */
	public synchronized void removeCatalogingEventListener(CatalogingEventListener listener)
	{
		if(m_eventListeners != null)
		{
 			// Scans from the end and compares by identity (==), so for a listener added more than
 			// once only its last occurrence is removed.
 			for(int i = m_eventListeners.length - 1; i >= 0; i--)
			{
				if(m_eventListeners[i] == listener)
				{
					// Builds an array one shorter by copying the elements before i and after i;
					// removing index 1 from [a, b, c] copies [a] then [c] to give [a, c], and
					// removing the only element gives length zero, which is stored as null.
					CatalogingEventListener[] tmp = new CatalogingEventListener[m_eventListeners.length - 1];
						
					if(i > 0)
					{	System.arraycopy(m_eventListeners, 0, tmp, 0, i);}
						
					if(i < tmp.length)
					{	System.arraycopy(m_eventListeners, i + 1, tmp, i, tmp.length - i);	}
					
					m_eventListeners = ((tmp.length == 0) ? null : tmp);
					break;
				}
			}
 			// Unregisters only once the last listener is gone; removing an absent listener leaves
 			// the array non-null and does nothing.
 			if(m_eventListeners == null)
 			{	unregisterForCatalogingProgress();	}
		}
	}
	
	/**
	 * Invoke event handler methods.
	 */
	private synchronized void fireCatalogingEventAssetAdded(String assetLocation, int recordNumber)
	{
		// Listeners are notified in reverse order of adding, and the four fire methods differ only
		// in the callback and its arguments. Being synchronized, firing waits for any add or
		// remove running on another thread.
		if(m_eventListeners != null)
		{
			for(int i = m_eventListeners.length - 1; i >= 0; i--)
			{
				m_eventListeners[i].assetAdded(assetLocation, recordNumber);
			}
		}
	}
	
	/**
	 * Invoke event handler methods.
	 */
	private synchronized void fireCatalogingEventAssetUpdated(String assetLocation, int recordNumber)
	{
		if(m_eventListeners != null)
		{
			for(int i = m_eventListeners.length - 1; i >= 0; i--)
			{
				m_eventListeners[i].assetUpdated(assetLocation, recordNumber);
			}
		}
	}

	/**
	 * Invoke event handler methods.
	 */
	private synchronized void fireCatalogingEventAssetIgnored(String assetLocation)
	{
		if(m_eventListeners != null)
		{
			for(int i = m_eventListeners.length - 1; i >= 0; i--)
			{
				m_eventListeners[i].assetIgnored(assetLocation);
			}
		}
	}

	/**
	 * Invoke event handler methods.
	 */
	private synchronized void fireCatalogingEventAssetFailed(String assetLocation, String systemErrorString)
	{
		if(m_eventListeners != null)
		{
			for(int i = m_eventListeners.length - 1; i >= 0; i--)
			{
				m_eventListeners[i].assetFailed(assetLocation, systemErrorString);
			}
		}
	}

	
	public native boolean containsRecordByID(int recordID);


	public native void addRecord(Record record)
			throws CumulusException;


	public native void addRecordByID(int recordID) 	throws CumulusException;

	public native int addRecordsByID(int[] recordIDList)
		throws CumulusException;


	/**
	 * Lazy cache like Catalog's layouts; being synchronized, concurrent first calls make only one
	 * native fetch.
	 */
	public synchronized Catalog getCatalog()
	{
		if (catalog == null)
			catalog = getCatalog1();
		
		return catalog;
	}
	private native Catalog getCatalog1();


	public void catalogAsset(Asset inAsset) throws CumulusException
	{
		// Catalogues with an empty string as the asset handling set.
		catalogAsset(inAsset, "");
	}

	public void catalogAssets(Collection assets, String assetHandlingSet) 
	throws CumulusException
	{
		
		// A null or empty collection returns without any native call. Every element must be an
		// Asset; the first that is not, null included since instanceof is false for null, raises
		// InvalidParameterException before anything is catalogued.
		if(assets == null || assets.size() <= 0)	return;
	
		int i = 0;
		// The array is sized from size() up front, filled in iteration order, and handed over in
		// one native call.
		Asset[] arrayAssests = new Asset[assets.size()];
		for (Iterator iter = assets.iterator(); iter.hasNext();) 
		{
			Object asset = iter.next();
			if( !(asset instanceof Asset))
			{
				throw new InvalidParameterException(
					"Given parameter is not an instanceof of " +
					"com.norridex.cumulus.Asset: " + asset); 
			}

			arrayAssests[i] = (Asset)asset;
			i++;
		}

		catalogAssets1(arrayAssests, assetHandlingSet);
	}

	private native void catalogAssets1(Asset[] assets, String assetHandlingSet)
		throws CumulusException;

	public native void catalogAsset(Asset inAsset, String assetHandlingSet)
		throws CumulusException;

	
	public void catalogAsset(File fileOrFolder) 
		throws CumulusException, FileNotFoundException
	{
		// The existence check makes a missing path fail here with FileNotFoundException; the file
		// is then wrapped as an Asset of this collection's session.
		if(!fileOrFolder.exists())
			throw new FileNotFoundException();
		catalogAsset(new Asset(getCumulusSession(), fileOrFolder));
	}

	public void catalogAsset(File fileOrFolder, String assetHandlingSet) 
		throws CumulusException, FileNotFoundException
	{
		if(!fileOrFolder.exists())
			throw new FileNotFoundException();
		catalogAsset(new Asset(getCumulusSession(), fileOrFolder), 
				assetHandlingSet);
	}
	public native Categories getCategories();


	public native Categories getCategoryTree();


	public native Category getCatalogRootCategory();

	public native int find(String where, int scope)
			throws CumulusException;


	public native void findAll();


	public native void findAsset(Asset asset);


	public native void findAllCategories();

	public native int findCategories(String categoryText, int includeSubs)
			throws CumulusException;

	public int[] findCategoryIDs(String categoryString, int flags)
		throws CumulusException
	{
		return findCategoryIDs1(categoryString, flags);
	}


	private native int[] findCategoryIDs1(String categoryString, int flags)
		throws CumulusException;


	public void findMatchingRecords(int[] recordIDList)
	throws CumulusException
	{
		// Uses match type 0 and drops the native count.
		findMatchingRecords(recordIDList, 0);
	}


	public native int findMatchingRecords(int[] recordIDList, 
			int findMatchingRecordsType)
		throws CumulusException;

	public int findMatchingRecords(int[] recordIDList, 
			int findMatchingRecordsType, int maxRecordsPerCall)
		throws CumulusException
	{
		return findMatchingRecords1(recordIDList, findMatchingRecordsType, 
				maxRecordsPerCall);
	}

	private native int findMatchingRecords1(int[] recordIDList, 
			int findMatchingRecordsType, int maxRecordsPerCall)
		throws CumulusException;
	
	
	public native int getID();


	public native void importCategories(String filePath)
			throws CumulusException;


	public native void importRecords(String filePath)
			throws CumulusException;


	public native void moveRecord(int fromIndex, int toIndex);


	public void moveRecord(String name, int toIndex)
		throws CumulusException
	{
		moveRecord1(name, toIndex);
	}
	private native void moveRecord1(String name, int toIndex)
		throws CumulusException;

	public native void moveRecordByID(int recordID, int index)
			throws CumulusException;


	public native CatalogCollection cloneCatalogCollection();


	public CatalogCollection newCatalogCollection()
		throws CumulusException
	{
		return newCatalogCollectionAllRecords();
	}
	private native CatalogCollection newCatalogCollectionAllRecords()
		throws CumulusException;

	public CatalogCollection newEmptyCatalogCollection()
		throws CumulusException
	{
		// Requests an empty collection by passing a null where string to newCatalogCollection.
		return newCatalogCollection(null);
	}

	public native CatalogCollection newCatalogCollection(String where)
			throws CumulusException;


	public native void removeRecord(int index);


	public void removeRecord(String name)
		throws CumulusException
	{
		removeRecord1(name);
	}

	private native void removeRecord1(String name)
		throws CumulusException;


	public native void removeRecordByID(int recordID)
			throws CumulusException;

	public native void removeCategory(int index);


	public void removeCategory(String name)
		throws CumulusException
	{
		removeCategory1(name);
	}

	private native void removeCategory1(String name)
		throws CumulusException;

	public native void removeCategoryByID(int categoryID)
			throws CumulusException;


	public native int getSortDirection();


	public native void setSortDirection(int sortDirection);

	public native String getSorting();

	public native void setSorting(String sortString)
		throws CumulusException;


	public void setSorting(int searchID)
	{
		setSorting1(searchID);
	}

	private native void setSorting1(int searchID);

	public native GUID getSortingByID();


	public native void setSortingByID(int sortingID)
		throws CumulusException;

	public void setSortingByID(GUID sortingID)
	{
		setSortingByID1(sortingID);
	}

	private native void setSortingByID1(GUID sortingID);


	
	/**
	 * ABOVE, BELOW, RESOLVE_RELATED and MATCH_ONE are distinct single bits (1, 2, 4, 8), so OR-ing
	 * them gives distinct values, for example ABOVE | BELOW = 3, while EXACT is 0 and sets no bit.
	 */
	public static final int SEARCH_FLAG_CATEGORIES_EXACT =0;
	public static final int SEARCH_FLAG_CATEGORIES_ABOVE = 1;
	public static final int SEARCH_FLAG_CATEGORIES_BELOW = 2;
	public static final int SEARCH_FLAG_CATEGORIES_RESOLVE_RELATED = 4;
	public static final int SEARCH_FLAG_CATEGORIES_MATCH_ONE = 8;

	
	public native Records getRecords();


	/**
	 * The file is passed by absolute path, so a null file throws NullPointerException before the
	 * native save.
	 */
	public void save(File inCollectionFile) throws CumulusException{
		save1(inCollectionFile.getAbsolutePath());
	}

	private native void save1(String filePath) throws CumulusException;


	/**
	 * Called by addCatalogingEventListener when the first listener arrives, and paired with
	 * unregisterForCatalogingProgress when the last one leaves.
	 */
	private native void registerForCatalogingProgress();


	private native void unregisterForCatalogingProgress();


	public native void removeAllRecords();
}
