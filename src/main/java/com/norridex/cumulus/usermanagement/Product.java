/*
 * Wraps one product's record pack, reading and writing its name and UID through BaseManager
 * options, where a missing value reads as an empty string.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

//
// An object of this class represents one product.
//
public class Product
    extends BaseManager
{
	private static final int KEY_NAME = JPack.buildKey("Name");
	private static final int KEY_UID = JPack.buildKey("UID ");
	
	Product(JPack data)
	{
		super(data, null);
	}
	
	public String getName()
	{
		return getOption(KEY_NAME, "");
	}
	
	void setName(String sName)
	{
		setOption(KEY_NAME, sName);
	}
	
	void setUID(String sUID)
	{
		setOption(KEY_UID, sUID);
	}
	
	public String getUID()
	{
		return getOption(KEY_UID, "");
	}
	
	//----------------------------------------
	// Static methods
	//----------------------------------------

	public static String readUID(JPack core)
	{
		// Reads the UID straight from a raw pack, so ProductList can identify a pack before
		// wrapping it; returns null, not "", when the item is absent or unreadable.
		if(core.hasItem(KEY_UID))
		{
			try
			{
				return core.getString(KEY_UID);
			}
			catch(JPack.NoSuchElementException _e)
			{
			}
		}
		return null;
	}
}
