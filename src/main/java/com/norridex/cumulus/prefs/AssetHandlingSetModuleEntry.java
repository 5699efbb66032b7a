/*
 * Each instance wraps one module entry of an asset handling set, whose single primary-key column
 * is "UID ". The accessors cover the entry's name, type and active flag. readUID reads the raw UID
 * from a pack without building a wrapper.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * This class allows access to a module entry of an asset handling set in the preferences
 */
public class AssetHandlingSetModuleEntry extends BaseManager
	{
	/**
	 * The trailing space keeps the key four characters long, like every other key here.
	 */
	public static final String	KEY_UID_STRING = "UID ";
	public static final int		KEY_UID = JPack.buildKey(KEY_UID_STRING);
	
	public static final int		KEY_NAME = JPack.buildKey("MNam");
	public static final int		KEY_TYPE = JPack.buildKey("MTyp");
	private static final int	KEY_MODULE_IS_ACTIVE = JPack.buildKey("APMA");
	
	private static String[] keys;
	static
		{
		keys = new String[1];
		keys[0] = KEY_UID_STRING;
		}

	protected static String[] getPKKeys()
		{
		return keys;
		}
	
	protected static String[] getPKValues(final String uid)
		{
		String[] values = new String[1];
		values[0] = uid;
		return values;
		}
	
	protected static String[] getPKValues(final JPack core)
		{
		String[] values = new String[1];
		values[0] = readUID(core);
		return values;
		}
	
	protected AssetHandlingSetModuleEntry(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager)
		{
		super(coreData, saver, path, preferences, changeManager);
		}

	public String getName()
		{
		return getOption(KEY_NAME, (String)null);
		}
	
	void setName(String name)
		{
		setOption(KEY_NAME, name);
		}
	
	public String getUID()
		{
		String ret = getOption(KEY_UID, (String)null);
		// Lowercases the stored value, e.g. "AB12" gives "ab12", and returns null unchanged;
		// readUID returns the stored value without lowercasing.
		return ret == null ? ret : ret.toLowerCase();
		}
	
	void setUID(String uid)
		{
		setOption(KEY_UID, uid);
		}
	
	public int getType()
		{
		// Returns -1 when the entry has no type item.
		return getOption(KEY_TYPE, -1);
		}
	
	void setType(int value)
		{
		setOption(KEY_TYPE, value);
		}
	
	public boolean isActive()
		{
		return getOption(KEY_MODULE_IS_ACTIVE, false);
		}

	public void setActive(boolean active)
		{
		setOption(KEY_MODULE_IS_ACTIVE, active);
		}

	public static String readUID(final JPack core)
		{
		String uid = null;
		try
			{
			// When the UID item is absent, or getString throws NoSuchElementException, the method
			// returns null.
			if(core.hasItem(KEY_UID))
				{
				uid = core.getString(KEY_UID);
				}
			}
		catch(JPack.NoSuchElementException e)
			{
			// ignore
			}
		return uid;
		}
	
	protected static boolean hasChildClasses()
		{
		return false;
		}
	}
