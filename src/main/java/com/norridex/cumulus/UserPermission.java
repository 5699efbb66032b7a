package com.norridex.cumulus;

/**
 * UserPermission is the object that represents the permissions on records
 * and categories for a database group. It also holds the record filter,
 * category filter and HTML template of the permission.
 */
public class UserPermission
{
	/**
	 *    Is used internally for this object. Don't change this value manually.
	 *    
	 * @hidden 
	 */
	private int m_native;
	{
		// Instance initializers run before the constructor body, so this 0 is always replaced by
		// ptr. It holds only while the object is being built.
		m_native= 0;
	}

	/**
	 *    Creates a java object that is equivalent to the corresponding object in the C++ layer
	 *    as identified by the pointer.
	*
	*    @hidden 
	*/
	private UserPermission( int ptr )
	{
		// ptr is the C++ object this wrapper stands for. m_native is the only Java field, so every
		// property below is read and written through the native object and no Java copy is kept.
		m_native= ptr;
	}

	/**
	 *    Tells the JNI C/C++ bridge that this java class is no longer used and it is therefore suitable
	 *    to dispose of the corresponding C++ object.
	*
	*    @hidden 
	*/
	protected void finalize()
	{
		// The C++ object is released first. A Throwable from super.finalize() is swallowed, so
		// finalization never propagates it.
		finalizeNative();

		try {
			super.finalize();
		}
		catch( Throwable e ) { }
	}

	private native void finalizeNative();

	/**
	 * Returns the current session set for this userpermission
	 * object.
	 */
	public native CumulusSession getCumulusSession();

	/**
	 * Returns a boolean that defines whether this userPermission object
	 * allows deleting records.
	 */
	public native boolean getCanDeleteRecords();

	/**
	 * Sets the canDeleteRecords property. See getCanDeleteRecords() .
	 */
	public native void setCanDeleteRecords( boolean canDeleteRecords );

	/**
	 * Returns a boolean that defines whether this userPermission object    
	 * allows modifying categories.
	 */
	public native boolean getCanModifyCategories();

	/**
	 * Sets the canModifyCategories property. See getCanModifyCategories() .
	 */
	public native void setCanModifyCategories( boolean canModifyCategories );

	/**
	 * Returns a boolean that defines whether this userPermission object    
	 * allows modifying records.
	 */
	public native boolean getCanModifyRecords();

	/**
	 * Sets the canModifyRecords property. See getCanModifyRecords() .
	 */
	public native void setCanModifyRecords( boolean canModifyRecords );

	/**
	 * Returns a boolean that defines whether this userPermission object    
	 * allows transferring assets.
	 */
	public native boolean getCanTransferAssets();

	/**
	 * Sets the canTransferAssets property. See getCanTransferAssets() .
	 */
	public native void setCanTransferAssets( boolean canTransferAssets );

	/**
	 * Return a boolean that defines whether this userPermission object    
	 * allows opening the catalog.
	 */
	public native boolean getCanOpenCatalog();

	/**
	 * Sets the canOpenCatalog property. See getCanOpenCatalog() .
	 */
	public native void setCanOpenCatalog( boolean canOpenCatalog );

	/**
	 * Returns an identifier that defines the database group that this
	 * permission is connected to.
	 */
	public native int getGroupID();

	/**
	 * Sets the groupID property. See getGroupID() .
	 */
	public native void setGroupID( int groupID );

	/**
	 * Returns the name of the HTML template file of this permission.
	 */
	public native String getHTMLTemplate();

	/**
	 * Sets the HTMLTemplate name property. See getHTMLTemplate() .
	 */
	public native void setHTMLTemplate( String template );

	/**
	 * Returns the name of the database group connected to this
	 * UserPermission object.
	 */
	public native String getName();

	/**
	 * Returns the name, i.e., getName().
	 */
	public String toString()
	{
		// Delegates to the native getName(), so each call reads the current name from the C++
		// object rather than a cached value.
		return getName();
	}

	/**
	 * Sets the database group name connected to this UserPermission object.
	 */
	public native void setName( String name );

	/**
	 * Returns the record filter of this permission.
	 */
	public native String getRecordFilter();

	/**
	 * Sets the recordFilter property. See getRecordFilter() .
	 */
	public native void setRecordFilter( String recordFilter );

	/**
	 * Returns the category filter of this permission.
	 */
	public native String getCategoryFilter();

	/**
	 * Sets the categoryFilter property. See getCategoryFilter() .
	 */
	public native void setCategoryFilter( String categoryFilter );
}
