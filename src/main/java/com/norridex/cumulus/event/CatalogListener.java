package com.norridex.cumulus.event;

import java.util.EventListener;

/**
 * Receives the catalog notices of a MultiCatalogCollection.
 */
public interface CatalogListener extends EventListener
{
	/**
	 * Called when a catalog of the collection was closed.
	 */
	public void catalogClosed(CatalogEvent event);
}
