package com.norridex.cumulus;

import java.util.EventListener;

/**
 * Receives the cataloging progress of a CatalogCollection. Register it with
 * CatalogCollection.addCatalogingEventListener.
 */
public interface CatalogingEventListener extends EventListener
{
	/**
	 * Called when an asset was added to the catalog.
	 *
	 * @param assetLocation the location of the asset
	 * @param recordNumber the ID of the new record
	 */
	public void assetAdded(String assetLocation, int recordNumber);

	/**
	 * Called when the record of an asset was updated.
	 *
	 * @param assetLocation the location of the asset
	 * @param recordNumber the ID of the updated record
	 */
	public void assetUpdated(String assetLocation, int recordNumber);

	/**
	 * Called when an asset was skipped.
	 *
	 * @param assetLocation the location of the asset
	 */
	public void assetIgnored(String assetLocation);

	/**
	 * Called when an asset could not be cataloged.
	 *
	 * @param assetLocation the location of the asset
	 * @param systemErrorString the error reported by the system
	 */
	public void assetFailed(String assetLocation, String systemErrorString);
}
