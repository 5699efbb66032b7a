package com.norridex.cumulus.event;

import com.norridex.cumulus.MultiCatalogCollection;

import java.util.EventObject;

/**
 * Sent to CatalogListeners. The source is the MultiCatalogCollection the catalog belongs to.
 */
public class CatalogEvent extends EventObject
{
	private int m_catalogID;

	/**
	 * Constructs a catalog event.
	 *
	 * @param source The collection that generated the event
	 * @param catalogID The catalog ID
	 */
	public CatalogEvent(MultiCatalogCollection source, int catalogID)
	{
		super(source);
		m_catalogID = catalogID;
	}

	/**
	 * Returns the ID of the catalog
	 */
	public int getCatalogID()
	{
		return m_catalogID;
	}
}
