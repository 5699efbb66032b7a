package com.norridex.cumulus.modules;

/**
 * Adds nothing; ModuleRegistry creates these for modules supporting MODULE_ASSET_ACTION_PROCESSOR.
 */
public class AssetActionProcessorModuleImpl extends AssetActionModuleImpl {
    
    /**
     * Constructor. AssetActionProcessorModuleImpls must be created by ModuleRegistry to be valid.
     */
    /*package*/ AssetActionProcessorModuleImpl(NativeModule nativeModule, int type) {
        super(nativeModule, type);
    }
}
