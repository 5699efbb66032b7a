package com.norridex.cumulus.event;

import java.util.EventListener;

/**
 * Receives the record and collection changes of a MultiCatalogCollection.
 */
public interface CollectionListener extends EventListener
{
	/**
	 * Called when a record of the collection was modified.
	 */
	public void recordModified(CollectionEvent event);

	/**
	 * Called when a record of the collection was deleted.
	 */
	public void recordDeleted(CollectionEvent event);

	/**
	 * Called when a record was added to the collection.
	 */
	public void recordAdded(CollectionEvent event);

	/**
	 * Called when the collection changed for a whole catalog. The event's record ID is -1.
	 */
	public void collectionChanged(CollectionEvent event);
}
