package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives events of a record collection.
 */
public interface RecordCollectionListener extends EventListener
{
	/**
	 * Called when a thumbnail was clicked.
	 */
	public void thumbnailClicked(RecordCollectionEvent event);
}
