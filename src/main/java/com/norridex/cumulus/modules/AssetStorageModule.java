package com.norridex.cumulus.modules;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetReferencePart;

/**
 * AssetStorageModule is an interface that shall be implemented by all Modules used by Cumulus internally as asset 
 * storage modules.
 *
 */
public interface AssetStorageModule extends Module {

	/**
	 * Test if it is possible to browse for an Asset, Container or both.
	 * <p>
	 * Note that the result does not need to reflect the actual capabilities of asset storages.
	 */
	public boolean canBrowseForAsset(boolean allowContainer, boolean allowAsset);
	/**
	 * Show a standard browse dialog.
	 * <p>
	 * Note that this dialog does not need to look exactly the same for all asset storage modules. 
	 */
	public Asset browseForAsset(boolean allowContainer, boolean allowAsset, String prompt);
	/**
	 * Show a standard browse dialog.
	 * <p>
	 * Note that this dialog does not need to look exactly the same for all asset storage modules. 
	 */
	public Asset browseForAsset(boolean allowContainer, boolean allowAsset, String prompt, String defaultNameForContainerCreation);
	/**
	 * Create an AssetReference to this Asset with minimum information as specified in the Asset Storage module
     * for exclusive reference creation.
     * 
	 * @return The created Asset Reference data
     */
	public byte [] createAssetReferenceData(Asset asset);
	/**
	 * Get an Asset from the Asset Reference Data.
     * 
     * Note that the result does not need to reflect if this AssetReference exists in the Asset Storage
     * (if prompting for missing assets for example is turned off).
	 * 
	 * @param assetReferenceData
	 * @param promptIfAssetNotFound Prompt for the Asset if it can't be found (based on the AssetReference).
     * @param assetThatIsUsedToResolveTheAssetReference The Asset (and its Catalog) that will be used to resolve the AssetReference (use null as default).
	 * @return An existing Asset
	 */
	public Asset resolveAssetReferenceData(byte [] assetReferenceData, boolean promptIfAssetNotFound, Asset assetThatIsUsedToResolveTheAssetReference);
	/**
	 * Test if the AssetStorage module knows how to (exclusively) create an AssetReferencePart given the parameters in the Catalog or MetadataPlan.
     * 
     * This exclusivity is given to the AssetStorage module that understands the Asset Reference Parts best -- its creation is based on the parameters given in the Catalog or the Metadata Plan.
	 */
	public boolean isValidExclusiveAssetReference(AssetReferencePart assetReferencePart);
	/**
	 * Test if the AssetStorage module knows how to (exclusively) create an AssetReferencePart given the parameters in the Catalog or MetadataPlan and how to do so based on the catalog with the given catalogName.
     * 
     * This exclusivity is given to the AssetStorage module that understands the Asset Reference Parts best -- its creation is based on the parameters given in the Catalog or the Metadata Plan.
	 */
	public boolean isValidExclusiveAssetReferenceForCatalog(AssetReferencePart assetReferencePart, String catalogName);
	
}
