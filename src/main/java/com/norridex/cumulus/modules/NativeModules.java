/*
 * Holds an int handle to a native list of modules, which can be read by count and index or by
 * GUID. ModuleRegistry walks it with countNativeModules and getNativeModule to build its wrappers.
 * finalize calls finalizeNative first and ignores any Throwable from Object's finalizer.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;

class NativeModules {

    private int m_native = 0;
    
    private NativeModules(int theNative) {
        m_native = theNative;
    }

    protected void finalize() {
        finalizeNative();
        try{super.finalize();}catch(Throwable e){}
    }
    
    private native void finalizeNative();

    
    // NativeModules

    /**
     * Returns the CumulusSession this object belongs to.
     */
    public native CumulusSession getCumulusSession();

    public native int countNativeModules();
    public native NativeModule getNativeModule(int index);
    public native NativeModule getNativeModuleByID(GUID guid) throws CumulusException;

}
