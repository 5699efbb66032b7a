package com.norridex.cumulus.modules;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;

class AssetStorage {

    private int m_native = 0;
    
    /**
     * The constructor is private, so instances are only created within this class or by native
     * code.
     */
    private AssetStorage(int theNative) {
        m_native = theNative;
    }

    /**
     * Releases the native side first; any Throwable from Object.finalize is discarded.
     */
    protected void finalize() {
        finalizeNative();
        try{super.finalize();}catch(Throwable e){}
    }
    
    private native void finalizeNative();

    
    // AssetStorage

    /**
     * Returns the CumulusSession this object belongs to.
     */
    public native CumulusSession getCumulusSession();

    /**
     * Get whether this asset store is active.
     */
    public native boolean getActive();
    /**
     * Set whether this asset store is active.
     */
    public native void setActive(boolean active);

    public native GUID getAssetStorageUID();
    public native String getName(int langId);
    /**
     * Uses the language ID of the owning session.
     */
    public String getName() {return getName(getCumulusSession().getLanguageID());}
    @Override
    public String toString() {return getName();}

}
