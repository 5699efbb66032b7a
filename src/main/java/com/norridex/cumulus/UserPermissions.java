package com.norridex.cumulus;

/**
 * UserPermissions is a collection of UserPermission objects.
 */

public class UserPermissions
{
	/**
	 *    Is used internally for this object. Don't change this value manually.
	 *    
	 * @hidden 
	 */
	private int m_native;
	{
		// Runs before the constructor body, so the private constructor always replaces this 0 with
		// ptr.
		m_native= 0;
	}

	/**
	 *    Creates a java object that is equivalent to the corresponding object in the C++ layer
	 *    as identified by the pointer.
	*
	*    @hidden 
	*/
	private UserPermissions( int ptr )
	{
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
		finalizeNative();

		try {
			super.finalize();
		}
		catch( Throwable e ) { }
	}

	private native void finalizeNative();

	/**
	 * Returns the current session set for this userpermissions
	 * object.
	 */
	public native CumulusSession getCumulusSession();

	/**
	 * Returns the number of UserPermission objects in this
	 * UserPermissions object.
	 */
	public native int countUserPermissions();

	/**
	 * Returns the UserPermission object at index <code>i</code>.
	 * <code>i</code> must be between 0 and countUserPermissions()-1.
	 */
	public native UserPermission getUserPermission( int i );

	/**
	 * Returns the UserPermission object with the given group name, as
	 * returned by getName() of the UserPermission object.
	 */
	public UserPermission getUserPermission( String groupName )
	{
		// The distinct native name keeps the JNI symbol unambiguous. Overloaded natives sharing
		// one name would need the argument signature in their symbol.
		return getUserPermission1( groupName );
	}

	private native UserPermission getUserPermission1( String groupName );

	/**
	 * This method removes the user permission at index i.
	 */
	public native void removeUserPermission( int i );

	/**
	 * This method removes the userpermission related to a given group
	 * name.
	 */
	public void removeUserPermission( String groupName )
	{
		// Same split as getUserPermission: the String overload forwards to a separately named
		// native.
		removeUserPermission1( groupName );
	}

	private native void removeUserPermission1( String groupName );

	/**
	 * The method adds a userpermission object related a given group name.
	 * The new userpermission object is returned so that some fields
	 * may be set or changed.
	 */
	public native UserPermission addUserPermission( String groupName );
}
