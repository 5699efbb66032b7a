/*
 * Wraps a native menu bar by an int handle, which only the private constructor sets. Lookup,
 * insertion and removal of menus are forwarded to native methods. addMenu(Menu) appends by passing
 * countMenus() as the index, and getMenu(String) hands name lookups to a private native method.
 */
package com.norridex.cumulus.ui;

public class 
MenuBar
{
	private
	MenuBar(int nativeRef)
	{
		m_native = nativeRef;
	}


	private
	int m_native = 0;

	private native 
	void 
	finalizeNative();


	/**
	 * Native resources are released before the superclass finalizer; its Throwables are swallowed.
	 */
	protected  
	void 
	finalize()
	{
		finalizeNative();

		try
		{
			super.finalize();
		}

		catch (Throwable t)
		{
		}
	}

	public
	boolean
	equals(Object other)
	{
		if (this == other)
			return true;

		if (other == null)
			return false;

		// Only an object of exactly this class reaches the native isEqual check.
		if (other.getClass() != getClass())
			return false;

		return isEqual((MenuBar)other);
	}

	private native boolean isEqual(MenuBar menuBar);

	public native int hashCode();

	public native Object getParent();

	public native 
	int
	countMenus();

	public native 
	com.norridex.cumulus.ui.Menu
	getMenu(/* Index */ int index);

	public
	com.norridex.cumulus.ui.Menu
	getMenu(String name)
	throws com.norridex.cumulus.CumulusException
	{
		return getMenu1(name);
	}
	private native
	com.norridex.cumulus.ui.Menu
	getMenu1(String name)
	throws com.norridex.cumulus.CumulusException;

	public native
	com.norridex.cumulus.ui.Menu
	getMenuByID(int id)
	throws com.norridex.cumulus.CumulusException;

	public native 
	void 
	addMenu(/* Index */ int index, com.norridex.cumulus.ui.Menu menu);

	public 
	void 
	addMenu(com.norridex.cumulus.ui.Menu menu)
	{
		// With two menus, countMenus() returns 2, so the new menu is inserted at index 2, after
		// the last one.
		addMenu(countMenus(), menu);
	}

	public native 
	void 
	removeMenu(com.norridex.cumulus.ui.Menu menu)
	throws com.norridex.cumulus.CumulusException;

	public native 
	void 
	removeMenuAt(/* Index */ int index);

	public native
	void
	removeMenuByID(int id)
	throws com.norridex.cumulus.CumulusException;

	public native
	com.norridex.cumulus.ui.Menu
	findMenu(/* Command */ int menuID);

	public native
	com.norridex.cumulus.ui.MenuItem
	findMenuItem(/* Command */ int commandID);
}
