package com.norridex.cumulus.modules;

/**
 * Common base of the asset action processor, packer and saver module wrappers.
 */
public class AssetActionModuleImpl extends ModuleImpl implements AssetActionModule {
    
    /**
     * Constructor. AssetActionModuleImpls must be created by ModuleRegistry to be valid.
     */
    /*package*/ AssetActionModuleImpl(NativeModule nativeModule, int type) {
        super(nativeModule, type);
    }
}
