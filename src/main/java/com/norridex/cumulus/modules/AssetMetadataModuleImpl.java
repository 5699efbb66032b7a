package com.norridex.cumulus.modules;

/**
 * Adds nothing; ModuleRegistry creates these for modules supporting MODULE_ASSET_METADATA.
 */
public class AssetMetadataModuleImpl extends ModuleImpl {
    
    /**
     * Constructor. AssetMetadataModuleImpls must be created by ModuleRegistry to be valid.
     */
    /*package*/ AssetMetadataModuleImpl(NativeModule nativeModule, int type) {
        super(nativeModule, type);
    }
}
