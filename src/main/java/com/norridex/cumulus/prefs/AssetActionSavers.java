/*
 * Manages the ordered list of savers inside an asset action, keeping one manager per pack. Each
 * manager is registered under its list index as a string. Creating a saver at a position first
 * asks for the saver at that position. A lookup miss wraps and registers every pack in the list
 * that is not yet registered. Child paths are built with AssetActionProcessor's position key and
 * position values.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionSavers extends ListPackManager {
	

	protected AssetActionSavers(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
	
	
	public int countAssetActionSavers() {
		return coreData.countItems();
	}	
	
	/**
	 * create a AssetActionSaver instance child of  this AssetActionSavers
	 *
	 */
	public AssetActionSaver createAssetActionSaver(int pos, int type) {
		// If a saver already exists at pos, it is returned and type is ignored.
		AssetActionSaver assetActionSaver = getAssetActionSaver(pos);
		if (assetActionSaver == null) {
			String posStr = String.valueOf(pos);
			assetActionSaver = new AssetActionSaver(JPack.newRecordPack(), saver, buildPath(path, AssetActionProcessor.getPKKeys(), AssetActionProcessor.getPKValues(pos)), preferences, changeManager);
			assetActionSaver.setType(type);
			assetActionSaver.setPosition(pos);
			insert(assetActionSaver.getPack(), pos);
			// The saver is registered under the position string, the same key the lookup loop uses
			// for the pack at that index.
			register(posStr, pos, assetActionSaver);
		}
		return assetActionSaver;
	}
	
	
	/**
	 * returns the AssetActionSaver instance living at the specified position, or null if none could be found
	 * 
	 * @param pos
	 */
	public AssetActionSaver getAssetActionSaver(int pos) {
		
		AssetActionSaver assetActionSaver = (AssetActionSaver) getBaseManager(pos);
		if (assetActionSaver == null) {
			int size = coreData.countItems();
			// One miss registers all unregistered packs. Example: with 3 packs and none
			// registered, a call for pos 1 registers "0", "1" and "2" and returns the wrapper at
			// index 1.
			for (int i = 0; i < size; i++) {
			
				JPack core = null;
				try {
					core = coreData.getPackageAt(i);
							
				}
				catch (JPack.NoSuchElementException e) {
					//not possible
				}
	
				String indexOfFoundPack = String.valueOf(i);
				if (!isRegistered(indexOfFoundPack)) {
					AssetActionSaver assetActionSaverTemp = new AssetActionSaver(core, saver, buildPath(path, AssetActionProcessor.getPKKeys(), AssetActionProcessor.getPKValues(i)), preferences, changeManager);
					register(indexOfFoundPack, i, assetActionSaverTemp);
					if (i == pos) assetActionSaver = assetActionSaverTemp;
				}								
									
			}
			
			// Stays null when pos lies outside 0 to size-1.
			return assetActionSaver;
		}				
	
		return assetActionSaver;
	}
	
	// reflection
	
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		return AssetActionSaver.class;
	}
	
	protected static boolean hasChildClasses() {
		return true;
	}
	
}
