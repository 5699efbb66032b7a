package com.norridex.cumulus.modules;

/**
 * Adds nothing; ModuleRegistry creates these for modules supporting MODULE_ASSET_ACTION_PACKER.
 */
public class AssetActionPackerModuleImpl extends AssetActionModuleImpl implements AssetActionPackerModule {
    
    /**
     * Constructor. AssetActionPackerModuleImpls must be created by ModuleRegistry to be valid.
     */
    /*package*/ AssetActionPackerModuleImpl(NativeModule nativeModule, int type) {
        super(nativeModule, type);
    }
}
