/*
 * Wraps a native menu through an int handle. It either adopts an existing handle via the private
 * constructor or creates a menu by name through initNative. Almost all operations go straight to
 * native methods. The Java overloads of addMenuItem, addSeparator and addSubMenu append by passing
 * countMenuItems() as the index, so the new entry lands after the last current one.
 */
package com.norridex.cumulus.ui;

public class 
Menu
extends BaseUIObject
{

	private
	Menu(int nativeRef)
	{
		m_native = nativeRef;
	}


	private
	int m_native = 0;

	private native void initNative(String name);
	private native void finalizeNative();


	/**
	 * Frees the native side before the superclass finalizer, whose Throwables are swallowed.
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

	/**
	 * Only initNative runs here; on the Java side m_native keeps its initializer value of 0.
	 */
	public
	Menu(String name)
	{
		initNative(name);
	}

	public
	boolean
	equals(Object other)
	{
		if (this == other)
			return true;

		if (other == null)
			return false;

		// Requires an exact class match, so a subclass instance never compares equal to a Menu.
		if (other.getClass() != getClass())
			return false;

		return isEqual((Menu)other);
	}

	private native boolean isEqual(Menu menu);

	public native int hashCode();

	public native Object getParent();

	public native 
	int
	countMenuItems();

	public native
	com.norridex.cumulus.ui.MenuItem
	getMenuItem(/* Index */ int index);

	public native 
	com.norridex.cumulus.ui.MenuItem
	getMenuItemByID(int commandID ) 
	throws com.norridex.cumulus.CumulusException;

	public
	com.norridex.cumulus.ui.MenuItem
	getMenuItem(String title)
	throws com.norridex.cumulus.CumulusException
	{
		return getMenuItem1(title);
	}

	private native
	com.norridex.cumulus.ui.MenuItem
	getMenuItem1(String title)
	throws com.norridex.cumulus.CumulusException;

	public native java.lang.String getName();

	public native 
	void 
	setName(String name);

	public native int getID();

	public native 
	void 
	addMenuItem(/* Index */ int index, com.norridex.cumulus.ui.MenuItem menuItem);

	public 
	void 
	addMenuItem(com.norridex.cumulus.ui.MenuItem menuItem)
	{
		// The index equals the current count: with 3 items it is 3, one past the last index of 2.
		addMenuItem(countMenuItems(), menuItem);
	}

	public native 
	void 
	removeMenuItem(com.norridex.cumulus.ui.MenuItem menuItem)
	throws com.norridex.cumulus.CumulusException;

	public native 
	void 
	removeMenuItemAt(/* Index */ int index);

	public native 
	void 
	removeMenuItemByID(/* Command */ int commandID)
	throws com.norridex.cumulus.CumulusException;

	public native
	void
	setEnabled(boolean mode);

	public native
	boolean
	isEnabled();

	public native 
	void 
	addSeparator(/* Index */ int index);

	public 
	void 
	addSeparator()
	{
		addSeparator(countMenuItems());
	}

	public 
	void 
	addSubMenu(com.norridex.cumulus.ui.Menu menu)
	{
		addSubMenu(countMenuItems(), menu);
	}

	public native 
	void 
	addSubMenu(/* Index */ int index, com.norridex.cumulus.ui.Menu menu);

	public native
	com.norridex.cumulus.ui.MenuItem
	findMenuItem(/* Command */ int commandID);
}
