/*
 * Keeps an ordered list of template-entry packs in coreData and wraps each pack in a
 * MetadataTemplateEntry on demand, registering the wrapper under its GUID and list position so
 * later lookups reuse it. getEntry fills the registry lazily, createEntry appends a new pack only
 * when no entry has that GUID, and delete removes the pack but leaves the wrapper registered.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetadataTemplateEntryList extends ListPackManager {
	/**
	 * Constructor.
	 */
	public MetadataTemplateEntryList(JPack coreData, Saver saver,
		String path, PreferencesImpl preferences, BaseManager.ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
	
	protected static Class getChildClass (PathEntry pathEntry) {
		checkType(pathEntry);
		return MetadataTemplateEntry.class;
	}

	protected static boolean hasChildClasses() {
		return true;
	}
	
	/**
	 * Return the number of entries stored in this list.
	 */
	public int countEntries () {
		return coreData.countItems();
	}
	
	/** returns a list of the entry UIDs */
	public List getEntryUIDs () {
		// Result position i holds the GUID of pack i, in list order.
		int maxSize = coreData.countItems();
		ArrayList result = new ArrayList (maxSize);
		
		for (int i = 0; i < maxSize; i++) {
			JPack core = null;
			try {
				core = coreData.getPackageAt (i);
			} catch (JPack.NoSuchElementException e) {
			} 
			result.add (MetadataTemplateEntry.readUID (core));
		}
		return result;
	}
	
	/** returns a list of MetadataTemplateEntry objects */
	public List getEntries () {
		// Each GUID goes through getEntry, so the first lookup also registers every entry not yet
		// registered.
		List entryGUIDs = getEntryUIDs();
		List result = new ArrayList (entryGUIDs.size());
		Iterator iterator = entryGUIDs.iterator();
		while (iterator.hasNext()) {
			result.add(getEntry((String)iterator.next()));
		}
		return result;
	}
	
	public MetadataTemplateEntry getEntry (String uid) {
		// On a registry miss, every pack is scanned and each unregistered one is registered at its
		// index. Example: with GUIDs A, B, C and only A registered, getEntry("C") registers B at 1
		// and C at 2 and returns C's wrapper. Returns null when no GUID matches.
		MetadataTemplateEntry entry = (MetadataTemplateEntry) getBaseManager (uid);
		if (entry == null) {
			int maxSize = coreData.countItems();
			for (int i = 0; i < maxSize; i++) {
				JPack corePack = null;
				try {
					corePack = coreData.getPackageAt (i);
				} catch (JPack.NoSuchElementException e) {
				}
				// Calling toString on the result requires each scanned pack to carry a GUID.
				String tempGUID = MetadataTemplateEntry.readUID (corePack).toString();
				if (!isRegistered (tempGUID)) {
					MetadataTemplateEntry tempEntry = 
						new MetadataTemplateEntry (corePack, saver,
							buildPath (path, MetadataTemplateEntry.getPKKeys(), MetadataTemplateEntry.getPKValues(tempGUID)),
							preferences, changeManager);
					register (tempGUID, i, tempEntry);
					if (tempGUID.equals (uid)) {
						entry = tempEntry;
					}
				}
			}
		}
		
		return entry;
	}
	
	public MetadataTemplateEntry createEntry (String uid, String name, int fieldType, int valueIntepretation) {
		// When the GUID already exists, that entry is returned unchanged and the name, type and
		// interpretation arguments are ignored.
		MetadataTemplateEntry metadataTemplateEntry = getEntry(uid);
		
		if (metadataTemplateEntry == null) {
			// create package
			JPack pack = JPack.newRecordPack();
			
			// create object
			
			metadataTemplateEntry = new MetadataTemplateEntry (
				pack, saver, buildPath (path, MetadataTemplateEntry.getPKKeys(), MetadataTemplateEntry.getPKValues(uid)),
				preferences, changeManager);
			
			// set options/preferences
			metadataTemplateEntry.setFieldUID (uid);
			// These values are written into the new pack before it is appended, so the list never
			// holds a pack without its GUID, name and type.
			metadataTemplateEntry.setName(name);
			metadataTemplateEntry.setFieldType (fieldType);
			metadataTemplateEntry.setValueInterpretation (valueIntepretation);
			
			// append pack to list
			int pos = append (pack);
			
			// register object
			register (uid, pos, metadataTemplateEntry);
		}
		
		return metadataTemplateEntry;
	}
	
	/**
	 * The pack is removed by its GUID, which must still be set on the passed entry.
	 */
	public void delete (MetadataTemplateEntry metadataTemplateEntry) {
		// delete pack
		super.remove (metadataTemplateEntry.getFieldUID());
		// DO NOT delete it from the registry as it might still be in use.
	}
}
