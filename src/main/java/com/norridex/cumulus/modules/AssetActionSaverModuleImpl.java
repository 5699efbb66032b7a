package com.norridex.cumulus.modules;

/**
 * Adds nothing; ModuleRegistry creates these for modules supporting MODULE_ASSET_ACTION_SAVER.
 */
public class AssetActionSaverModuleImpl extends AssetActionModuleImpl {
    
    /**
     * Constructor. AssetActionSaverModuleImpls must be created by ModuleRegistry to be valid.
     */
    /*package*/ AssetActionSaverModuleImpl(NativeModule nativeModule, int type) {
        super(nativeModule, type);
    }
}
