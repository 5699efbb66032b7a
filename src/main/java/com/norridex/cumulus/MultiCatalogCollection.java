/*
 * Wraps a native multi-catalog collection handle; records, catalogs, sorting, finding and
 * import/export are native calls, and the Java wrappers mostly turn File arguments into absolute
 * paths or flatten arguments. Listeners live in one static map shared by every instance, keyed by
 * the native ID from getID() and the listener interface, so wrappers reporting the same ID share
 * listeners. Adding a listener also calls the native register method, and removing the last one of
 * a kind calls the matching unregister method. The fire methods read that map and pass events to
 * the listeners.
 */
package com.norridex.cumulus;

import com.norridex.cumulus.db.RecordData;
import com.norridex.cumulus.db.RecordIdentifier;
import com.norridex.cumulus.event.CatalogEvent;
import com.norridex.cumulus.event.CatalogListener;
import com.norridex.cumulus.event.CollectionEvent;
import com.norridex.cumulus.event.CollectionListener;
import com.norridex.cumulus.ui.event.EventListenerHashMap;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class MultiCatalogCollection {

	
	/**
	 * Static, so it is shared by all instances; entries are keyed by new Integer(getID()) together
	 * with a listener interface class.
	 */
	private static EventListenerHashMap
		g_listeners = new EventListenerHashMap();

	/**
	 * Native handle used by the native methods; set only by the private constructor and 0 until
	 * then.
	 */
	private int m_native = 0;

	private MultiCatalogCollection(int pNative) {
		m_native = pNative;
	}
	
    /**
     * Releases the native side first, then runs Object.finalize, swallowing anything it throws so
     * finalization itself cannot fail.
     */
    protected void finalize() {
    	finalizeNative();
		try {
	        super.finalize();
		} catch (Throwable ex) {
			
		}
    }
	
	private native void finalizeNative();
	
	private native int getID();

    /**
     * Equal only to another instance of exactly this class (getClass excludes subclasses) for
     * which the native isEqual returns true; hashCode is native as well, so the two must agree on
     * the native side for hash-based collections to work.
     */
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null || obj.getClass() != getClass())
            return false;
        else
        {
        	MultiCatalogCollection con = (MultiCatalogCollection)obj;
            return isEqual(con);
        }
    }
	
	private native boolean isEqual(MultiCatalogCollection mcc);

	public native int hashCode();

	public native Object getParent();
	
	public native Server getServer();

	public native CumulusSession getCumulusSession();

	
	public native int countCatalogs();
	
	public native Catalog getCatalog(int pIndex);

	public native int countRecords();
		
	public native Record getRecord(int pIndex);

	/**
	 * Looks a record up by catalog ID and record ID through the native getRecord1, unlike
	 * getRecord(int), which takes a position in the collection.
	 */
	public Record getRecord(int pCatalogID, int pRecordID) {
		return getRecord1(pCatalogID, pRecordID);
	}
	private native Record getRecord1(int pCatalogID, int pRecordID);
	
	public native boolean containsRecordByID(int pCatalogID, int pRecordID);
	public native int indexOf(Record pRec);
	
	/** Adds a record to this collection.
	 * 
	 * @param pCatalogID the id of the catalog the record belongs to
	 * @param pRecordID the id of the record to add to this collection
	 */
	public native void addRecord(int pCatalogID, int pRecordID);

	/** Removes a record from this collection.
	 * 
	 * @param pCatalogID the id of the catalog the record belongs to
	 * @param pRecordID the id of the record to remove from this collection
	 */
	public native void removeRecord(int pCatalogID, int pRecordID);

	public native int getRecordCatalogID(int pRecordIndex);

	public native CatalogCollection getCatalogCollection(int pCatalogIndex);

	public native CatalogCollection getCatalogCollectionByCatalogID(int pCatalogID);


	public native Records getRecordsByCatalogID(int pCatalogID);
	
	public native Records getRecords(int pCatalogIndex);
	
	public native String[]
		getCatalogNames();
	
	public native int[]
		getCatalogIDs();
		
	public native void addCatalogCollection(CatalogCollection pCatColl);
	
	public native void removeCatalogCollection(CatalogCollection pCatColl);
	
	public native void removeCatalogCollectionByCatalogID(int pCatalogID);
	
	public native GUID getSorting();
	public native void setSorting(GUID pFieldID);
	public native void setPreferredSorting(GUID pFieldID);

	public native int getSortDirection();
	public native void setSortDirection(int pDirection);
	public native void setPreferredSortDirection(int pDirection);

	public native int find(String pExpression, int pFlags) throws CumulusException;
	public native void findAll();

	public native void findAllCategories();
	public native int findCategories(String pExpression, int pFlags) throws CumulusException;
	public native int findMatchingRecords(Map pFieldValues, int pFlags) throws CumulusException, InvalidTypeException;
	/**
	 * Same as the two-argument form plus a type argument, forwarded to the native
	 * findMatchingRecords2; InvalidTypeException is declared here although the native method
	 * declares only CumulusException.
	 */
	public int findMatchingRecords(Map pFieldValues, int pType, int pFlags)
		throws CumulusException, InvalidTypeException
	{
		return findMatchingRecords2(pFieldValues, pType, pFlags);
	}
    private native int findMatchingRecords2(Map pFieldValues, int pType, int pFlags) throws CumulusException;

    /**
     * Stores the listener under this collection's ID and then calls registerCollectionListener on
     * every add, not only the first.
     */
    public void addCollectionListener(CollectionListener pListener)
    {
        g_listeners.add(
        	new Integer(getID()), 
            CollectionListener.class, 
            pListener);
        registerCollectionListener();
    }

    /**
     * Removes the listener, then unregisters on the native side only once no CollectionListener is
     * left for this ID, so the remaining listeners keep receiving events.
     */
    public void removeCollectionListener(CollectionListener pListener)
    {
        g_listeners.remove(
        	new Integer(getID()), 
            CollectionListener.class, 
            pListener);
        
        if(g_listeners.countListeners(
            	new Integer(getID()), 
                CollectionListener.class) == 0)
            unregisterCollectionListener();
    }

    public CollectionListener[] getCollectionListeners()
    {
        return (CollectionListener[])g_listeners.getListeners(
        	new Integer(getID()), 
            CollectionListener.class);
    }
	
	/**
	 * Listeners are called from last to first; an exception from one is printed and skipped so the
	 * others still run. The other fire methods follow the same pattern.
	 */
	protected void fireRecordModified(int pCatalogID, int pRecordID)
	{
		CollectionListener[] ls =  (CollectionListener[])g_listeners.getListeners(
			new Integer(getID()), 
            CollectionListener.class);
        CollectionEvent event = new CollectionEvent(this, pCatalogID, pRecordID);
        for(int i = ls.length - 1; i >= 0; i--)
            try
            {
                ls[i].recordModified(event);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
	}

	protected void fireRecordDeleted(int pCatalogID, int pRecordID)
	{
		CollectionListener[] ls =  (CollectionListener[])g_listeners.getListeners(
				new Integer(getID()), 
	            CollectionListener.class);
	    CollectionEvent event = new CollectionEvent(this, pCatalogID, pRecordID);
		for(int i = ls.length - 1; i >= 0; i--)
			try
			{
			    ls[i].recordDeleted(event);
			} catch(Exception ex) {
			    ex.printStackTrace();
			}
	}

	protected void fireRecordAdded(int pCatalogID, int pRecordID)
	{
		CollectionListener[] ls =  (CollectionListener[])g_listeners.getListeners(
			new Integer(getID()), 
            CollectionListener.class);
        CollectionEvent event = new CollectionEvent(this, pCatalogID, pRecordID);
        for(int i = ls.length - 1; i >= 0; i--)
            try
            {
                ls[i].recordAdded(event);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
	}

	protected void fireCollectionChanged(int pCatalogID)
	{
		CollectionListener[] ls =  (CollectionListener[])g_listeners.getListeners(
			new Integer(getID()), 
            CollectionListener.class);
        // The record ID passed is -1; only the catalog ID is given for this event.
        CollectionEvent event = new CollectionEvent(this, pCatalogID, -1);
        for(int i = ls.length - 1; i >= 0; i--)
            try
            {
                ls[i].collectionChanged(event);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
	}
	
	public native void removeAllRecords();
	public native void close();

	private native void registerCollectionListener();
	private native void unregisterCollectionListener();
	
    /**
     * Same scheme as addCollectionListener, but for CatalogListener with its own native register
     * and unregister pair.
     */
    public void addCatalogListener(CatalogListener pListener)
    {
        g_listeners.add(
            new Integer(getID()), 
            CatalogListener.class, 
            pListener);
        registerCatalogListener();
    }
    
    public void removeCatalogListener(CatalogListener pListener)
    {
        g_listeners.remove(
        	new Integer(getID()), 
            CatalogListener.class, 
            pListener);
        // Native unregistering happens only when the last CatalogListener for this ID is gone.
        if(g_listeners.countListeners(
        	new Integer(getID()), 
                CatalogListener.class) == 0)
            unregisterCatalogListener();
    }
    
    public CatalogListener[] getCatalogListeners()
    {
        return (CatalogListener[])g_listeners.getListeners(
            new Integer(getID()), 
            CatalogListener.class);
    }

    protected void fireCatalogClosed(int pID)
    {
        CatalogListener[] ls = (CatalogListener[])g_listeners.getListeners(
    		new Integer(getID()), 
            CatalogListener.class);
        CatalogEvent event = new CatalogEvent(this, pID);
        for(int i = ls.length - 1; i >= 0; i--)
            try
            {
                ls[i].catalogClosed(event);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
    }

    private native void registerCatalogListener();
    private native void unregisterCatalogListener();
    
    /**
     * counter is read once when the iterator is made, so catalogs added or removed afterwards are
     * not reflected; each next() returns the catalog of getCatalogCollection(i). With 3 catalogs,
     * hasNext is true for i = -1, 0 and 1, and a fourth next() raises i to 3 and throws
     * NoSuchElementException. remove() always throws.
     */
    public Iterator getCatalogIterator()
    {
        return new Iterator() {
        	
        	final int counter;
        	int i;
        	
        	{
        		counter = MultiCatalogCollection.this.countCatalogs();
        		i = -1;
        	}

            public void remove() {
                throw new UnsupportedOperationException("remove not supported");
            }

            public boolean hasNext() {
                return i + 1 < counter;
            }

            public Object next() {
                i++;
                if(i >= counter) {
                    throw new NoSuchElementException("no more elements");
                } else {
                    return MultiCatalogCollection.this.getCatalogCollection(i).getCatalog();
                }
            }

        };
    }
    
    /**
     * Same index-snapshot iterator as getCatalogIterator, but it returns the CatalogCollection
     * objects themselves.
     */
    public Iterator getCatalogCollectionIterator()
    {
        return new Iterator() {

        	final int counter;
        	int i;
        	
        	{
        		counter = MultiCatalogCollection.this.countCatalogs();
        		i = -1;
        	}

            public void remove() {
                throw new UnsupportedOperationException("remove not supported");
            }

            public boolean hasNext() {
                return i + 1 < counter;
            }

            public Object next() {
                i++;
                if(i >= counter) {
                    throw new NoSuchElementException("no more elements");
                } else {
                    return MultiCatalogCollection.this.getCatalogCollection(i);
                }
            }
        };
    }

    

    
    /**
     * The File is turned into an absolute path for the native export; a null File throws
     * NullPointerException before any native call. The import, category and save wrappers below
     * work the same way.
     */
    public void exportRecords(File pCumulusRecordsFile, boolean pWithHeader) throws CumulusException
    {
    	exportRecordsToPath(
    		pCumulusRecordsFile.getAbsolutePath(), 
    		pWithHeader);
    }
    private native void exportRecordsToPath(String pFile, boolean pWithHeader) throws CumulusException;
    
    public void importRecords(int pTargetCatalogID, File pCumulusRecordsFile) throws CumulusException
    {
    	importRecordsFromPath(pTargetCatalogID, pCumulusRecordsFile.getAbsolutePath());
    }
    private native void importRecordsFromPath(int pTargetCatalogID, String pFile) throws CumulusException;
    
    
    
    public void exportCategories(File pCumulusCategoriesFile, boolean pAbridged) throws CumulusException
    {
    	exportCategoriesToPath(pCumulusCategoriesFile.getAbsolutePath(), pAbridged);
    }
    private native void exportCategoriesToPath(String pFile, boolean pAbridged) throws CumulusException;
    
    public void importCategories(int pTargetCatalogID, File pCumulusCategoriesFile) throws CumulusException
    {
    	importCategoriesFromPath(pTargetCatalogID, pCumulusCategoriesFile.getAbsolutePath());
    }
    private native void importCategoriesFromPath(int pTargetCatalogID, String pFile) throws CumulusException;

    public native MultiCatalogCollection cloneMultiCatalogCollection();
    

	/**
	 * Writes the collection to the absolute path of the given file through the native saveN.
	 */
	public void save(File pCollectionFile) throws CumulusException
	{
		saveN(pCollectionFile.getAbsolutePath());
	}
	private native void saveN(String pCollectionFile) throws CumulusException;

	/** Moves the record at the given index to a new index.
	 * 
	 * @param pRecordIndex
	 * @param pGotoIndex
	 */
	public void moveRecord(int pRecordIndex, int pGotoIndex)
	{
		moveRecord1(pRecordIndex, pGotoIndex);
	}
	private native void moveRecord1(int pRecordIndex, int pGotoIndex);

	/** Moves the given record to a new index.
	 * 
	 * @param pRecord
	 * @param pGotoIndex
	 */
	public void moveRecord(Record pRecord, int pGotoIndex)
	{
		moveRecord2(pRecord, pGotoIndex);
	}
	private native void moveRecord2(Record pRecord, int pGotoIndex);

	/**
	 * Returns one RecordData per item of the "List" package in the native result. If the native
	 * result is null, has no "List" item, or getPackage throws JPack.NoSuchElementException, the
	 * shared immutable Collections.EMPTY_LIST is returned, so callers must not add to it. If that
	 * exception arises after the list is created, the items gathered so far are returned.
	 */
	public List getRecordFieldValues(
		GUID[] pFieldIDs)
	{
		List result = null;
		
		JPack cresult = getRecordFieldValues1(pFieldIDs); 
		
		if(	cresult != null && cresult.hasItem(JPack.buildKey("List"))) 
		{
			JPack resultList = null;
			try 
			{
				resultList = cresult.getPackage(JPack.buildKey("List"));
				// Capacity is taken from countItems, so the list does not need to grow while items
				// are added.
				result = new ArrayList(resultList.countItems());
				
				Iterator iterator = resultList.getListItemsIterator();
				while(iterator.hasNext())
				{
					JPack pack = (JPack)iterator.next();
					RecordData recordData = new RecordData(pack);
					result.add(recordData);
				}
			} 
			catch (JPack.NoSuchElementException nsee) 
			{
			}
		}
		
		if(result == null)
		{
			result = Collections.EMPTY_LIST;
		}

		return result;
	}

	private native JPack getRecordFieldValues1(
		GUID[] pFieldIDs);

	/**
	 * Flattens the identifiers into one int array of catalog/record pairs for a single native
	 * call; each element must be a RecordIdentifier or a ClassCastException is thrown. Two
	 * identifiers (1, 10) and (2, 20) give [1, 10, 2, 20]; an empty collection gives a zero-length
	 * array.
	 */
	public void removeRecords(Collection pRecords)
	{
		// pairs of catalog id and record id
		int[] recIDs = new int[2 * pRecords.size()];
		
		int i = 0;
		Iterator iterator = pRecords.iterator();
		while(iterator.hasNext())
		{
			RecordIdentifier identifier = (RecordIdentifier)iterator.next();
			recIDs[i] = identifier.getCatalogID();
			recIDs[i+1] = identifier.getRecordID();
			i += 2;
		}
		
		removeRecords1(recIDs);
	}
	private native void removeRecords1(int[] pCatalogIDsAndRecordIDs);
	
	/**
	 * Forwards to the native isSortedByField1.
	 */
	public boolean isSortedByField()
	{
		return isSortedByField1();
	}
	private native boolean isSortedByField1();
}
