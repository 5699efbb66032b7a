package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives the start and end of cataloging processes in the application.
 */
public interface CatalogingListener extends EventListener
{
	/**
	 * Called when a cataloging process has started.
	 */
	public void catalogingProcessStarted(CatalogingEvent event);

	/**
	 * Called when a cataloging process has finished.
	 */
	public void catalogingProcessFinished(CatalogingEvent event);
}
