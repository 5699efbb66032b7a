package com.norridex.cumulus.modules;

import com.norridex.cumulus.Pack;

/**
 * The MODULE_ constants are distinct single bits, so they can be OR-ed into the typeMask of
 * ModuleRegistry.getModules. For example, MODULE_ASSET_STORAGE | MODULE_FILTER = 0x09 returns both
 * kinds. A new type needs an unused bit. ModuleRegistry.findModuleByID accepts only one bit at a
 * time, and getType reports the single bit a wrapper was built for.
 */
public interface Module {

    /**
     * Module type for asset storages as bitmask.
     */
    public static int MODULE_ASSET_STORAGE = 0x01;

    /**
     * Module type for asset processors bitmask.
     */
    public static int MODULE_ASSET_PROCESSOR = 0x02;

    /**
     * Module type for metadata modules as bitmask.
     */
    public static int MODULE_ASSET_METADATA = 0x04;

    /**
     * Module type for filter modules as bitmask.
     */
    public static int MODULE_FILTER = 0x08;
    
    /**
     * Module type for asset action processors as bitmask.
     */
    public static int MODULE_ASSET_ACTION_PROCESSOR = 0x10;
    
    /**
     * Module type for asset action packer as bitmask.
     */
    public static int MODULE_ASSET_ACTION_PACKER = 0x20;
    
    /**
     * Module type for asset action saver as bitmask.
     */
    public static int MODULE_ASSET_ACTION_SAVER = 0x40;

    /**
     * Returns the globally unique ID of this module.
     */
    public String getID();
    
    /**
     * Returns true if is native module, false if Java Module.
     */
    public boolean isNativeModule();
    
    /**
     * Returns the name of this module in the given language.
     *
     * @param languageID the language ID.
     */
    public String getName(int languageID);
    
    /**
     * Returns the name of this module in the language of the CumulusSession this module belongs to.
     */
    public String getName();
    
    /**
     * Returns the module type.
     */
    public int getType();
    
    /** 
     * Returns whether the module supports an about dialog.
     */
    public boolean hasAboutDialog();
    
    /** 
     * Shows a dialog about the module.
     * Note that some modules may not show these dialogs dependent on the currently selected GUI language.
     */
    public void showAboutDialog();
    
    /** 
     * Returns whether the module supports a preferences dialog.
     */
    public boolean hasPreferencesDialog();
    
    /** 
     * Shows a dialog for module preferences and returns the new settings.
     *
     * @param currentModulePreferences the pack containing the current module preferences.
     * @return the new module preferences.
     */
    public Pack showPreferencesDialog(Pack currentModulePreferences);

}
