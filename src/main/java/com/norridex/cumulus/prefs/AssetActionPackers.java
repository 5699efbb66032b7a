package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * List of packer records. Each child is registered under its list index as a string, and its path
 * uses AssetActionProcessor's position primary key.
 */
public class AssetActionPackers extends ListPackManager {
	

	protected AssetActionPackers(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
	
	
	public int countAssetActionPackers() {
		return coreData.countItems();
	}
	
	
	/**
	 * create a AssetActionPacker instance child of  this AssetActionPackers
	 *
	 */
	public AssetActionPacker createAssetActionPacker(int pos, int type) {
		// If a packer already exists at pos it is returned unchanged, and type is not applied.
		AssetActionPacker assetActionPacker = getAssetActionPacker(pos);
		if (assetActionPacker == null) {
			String posStr = String.valueOf(pos);
			// The path reuses AssetActionProcessor's position key and value, so a packer at pos 2
			// gets the value "2".
			assetActionPacker = new AssetActionPacker(JPack.newRecordPack(), saver, buildPath(path, AssetActionProcessor.getPKKeys(), AssetActionProcessor.getPKValues(pos)), preferences, changeManager);
			assetActionPacker.setType(type);
			assetActionPacker.setPosition(pos);
			// The pack is inserted at pos before it is registered under the same index string.
			insert(assetActionPacker.getPack(), pos);
			register(posStr, pos, assetActionPacker);
		}
		return assetActionPacker;
	}
	
	/**
	 * removes the specified AssetActionPacker instance from this component
	 *
	 */
	public void removePacker(int pos) throws JPack.NoSuchElementException {
		// Removes by the id registered at pos now: the index string a packer was registered under
		// no longer matches its position once an earlier one was removed.
		super.remove(getKey(pos));
	}
	
	/**
	 * returns the AssetActionPacker instance living at the specified position in this AssetActionPackers instance.
	 * returns null if no such instance could be found
	 *
	 */
	public AssetActionPacker getAssetActionPacker(int pos) {
		// On a cache miss every unregistered pack is wrapped and registered under its index, so
		// one lookup fills the cache. The result is null when no newly registered pack sits at
		// index pos.
		AssetActionPacker assetActionPacker = (AssetActionPacker) getBaseManager(pos);
		if (assetActionPacker == null) {
			int size = coreData.countItems();
			for (int i = 0; i < size; i++) {
			
				JPack core = null;
				try {
					core = coreData.getPackageAt(i);
							
				}
				catch (JPack.NoSuchElementException e) {
					//not possible;
				}
	
				String indexOfFoundPack = String.valueOf(i);
				if (!isRegistered(indexOfFoundPack)) {
					AssetActionPacker assetActionPackerTemp = new AssetActionPacker(core, saver, buildPath(path, AssetActionProcessor.getPKKeys(), AssetActionProcessor.getPKValues(i)), preferences, changeManager);
					register(indexOfFoundPack, i, assetActionPackerTemp);
					if (i == pos) assetActionPacker = assetActionPackerTemp;
				}								
									
			}
			
			return assetActionPacker;
		}				
	
		return assetActionPacker;
	}
		
	// reflection
	
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		return AssetActionPacker.class;
	}
	
	protected static boolean hasChildClasses() {
		return true;
	}
}
