/*
 * Holds an int handle to one native module and exposes it through native methods: identity and
 * name, the type bits it supports, its dialogs, and asset storage calls for browsing, reference
 * data and metadata assets. ModuleImpl and its subclasses hold an instance and forward to it, and
 * ModuleRegistry calls supportsType to decide which wrappers to create. finalize calls
 * finalizeNative before Object's finalizer and ignores any Throwable that finalizer throws.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.AssetReferencePart;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.utils.JPack;

class NativeModule {

    private int m_native = 0;
    
    private NativeModule(int theNative) {
        m_native = theNative;
    }

    protected void finalize() {
        finalizeNative();
        try{super.finalize();}catch(Throwable e){}
    }
    
    private native void finalizeNative();

    
    // NativeModule

    public native CumulusSession getCumulusSession();

    public native GUID getGUID();
    public native String getName(int languageID);
    /**
     * Uses the language of the module's own session, which takes two native calls; toString goes
     * through this method too.
     */
    public String getName() {return getName(getCumulusSession().getLanguageID());}
    @Override
    public String toString() {return getName();}
    /**
     * Takes one of the Module bit constants; ModuleRegistry passes them one at a time.
     */
    public native boolean supportsType(int type);
    
    public native void showAboutDialog();
    
    public native boolean hasPreferencesDialog();
    public native Pack showPreferencesDialog(Pack prefsModulePreferencesPack);
    
    public native boolean hasParametersDialog();
    public native JPack showParametersDialog(JPack parameterPack);

    public native boolean hasFormatPreferencesDialog(Pack assetFormatsPack, int assetFormatIndex);
    public native Pack showFormatPreferencesDialog(Pack assetFormatsPack, int assetFormatIndex);
    
    public native boolean canBrowseForAsset(boolean allowContainers, boolean allowAssets);
    public native Asset browseForAsset(boolean allowContainers, boolean allowAssets, String prompt);
    /**
     * Forwards to the separately named native browseForAsset2, so the four-argument form has its
     * own native entry point.
     */
    public Asset browseForAsset(boolean allowContainers, boolean allowAssets, String prompt, String defaultContainerNameForCreation) {
        return browseForAsset2(allowContainers, allowAssets, prompt, defaultContainerNameForCreation);
    }
    private native Asset browseForAsset2(boolean allowContainers, boolean allowAssets, String prompt, String defaultContainerNameForCreation);
    public native byte [] createAssetReferenceData(Asset asset);
    /**
     * Package-private; outside the package it is reached through
     * AssetStorageModuleImpl.resolveAssetReferenceData.
     */
    native Asset resolveAssetReferenceData(byte [] assetReferenceData, boolean promptIfAssetNotFound, Asset assetNextToWhichToLookForCorrespondingAsset);
    native boolean isMetadataAsset(Asset asset);
    native Asset getMetadataAsset(Asset asset);

    /**
     * Both exclusive-reference checks forward to native methods whose names end in 1.
     */
    public boolean isValidExclusiveAssetReference(AssetReferencePart assetReferencePart) {
    	return isValidExclusiveAssetReference1(assetReferencePart);
    }
    private native boolean isValidExclusiveAssetReference1(AssetReferencePart assetReferencePart);
    
    public boolean isValidExclusiveAssetReferenceForCatalog(AssetReferencePart assetReferencePart, String catalogName) {
    	return isValidExclusiveAssetReferenceForCatalog1(assetReferencePart, catalogName);
    }
    private native boolean isValidExclusiveAssetReferenceForCatalog1(AssetReferencePart assetReferencePart, String catalogName);
}
