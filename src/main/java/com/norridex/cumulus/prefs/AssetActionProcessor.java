package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * One processor record. Its primary key is its position, stored under "Pos ", which
 * AssetActionProcessors rewrites on every move or delete to follow the list order.
 */
public class AssetActionProcessor extends BaseManager {

	private static final String KEY_UID_STRING = "UID ";
	private static final int KEY_UID = JPack.buildKey(KEY_UID_STRING);	
	private static final String KEY_POSITION_STRING = "Pos ";
	private static final int KEY_POSITION = JPack.buildKey(KEY_POSITION_STRING);
	
	
	private static final int KEY_TYPE = JPack.buildKey("MTyp");
	private static final int KEY_NAME = JPack.buildKey("MNam");
	
	private static final int KEY_SHOW_UI = JPack.buildKey("ShUI");
	private static final int KEY_CONFIGURATION  = JPack.buildKey("Conf");
	private static final int KEY_IS_ACTIVE = JPack.buildKey("MAct");
	
	private static String[] keys = new String[1]; 	
	
	// definition of the structure of the preferences
	
	static {
		
		// primary key of a processor is its position
		keys[0] = KEY_POSITION_STRING;
		
	}

	protected AssetActionProcessor(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
	
	
	
	/**
	 * type of the processor.
	 */
	public int getType() {
		// -1 when no type is stored.
		return getOption(KEY_TYPE, -1);
	}
	
	void setType(int value) {
		setOption(KEY_TYPE, value);
	}
	
	/**
	 * position of the processor.
	 */
	public int getPosition() {
		// -1 when no position is stored, matching readPosition.
		return getOption(KEY_POSITION, -1);
	}
	
	void setPosition(int position) {
		setOption(KEY_POSITION, position);
	}
	
	/***
	 * install base module shows UI for this processor
	 */
	public boolean showUI()	{
	
		// Defaults to true when the option is unset.
		return getOption(KEY_SHOW_UI, true);
	}
	
	public void setShowUI(boolean value) {
		setOption(KEY_SHOW_UI, value);
	}
	
	/**
	 * Is this module active
	 */
	public boolean isActive()	{
	
		// Defaults to true when the option is unset.
		return getOption(KEY_IS_ACTIVE, true);
	}
	
	public void setIsActive(boolean value) {
		setOption(KEY_IS_ACTIVE, value);
	}
	
	/**
	 * module's configuration. the processor packs are used to hold the complete configuration of module
	 */
	public JPack getConfiguration(PackListener packListener) {
	
		// The listener added here stays attached until setConfiguration is called with it.
		addPackListener(packListener);
		return getOption(KEY_CONFIGURATION, JPack.newRecordPack());
	}
	
	public void setConfiguration(JPack config, PackListener packListener) {
		removePackListener(packListener);
		setOption(KEY_CONFIGURATION, config);
	}
	
	/**
	 * get UID, in lower case
	 */
	public String getUID() {
		
		String uid = getOption(KEY_UID, (String) null);
		// Only the read is lower-cased. setUID stores the value as given, so "ABC" reads back as
		// "abc".
		return uid != null ? uid.toLowerCase() : uid;
	}
	
	public void setUID(String uid) {
		setOption(KEY_UID, uid);
	}	
	
	/**
	 * moduleName.
	 */
	public String getModuleName() {
		return getOption(KEY_NAME, (String) null);
	}
	
	public void setModuleName(String value) {
		setOption(KEY_NAME, value);
	}
	
	/**
	 * Returns -1 when the position is missing or unreadable.
	 */
	static int readPosition(JPack core) {
		if (core.hasItem(KEY_POSITION)) {
			try {
				return core.getInt(KEY_POSITION);
			}
			catch (JPack.NoSuchElementException e) {
				//ignore
			}
		}
		return -1;
	}
	
	// reflection stuff
	
	protected static boolean hasChildClasses() {
		return false;
	}
	
	/**
	 * Position as a decimal string, e.g. 3 gives {"3"}. Packers and savers build their paths with
	 * it as well.
	 */
	public static String[] getPKValues(int newPos) {
		return new String[] { String.valueOf(newPos) };
	}
	
	
	public static String[] getPKKeys() {
		return keys;
	}
	
} // AssetActionProcessor
