package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.ui.RecordCollection;

import java.util.EventObject;

/**
 *  CatalogEvent is used to memorize what archive has generated event
 */
public class CatalogEvent extends EventObject
{
    /**
     * The constructor always overwrites this, so -1 is never observed.
     */
    private int 				m_catalogID = -1;			                        // The ID number of the catalog that generated the message.
    private RecordCollection    m_collection = null;                                // The collection to which this catalog event belongs

    /**
	 * Constructs a catalog event.
	 *
     * @param source The element what generated the event
     * @param catalogID The archive ID
     * @param collection The collection to which this event belongs
	 *
	 */	
    public CatalogEvent(Object source, int catalogID, RecordCollection collection)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);

		m_catalogID = catalogID;
        // Stored as given; getRecordCollection() returns null if null was passed.
        m_collection = collection;
	}
	/**
	 * Returns the ID of the archive
	 *
	 */
	public int getCatalogID()
	{
		return m_catalogID;
	}

    /** Returns the collection to which this catalog event belongs
	 *
	 */
	public RecordCollection getRecordCollection()
	{
		return m_collection;
	}
}
