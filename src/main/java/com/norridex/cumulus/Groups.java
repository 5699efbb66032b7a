package com.norridex.cumulus;

/**
 * Wrapper for the native groups object.
 */
public class Groups {

    // Create a new Groups out of an existing native object (private)
    private Groups(int ptr) {
        // Private, so a Groups is only created by native code holding the native pointer.
        m_native = ptr;
    }
    // Finalize Groups
    protected void finalize( ) {
        // Releases the native object before the inherited finalize runs.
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
     * Returns the current number of groups
     *
     * @return int
     */
    public native int countGroups();


    /**
     * Gets the Group by index
     *
     * @param index int
     * @return com.norridex.cumulus.Group
     */
    public native Group getGroup(int index);

    /**
     * Gets the Group by name
     *
     * @param name java.lang.String
     * @return com.norridex.cumulus.Group
     */
    public Group getGroup(String name) {
        // The separate native name keeps this String overload distinct from the native
        // getGroup(int).
        return getGroup1(name);
    }
    // Native method
    private native Group getGroup1(String name);

    /**
     * Gets the Group by id
     *
     * @param id int
     * @return com.norridex.cumulus.Group
     */
    public native Group getGroupByID(int id);

    /**
     * Deletes the group with the given ID
     *
     * @param id int
     */
    public native void removeGroupByID(int id);

    /**
     * Deletes the group at the given index
     *
     * @param index int
     */
    public native void removeGroup(int index);

    /**
     * Deletes the group with the given name
     *
     * @param name java.lang.String
     */
    public void removeGroup(String name) {
        // The separate native name keeps this String overload distinct from the native
        // removeGroup(int).
        removeGroup1(name);
    }
    // Native method
    private native void removeGroup1(String name);

    /**
     * Adds a group with the given name
     *
     * @param name java.lang.String
     * @return com.norridex.cumulus.Group
     */
    public native Group addGroup(String name);

    // Reference to native object
    private int m_native = 0;
}
