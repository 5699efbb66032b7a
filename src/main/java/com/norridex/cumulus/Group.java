package com.norridex.cumulus;

/**
 * A Group
 */
public class Group {
    // Create a new Group (private)
    private Group(int ptr) {
        // Private, so a Group is only created by native code holding the native pointer.
        m_native = ptr;
    }
    // Finalize Group
    protected void finalize( ) {
        // Releases the native object before the inherited finalize runs. Errors from
        // super.finalize are ignored.
        finalizeNative();
        try {
            super.finalize();
        } catch (Throwable t) {
            /* ignored */
        }
    }
    // Native method
    private native void finalizeNative();

    /**
     * Get corresponding CumulusSession
     *
     * @return com.norridex.cumulus.CumulusSession
     */
    public native CumulusSession getCumulusSession();

    /**
     * Returns the group ID number
     *
     * @return int
     */
    public native int getID();

    /**
     * Gets the name of the group
     *
     * @return java.lang.String
     */
    public native String getName();

    /**
     *   Returns the group name
     * @return a String with the group name
     */
    public String toString() {
        // Shows the group as its native name.
        return getName();
    }
    
    /**
     * Renames the group
     *
     * @param name java.lang.String
     */
    public native void setName(String name);

    // Reference to native object
    private int m_native = 0;
}
