package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * One saver record. Like a processor, its primary key is its position, stored under "Pos ".
 */
public class AssetActionSaver extends BaseManager {

	private static final int KEY_POSITION = JPack.buildKey("Pos ");
	private static final int KEY_TYPE = JPack.buildKey("MTyp");

	protected AssetActionSaver(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}

	void setType(int value) {
		setOption(KEY_TYPE, value);
	}

	void setPosition(int position) {
		setOption(KEY_POSITION, position);
	}

	// reflection stuff

	protected static boolean hasChildClasses() {
		return false;
	}

} // AssetActionSaver
