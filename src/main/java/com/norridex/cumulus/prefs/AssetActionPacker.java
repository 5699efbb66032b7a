package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * One packer record. Like a processor, its primary key is its position, stored under "Pos ".
 */
public class AssetActionPacker extends BaseManager {

	private static final int KEY_POSITION = JPack.buildKey("Pos ");
	private static final int KEY_TYPE = JPack.buildKey("MTyp");

	protected AssetActionPacker(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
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

} // AssetActionPacker
