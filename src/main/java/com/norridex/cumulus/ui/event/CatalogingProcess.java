package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Record;

/**
 * Cataloging process notification
 */
public class CatalogingProcess
  {
    /**
     * Each process has its own map and always uses itself as the key, so every listener sits under
     * one key.
     */
    private EventListenerHashMap 	m_listeners = new EventListenerHashMap();
    private CatalogCollection 		m_collection = null;
    private int 					m_id = -1;


    public CatalogingProcess(int id, CatalogCollection collection)
    {
    	m_collection = collection;
    	m_id = id;
    	
    }
    public CatalogCollection getCatalogCollection()
    {
    	return m_collection;
    }
    public int getID()
    {
    	return m_id;
    }

	/**
	  * Add a listener to this cataloging process
	  */
	public void addCatalogingProcessListener(CatalogingProcessListener catListener)
	{
		// A null listener is ignored. Adding the same listener twice registers it twice, and it is
		// then notified twice.
		m_listeners.add(this, 
			CatalogingProcessListener.class, 
		catListener);
	}

	/**
	  * Remove a listener from this cataloging process
	  */
	public void removeCatalogingProcessListener(CatalogingProcessListener catListener)
	{
		// Removes only the first matching entry, so a listener added twice needs two calls.
		m_listeners.remove(this, 
			CatalogingProcessListener.class, 
		catListener);
	}
	/**
	  * Get the registered listeners for this cataloging process
	  */
	public CatalogingProcessListener[] getCatalogingProcessListeners()
	{
		// Returns a new array, empty rather than null, with the newest listener first.
		return (CatalogingProcessListener[])m_listeners.getListeners(this, 
			CatalogingProcessListener.class);
	}
	//
    //  fire event - Add asset to catalog collection
	protected void fireAssetAdded(CatalogCollection catalog, String sAssetName, int ID)
	{
		CatalogingProcessListener[] array;

        array = (CatalogingProcessListener[])m_listeners.getListeners(this, 
            CatalogingProcessListener.class);
	
		// An exception from the record lookup or from a listener is printed, as the application's
		// events do; a listener that throws does not keep the next ones from being notified.
		try {
		Record rec= catalog.getRecords().getRecordByID(ID);
		CatalogingProcessEvent event = new CatalogingProcessEvent(this, rec);
			
			{
				// getListeners returns the newest first, so walking backwards notifies in order of
				// registration: with A, B, C added, the array is [C, B, A] and A is called first.
				for (int i = array.length - 1; i >= 0; i--)
				{
					try {
						array[i].assetAdded(event);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//
	//  Fire event - Asset updated
	protected void fireAssetUpdated(CatalogCollection catalog, String sAssetName, int ID)
	{
		CatalogingProcessListener[] array;

        array = (CatalogingProcessListener[])m_listeners.getListeners(this, 
            CatalogingProcessListener.class);
	
		try{
		Record rec= catalog.getRecords().getRecordByID(ID);
		CatalogingProcessEvent event = new CatalogingProcessEvent(this, rec);
			
			{
				for (int i = array.length - 1; i >= 0; i--)
				{
					try {
						array[i].assetUpdated(event);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Fire event - Asset ignored
	protected void fireAssetIgnored(CatalogCollection catalog, String sAssetName)
	{
		CatalogingProcessListener[] array;

        array = (CatalogingProcessListener[])m_listeners.getListeners(this, 
            CatalogingProcessListener.class);
	
			// Ignored and failed events carry the asset name and the ID -1. There is no try block
			// here, so a listener's exception reaches the caller.
			CatalogingProcessEvent event = new CatalogingProcessEvent(this, sAssetName, -1, null);
			
			{
				for (int i = array.length - 1; i >= 0; i--)
				{
					array[i].assetIgnored(event);
				}
		}
	}

	// Fire event - Asset file insert failed
	protected void fireAssetFailed(CatalogCollection catalog, String sAssetName, String sError)
	{
		CatalogingProcessListener[] array;

        array = (CatalogingProcessListener[])m_listeners.getListeners(this, 
            CatalogingProcessListener.class);
	
			CatalogingProcessEvent event = new CatalogingProcessEvent(this, sAssetName, -1, sError);
			
			{
				for (int i = array.length - 1; i >= 0; i--)
				{
					array[i].assetFailed(event);
				}
		}
	}
}
