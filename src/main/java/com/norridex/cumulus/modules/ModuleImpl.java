/*
 * Wraps a NativeModule together with the type bit it was registered under, and answers the Module
 * interface mostly by forwarding to the native module. Subclasses use the protected m_nativeModule
 * to add calls of their own.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.Pack;

/**
 * ModuleImpl is a base implementation for the Module interface.
 * 
 *
 */
public class ModuleImpl implements Module {

    protected NativeModule m_nativeModule;
    protected int m_type;
    
    /**
     * Constructor. ModuleImpls must be created by ModuleRegistry to be valid.
     */
    ModuleImpl(NativeModule nativeModule, int type) {
        m_nativeModule = nativeModule;
        m_type = type;
    }

    /**
     * {@inheritDoc}
     */
    public String getID() {
        // The ID is the native module's GUID as text, the same string that findModuleByID compares
        // without regard to case.
        return m_nativeModule.getGUID().toString();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNativeModule() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String getName(int languageID) {
        return m_nativeModule.getName(languageID);
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return m_nativeModule.getName();
    }

    /**
     * {@inheritDoc}
     */
    public int getType() {
        // Returns only the type given at construction, not every type the native module supports.
        return m_type;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasAboutDialog() {
        // Answers true for every module without asking the native side.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void showAboutDialog() {
        m_nativeModule.showAboutDialog();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasPreferencesDialog() {
        return m_nativeModule.hasPreferencesDialog();
    }

    /**
     * {@inheritDoc}
     */
    public Pack showPreferencesDialog(Pack currentModulePreferences) {
        return m_nativeModule.showPreferencesDialog(currentModulePreferences);
    }
}
