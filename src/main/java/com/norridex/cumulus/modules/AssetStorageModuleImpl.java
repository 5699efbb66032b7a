/*
 * Adapts a NativeModule to the AssetStorageModule interface by forwarding each call, with its
 * arguments unchanged, to the m_nativeModule held by ModuleImpl. The wrapper keeps no state of its
 * own, so every result comes straight from the native side. ModuleRegistry creates one for each
 * native module that supports the asset storage type.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetReferencePart;

public class AssetStorageModuleImpl extends ModuleImpl implements AssetStorageModule
 {
    
    /**
     * Constructor. ModuleImpls must be created by ModuleRegistry to be valid.
     */
    AssetStorageModuleImpl(NativeModule nativeModule, int type) {
        // Stores the native module and type in ModuleImpl; ModuleRegistry passes
        // MODULE_ASSET_STORAGE here.
        super(nativeModule, type);
    }

    public boolean canBrowseForAsset(boolean allowContainer, boolean allowAsset) {
        return m_nativeModule.canBrowseForAsset(allowContainer, allowAsset);
    }

    public Asset browseForAsset(boolean allowContainer, boolean allowAsset, String prompt) {
        return m_nativeModule.browseForAsset(allowContainer, allowAsset, prompt);
    }

    public Asset browseForAsset(boolean allowContainer, boolean allowAsset, String prompt, String defaultNameForContainerCreation) {
        return m_nativeModule.browseForAsset(allowContainer, allowAsset, prompt, defaultNameForContainerCreation);
    }

    public byte [] createAssetReferenceData(Asset asset) {
        return m_nativeModule.createAssetReferenceData(asset);
    }

    /**
     * NativeModule.resolveAssetReferenceData is package-private, so this method is the way code
     * outside the package resolves reference data.
     */
    public Asset resolveAssetReferenceData(byte [] assetReferenceData, boolean promptIfAssetNotFound, Asset assetThatIsUsedToResolveTheAssetReference) {
        return m_nativeModule.resolveAssetReferenceData(assetReferenceData, promptIfAssetNotFound, assetThatIsUsedToResolveTheAssetReference);
    }

    public boolean isValidExclusiveAssetReference(AssetReferencePart assetReferencePart) {
        return m_nativeModule.isValidExclusiveAssetReference(assetReferencePart);
    }

    public boolean isValidExclusiveAssetReferenceForCatalog(AssetReferencePart assetReferencePart,
            String catalogName) {
        return m_nativeModule.isValidExclusiveAssetReferenceForCatalog(assetReferencePart, catalogName);
    }
}
