/*
 * Manages one named asset action in the preferences tree. It stores the action's name, which is
 * its primary key, a default flag, and whether it uses an asset handling set along with that set's
 * name. It also holds three child list managers for processors, packers and savers. Each child
 * getter first looks for a child already registered under that child's key. If none is found, it
 * wraps the stored sub-pack in a new manager whose path adds the child's record key, then
 * registers it. The static helpers supply the primary key and resolve the child class from a path
 * entry.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

public class AssetAction extends BaseManager {

	private static final int KEY_DEFAULT_SET = JPack.buildKey("IDEF");
	private static final int KEY_USE_AHS = JPack.buildKey("UAHS");
	private static final int KEY_AHS_NAME = JPack.buildKey("AHS ");
	private static final String KEY_NAME_STRING = "SNam";
	private static final int KEY_NAME = JPack.buildKey(KEY_NAME_STRING);
	
	private static final String KEY_PROCESSORS_STRING = "AAPr";
	private static final int KEY_PROCESSORS = JPack.buildKey(KEY_PROCESSORS_STRING);
	private static final String KEY_PACKER_STRING = "AAPa";
	private static final int KEY_PACKER = JPack.buildKey(KEY_PACKER_STRING);

	private static final String KEY_SAVER_STRING = "AASa";
	private static final int KEY_SAVER = JPack.buildKey(KEY_SAVER_STRING);
	
	/**
	 * Maps a record key string to a child manager class; getChildClass reads this map.
	 */
	protected static Map pathEntryToClass = new HashMap();
	/**
	 * Every caller of getPKKeys receives this same one-element array.
	 */
	private static String[] keys;
	
	// definition of the structure of the preferences
	
	static {  					
		// Maps each child record key to its manager class so getChildClass can resolve a path
		// entry.
		pathEntryToClass.put(KEY_PROCESSORS_STRING, AssetActionProcessors.class);
		pathEntryToClass.put(KEY_PACKER_STRING, AssetActionPackers.class);
		pathEntryToClass.put(KEY_SAVER_STRING, AssetActionSavers.class);
	
		// primary key of an AssetAction is its name
		keys = new String[1];
		keys[0] = KEY_NAME_STRING;
	}
	

	protected static String[] getPKKeys() {
		return keys;
	}

	/**
	 * Gives the values in the same order as getPKKeys, so the name goes with the single name key.
	 */
	protected static String[] getPKValues(String name) {
		return new String[] { name };
	}
	
	/**
	 * If the pack holds no name, readName returns null, so the array holds a single null.
	 */
	protected static String[] getPKValues(JPack core) {
		return new String[] { readName(core) };
	}
	
	
	protected AssetAction(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
	
	/**
	 * name of AssetAction.
	 */
	public String getName() {
		// Returns null when no name has been stored.
		return getOption(KEY_NAME, (String) null);
	}
	
	void setName(String value) {
		setOption(KEY_NAME, value);
	}
	
	public boolean getIsDefault() {
		return getOption(KEY_DEFAULT_SET, false);
	}
	
	public void setIsDefault(boolean value) {
		setOption(KEY_DEFAULT_SET, value);
	}
	
	/**
	 * does this AssetAction use an AssetHandlingSet?
	 */
	public boolean useAssetHandlingSet() {
		return getOption(KEY_USE_AHS, false);
	}
	
	public void setUseAssetHandlingSet(boolean value) {
		setOption(KEY_USE_AHS, value);
	}
	
	public String getAssetHandlingSet() {
		return getOption(KEY_AHS_NAME, (String) null);
	}
	
	public void setAssetHandlingSet(String value) {
		setOption(KEY_AHS_NAME, value);
	}
	
	/**
	 * returns the AssetActionProcessors instance that directly lives within this AssetAction
	 */
	public AssetActionProcessors getAssetActionProcessors() {
		// A non-null result means this child was registered by an earlier call, so repeated calls
		// share one instance and its state.
		AssetActionProcessors action = (AssetActionProcessors) getBaseManager(KEY_PROCESSORS);
		if (action == null) {
			// If no processors pack is stored yet, the list fallback pack is used as the starting
			// data.
			JPack core = getOption(KEY_PROCESSORS, FallbackProvider.getListPackFallback());
			action = new AssetActionProcessors(core, saver, buildPath(KEY_PROCESSORS_STRING), preferences, changeManager);
			register(KEY_PROCESSORS, action);
		}
		return action;
	}	
	
	
	/**
	 * returns the AssetActionPackers instance that directly lives within this AssetAction
	 */
	public AssetActionPackers getAssetActionPackers() {
		AssetActionPackers action = (AssetActionPackers) getBaseManager(KEY_PACKER);
		if (action == null) {
			JPack core = getOption(KEY_PACKER, FallbackProvider.getListPackFallback());
			action = new AssetActionPackers(core, saver, buildPath(KEY_PACKER_STRING), preferences, changeManager);
			register(KEY_PACKER, action);
		}
		return action;
	}
	
	
	/**
	 * returns the AssetActionSavers instance that directly lives within this AssetAction
	 */
	public AssetActionSavers getAssetActionSavers() {
		AssetActionSavers action = (AssetActionSavers) getBaseManager(KEY_SAVER);
		if (action == null) {
			JPack core = getOption(KEY_SAVER, FallbackProvider.getListPackFallback());
			action = new AssetActionSavers(core, saver, buildPath(KEY_SAVER_STRING), preferences, changeManager);
			register(KEY_SAVER, action);
		}
		return action;
	}
	
	/**
	 * Returns null both when the name item is absent and when reading it throws
	 * NoSuchElementException.
	 */
	static String readName(JPack core) {
		try {
			if (core.hasItem(KEY_NAME)) {
				return core.getString(KEY_NAME);
			}
		}
		catch (JPack.NoSuchElementException e) {
			//ignore
		}
		return null;
	}
	
	// reflection stuff
	
	protected static boolean hasChildClasses() {
		return true;
	}
		
	/**
	 * Returns null for any record key other than the three placed in the map by the static block.
	 */
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		return (Class) pathEntryToClass.get(pathEntry.getRecordKey());
	}
	
	
} // AssetAction
