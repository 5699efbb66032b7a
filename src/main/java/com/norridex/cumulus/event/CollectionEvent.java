package com.norridex.cumulus.event;

import com.norridex.cumulus.MultiCatalogCollection;

import java.util.EventObject;

/**
 * Sent to CollectionListeners. The source is the MultiCatalogCollection that changed.
 */
public class CollectionEvent extends EventObject
{
	private int m_catalogID;
	private int m_recordID;

	/**
	 * Constructs a collection event.
	 *
	 * @param source The collection that generated the event
	 * @param catalogID The catalog ID
	 * @param recordID The record ID, or -1 if the event concerns the whole catalog
	 */
	public CollectionEvent(MultiCatalogCollection source, int catalogID, int recordID)
	{
		super(source);
		m_catalogID = catalogID;
		m_recordID = recordID;
	}

	/**
	 * Returns the ID of the catalog
	 */
	public int getCatalogID()
	{
		return m_catalogID;
	}

	/**
	 * Returns the ID of the record, or -1 if the event concerns the whole catalog
	 */
	public int getRecordID()
	{
		return m_recordID;
	}
}
