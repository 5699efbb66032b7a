package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives the opening and closing of catalogs in the application.
 */
public interface CatalogListener extends EventListener
{
	/**
	 * Called when a catalog was opened.
	 */
	public void catalogOpened(CatalogEvent event);

	/**
	 * Called when a catalog was closed.
	 */
	public void catalogClosed(CatalogEvent event);
}
