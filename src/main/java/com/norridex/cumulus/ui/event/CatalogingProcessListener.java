package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives the assets handled by a cataloging process.
 */
public interface CatalogingProcessListener extends EventListener
{
	/**
	 * Called when an asset was added; the event carries the new record.
	 */
	public void assetAdded(CatalogingProcessEvent event);

	/**
	 * Called when an asset's record was updated; the event carries the record.
	 */
	public void assetUpdated(CatalogingProcessEvent event);

	/**
	 * Called when an asset was skipped; the event carries the asset name.
	 */
	public void assetIgnored(CatalogingProcessEvent event);

	/**
	 * Called when an asset could not be cataloged; the event carries the asset name and error.
	 */
	public void assetFailed(CatalogingProcessEvent event);
}
