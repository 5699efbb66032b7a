/*
 * Holds an int handle to a native list of asset storages and reads it by count, by index or by
 * GUID through native methods. finalize calls finalizeNative before Object's finalizer and ignores
 * any Throwable that finalizer throws.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;

class AssetStorages {

    private int m_native = 0;
    
    private AssetStorages(int theNative) {
        m_native = theNative;
    }

    protected void finalize() {
        finalizeNative();
        try{super.finalize();}catch(Throwable e){}
    }
    
    private native void finalizeNative();

    
    // AssetStorages

    /**
     * Returns the CumulusSession this object belongs to.
     */
    public native CumulusSession getCumulusSession();

    public native int countAssetStorages();
    public native AssetStorage getAssetStorage(int index);
    public native AssetStorage getAssetStorageByID(GUID assetStorageID) throws CumulusException;

}
