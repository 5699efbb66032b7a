package com.norridex.cumulus.modules;

/**
 * Adds nothing; ModuleRegistry creates these for modules supporting MODULE_FILTER.
 */
public class FilterModuleImpl extends ModuleImpl {
    
    /**
     * Constructor. FilterModuleImpls must be created by ModuleRegistry to be valid.
     */
    /*package*/ FilterModuleImpl(NativeModule nativeModule, int type) {
        super(nativeModule, type);
    }
}
