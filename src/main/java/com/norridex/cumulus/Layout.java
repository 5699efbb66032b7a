package com.norridex.cumulus;

/**
 *  A record layout.
 */
public class Layout {

    /**
     * Create a new Layout out of an existing native object (private)
     *
     * @param ptr
     */
    private Layout(int ptr) {
        // Private, so a Layout is only created by native code holding the native pointer.
        m_native = ptr;
    }

    /**
     * Finalize Layout handle
     */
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
     * Two Layouts are equal if the native comparison reports them as equal.
     */
    public boolean equals(Object obj) {
		    if (this == obj) {
			    return true;
		    }
		    if (obj == null) {
			    return false;
		    }
		    // Exact class comparison, so isEqual is only ever called with a Layout.
		    if (obj.getClass() != getClass()) {
			    return false;
		    }
		    // Equality is decided natively, so the native hashCode must agree with isEqual.
		    return isEqual((Layout) obj);
    }
    // Native method
    private native boolean isEqual(Layout other);



    /**
     * The hash code of a Layout object is computed natively.
     */
    public native int hashCode();


    /**
     * Gets the parent object of this layout
     *
     * @return java.lang.Object
     */
    public native Object getParent();

    /**
     * Get corresponding CumulusSession
     *
     * @return com.norridex.cumulus.CumulusSession
     */
    public native CumulusSession getCumulusSession();


    /**
     * Get a List containing all available Fields in this Layout
     * 
     * @return com.norridex.cumulus.FieldList
     */
    public native FieldList getAvailableFields();

    /**
     * Creates a new StringEnumList and adds it to this layout
     *
     * @param name String name of the new StringEnumList
     * @return com.norridex.cumulus.StringEnumList
     */
    public native StringEnumList createStringEnumList(String name);
    
    /**
     * Remove an existing StringEnumList
     * 
     * @param name String name of the StringEnumList to be removed
     */
    public native void removeStringEnumList(String name) throws CumulusException;

    /**
     * Get FieldDefinitions object to access information about Field definitions that 
     * exist in the Layout. The object is fetched once and then cached.
     * 
     * @return com.norridex.cumulus.FieldDefinitions
     */
    synchronized public FieldDefinitions getFieldDefinitions() {
        // synchronized, so concurrent first calls fetch the definitions only once. Every later
        // call returns the same cached object.
        if (fieldDefinitions == null) {
            fieldDefinitions = getFieldDefinitions1();
        }
        return fieldDefinitions;
    }
    // Native method
    private native FieldDefinitions getFieldDefinitions1();
    /**
     * Read and written only inside the synchronized getFieldDefinitions.
     */
    private FieldDefinitions fieldDefinitions = null;

    /**
     * Get a new UID for a record field definition
     * 
     * @return com.norridex.cumulus.GUID
     */
    public native GUID createNewFieldUID();

    // Reference to native object
    private int m_native = 0;
}
