package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List of processor records. Unlike packers and savers, children are registered under a GUID per
 * position held in position2RegistryKey, so a processor keeps its registry key while its position
 * changes. Every reorder must update both the stored position of each processor and this map.
 */
public class AssetActionProcessors extends ListPackManager  {
	
	// Key:Integer Pos (e.g. 4)
	// Value:String as registry key
	protected Map position2RegistryKey = new HashMap(2);
	
	protected AssetActionProcessors(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}

	
	public int countAssetActionProcessors() {
		return coreData.countItems();
	}
	
	/** 
	 * returns the position of all AssetActionProcessors of this AssetActionProcessors instance
	 * 
	 */
	public List getAssetActionProcessorPositions() {
		// Positions are read from each pack in list order, once the registered processors' packs
		// are folded in. A pack without a position contributes -1.
		savePack();
		int size = coreData.countItems();
		List result = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			JPack core;
			try {
				core = coreData.getPackageAt(i);
				result.add(new Integer(AssetActionProcessor.readPosition(core)));
			}
			catch (JPack.NoSuchElementException e) {
				//not possible		
			}
	
		}
		return result;		
	}
	
	/**
	 * returns a list of the AssetActionProcessor instances that live within
	 */
	public List getAssetActionProcessors() {
		List poss = getAssetActionProcessorPositions();
		List result = new ArrayList(poss.size());
		for (Iterator iterator = poss.iterator(); iterator.hasNext();) {
			int pos = ((Integer) iterator.next()).intValue();
			result.add(getAssetActionProcessor(pos));
		}
		return result;
	}
	
	/**
	 * deletes the asset action processor at the passed row
	 * 
	 * @param row
	 */
	public void deleteAssetActionProcessor(int row) {
		// The key is fetched before removal so that the registry entry for that row is the one
		// removed.
		String key = getRegistryKey(row);
		super.remove(key);
		position2RegistryKey.remove(new Integer(row));
		// Builds the map again with later processors shifted down by one. Example: deleting row 1
		// of 0..3 maps old 2 to 1 and old 3 to 2, each keeping its GUID. getRegistryKey still reads
		// the old map until temp replaces it below.
		Map temp = new HashMap(position2RegistryKey.size());
		List assetActionProcessors = getAssetActionProcessors();
		for (Iterator iter = assetActionProcessors.iterator(); iter.hasNext();) {
			AssetActionProcessor processor = (AssetActionProcessor) iter.next();
			int posOfPro = processor.getPosition();
			if (posOfPro > row) {
				temp.put(new Integer(posOfPro - 1), getRegistryKey(posOfPro));
				processor.setPosition(posOfPro - 1);
			}
			else {
				temp.put(new Integer(posOfPro), getRegistryKey(posOfPro));
			}
		}
		position2RegistryKey = temp;
	}
	
	/**
	 * appends a new processor at the end of the list
	 *
	 * @param type
	 * @param uid
	 * @param name
	 */
	public synchronized AssetActionProcessor appendAssetActionProcessor(int type, String uid, String name) {
		// The new position equals the current count, so positions 0..n-1 extend to n.
		int newPos = countAssetActionProcessors();
		AssetActionProcessor assetActionProcessor = new AssetActionProcessor(JPack.newRecordPack(), saver, buildPath(path, AssetActionProcessor.getPKKeys(), AssetActionProcessor.getPKValues(newPos)), preferences, changeManager);
		assetActionProcessor.setType(type);
		assetActionProcessor.setUID(uid);
		assetActionProcessor.setModuleName(name);
		assetActionProcessor.setPosition(newPos);
		append(assetActionProcessor.getPack());
		register(getRegistryKey(newPos), newPos, assetActionProcessor);
		return assetActionProcessor;
	}
	
	// returns the registry key for a position, creating a new one if none exists yet
	private String getRegistryKey(int pos) {
		Integer posKey = new Integer(pos);
		String key = (String) position2RegistryKey.get(posKey);
		if (key == null) {
			key = (new GUID()).toString();
			position2RegistryKey.put(posKey, key);
		}		
		return key;
	}
	
	/**
	 * returns the processor at the passed position, registering all not yet registered processors
	 * 
	 * @param pos
	 */
	public AssetActionProcessor getAssetActionProcessor(int pos) {
		// On a miss, every pack is wrapped and registered under the key for its stored position,
		// not its list index. The result is null when no newly registered pack stores position
		// pos.
		String keyForPos = getRegistryKey(pos);
		AssetActionProcessor assetActionProcessor = (AssetActionProcessor) getBaseManager(keyForPos);
		if (assetActionProcessor == null) {
			int size = coreData.countItems();
			for (int i = 0; i < size; i++) {
			
				JPack core = null;
				try {
					core = coreData.getPackageAt(i);
							
				}
				catch (JPack.NoSuchElementException e) {
					//not possible
				}
	
				int posFound = AssetActionProcessor.readPosition(core);
				String keyOfFoundPack = getRegistryKey(posFound);
				if (!isRegistered(keyOfFoundPack)) {
					AssetActionProcessor assetActionProcessorTemp = new AssetActionProcessor(core, saver, buildPath(path, AssetActionProcessor.getPKKeys(), AssetActionProcessor.getPKValues(posFound)), preferences, changeManager);
					register(keyOfFoundPack, posFound, assetActionProcessorTemp);
					if (posFound == pos) assetActionProcessor = assetActionProcessorTemp;
				}								
									
			}
			
			return assetActionProcessor;
		}				
	
		return assetActionProcessor;
	}
	
	
	/**
	 * 
	 * @param row
	 * @throws com.norridex.cumulus.utils.JPack.NoSuchElementException
	 */
	public void moveUp(int row)  throws JPack.NoSuchElementException {
		// Row 0 does nothing. The packs are swapped first, then both keys are read from the old
		// map, so the two GUIDs can be exchanged. Example: row 2 moves to 1 and the processor at 1
		// moves to 2.
		if (row > 0) {
			super.moveUp(row);
			String keyForRow = getRegistryKey(row);
			String keyForRowBelow = getRegistryKey(row - 1);
			// Both lookups still resolve through the old map, so processorRow is the one that was
			// at row.
			AssetActionProcessor processorRow = getAssetActionProcessor(row);
			AssetActionProcessor processorRowBelow = getAssetActionProcessor(row - 1);
			processorRow.setPosition(row - 1);
			processorRowBelow.setPosition(row);
			position2RegistryKey.put(new Integer(row - 1), keyForRow);
			position2RegistryKey.put(new Integer(row), keyForRowBelow);
		}
	}

	/**
	 * 
	 * @param row
	 * @throws com.norridex.cumulus.utils.JPack.NoSuchElementException
	 */
	public void moveUpToTop(int row) throws JPack.NoSuchElementException {
		if (row > 0) {
			super.moveUpToTop(row);
			// Example: moving row 2 of 0..3 to the top gives 0 to 1, 1 to 2, 2 to 0, with 3
			// unchanged.
			Map temp = new HashMap(position2RegistryKey.size());
			List assetActionProcessors = getAssetActionProcessors();
			for (Iterator iter = assetActionProcessors.iterator(); iter.hasNext();) {
				AssetActionProcessor processor = (AssetActionProcessor) iter.next();
				int posOfPro = processor.getPosition();
				if (posOfPro < row) {
					temp.put(new Integer(posOfPro + 1), getRegistryKey(posOfPro));
					processor.setPosition(posOfPro + 1);
				}
				else if (posOfPro == row) {
					temp.put(new Integer(0), getRegistryKey(row));
					processor.setPosition(0);
				}
				else {
					temp.put(new Integer(posOfPro), getRegistryKey(posOfPro));
				}
			}
			position2RegistryKey = temp;
		}
	}
	
	/**
	 * 
	 * @param row
	 * @throws com.norridex.cumulus.utils.JPack.NoSuchElementException
	 */
	public void moveDown(int row)  throws JPack.NoSuchElementException {
		// Only rows 0..count-2 can move down. The last row is left as is.
		if ((row > -1) && (row < coreData.countItems() - 1)) {
			super.moveDown(row);
			String keyForRow = getRegistryKey(row);
			String keyForRowAfter = getRegistryKey(row + 1);
			AssetActionProcessor processorRow = getAssetActionProcessor(row);
			AssetActionProcessor processorRowAfter = getAssetActionProcessor(row + 1);
			processorRow.setPosition(row + 1);
			processorRowAfter.setPosition(row);
			position2RegistryKey.put(new Integer(row + 1), keyForRow);
			position2RegistryKey.put(new Integer(row), keyForRowAfter);
		}
	}
	
	/***
	 * 
	 * @param row
	 * @throws com.norridex.cumulus.utils.JPack.NoSuchElementException
	 */
	public void moveDownToEnd(int row)  throws JPack.NoSuchElementException {
		if ((row > -1) && (row < coreData.countItems() - 1)) {
			super.moveDownToEnd(row);
			Map temp = new HashMap(position2RegistryKey.size());
			List assetActionProcessors = getAssetActionProcessors();
			for (Iterator iter = assetActionProcessors.iterator(); iter.hasNext();) {
				AssetActionProcessor processor = (AssetActionProcessor) iter.next();
				int posOfPro = processor.getPosition();
				if (posOfPro > row) {
					temp.put(new Integer(posOfPro - 1), getRegistryKey(posOfPro));
					processor.setPosition(posOfPro - 1);
				}
				else if (posOfPro == row) {
					// The moved processor takes the last index. Example: row 1 of 0..3 gives 1 to
					// 3, 2 to 1, 3 to 2, with 0 unchanged.
					int newpos = coreData.countItems() - 1;
					temp.put(new Integer(newpos), getRegistryKey(row));
					processor.setPosition(newpos);
				}
				else {
					temp.put(new Integer(posOfPro), getRegistryKey(posOfPro));
				}
			}
			position2RegistryKey = temp;
		}
	}
	
	// reflection
	
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		return AssetActionProcessor.class;
	}
	
	protected static boolean hasChildClasses() {
		return true;
	}
	
} // AssetActionProcessors
