package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives record changes in a record collection.
 */
public interface RecordListener extends EventListener
{
	/**
	 * Called when a record was modified.
	 */
	public void recordModified(RecordEvent event);

	/**
	 * Called when a record was deleted.
	 */
	public void recordDeleted(RecordEvent event);

	/**
	 * Called when a record was added to a catalog.
	 */
	public void recordAdded(RecordEvent event);
}
