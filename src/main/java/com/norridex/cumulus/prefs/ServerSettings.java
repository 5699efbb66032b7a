/*
 * Gives access to the server-wide preference groups. Each group is a child manager stored under a
 * four-character code inside the packed core data inherited from BaseManager. Each public getter
 * builds its child lazily. On the first call it takes the matching sub-pack from coreData, or an
 * empty list pack when there is none. It wraps that pack in the child type, sharing this manager's
 * saver, preferences and change manager plus a path built from the code, and registers it so later
 * calls reuse that instance. The static class table maps path entries back to child types.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

public class ServerSettings extends BaseManager
{
	/**
	 * Four-character record codes. The string form feeds buildPath and the class table, while the
	 * int form below addresses coreData and the child registry, so each pair must stay in step.
	 */
	private static final String KEY_ASSET_HANDLING_SETS_STRING = "AHST",
		KEY_RECORD_VIEW_SETS_STRING = "RCVW",
		KEY_CATEGORY_VIEW_SETS_STRING = "CTVW",
		KEY_ASSET_ACTIONS_STRING = "AASt",
		KEY_MODULE_SETTINGS_STRING = "MoPr",
		KEY_METADATA_TEMPLATES_STRING = "MDTL",
		KEY_RECORD_QUERIES_STRING = "RQry",
		KEY_CATEGORY_QUERIES_STRING = "CQry";
		
	/**
	 * Each int key is derived by JPack.buildKey from its code string once, at class load; changing
	 * a code string changes which sub-pack of existing data a getter reads.
	 */
	private static final int KEY_ASSET_HANDLING_SETS =
		JPack.buildKey(KEY_ASSET_HANDLING_SETS_STRING),
		KEY_RECORD_VIEW_SETS = JPack.buildKey(KEY_RECORD_VIEW_SETS_STRING),
		KEY_CATEGORY_VIEW_SETS = JPack.buildKey(KEY_CATEGORY_VIEW_SETS_STRING),
		KEY_ASSET_ACTIONS = JPack.buildKey(KEY_ASSET_ACTIONS_STRING),
		KEY_METADATA_TEMPLATES = JPack.buildKey(KEY_METADATA_TEMPLATES_STRING),
		KEY_MODULE_SETTINGS = JPack.buildKey(KEY_MODULE_SETTINGS_STRING),
		KEY_RECORD_QUERIES = JPack.buildKey(KEY_RECORD_QUERIES_STRING),
		KEY_CATEGORY_QUERIES = JPack.buildKey(KEY_CATEGORY_QUERIES_STRING);
	
	/**
	 * Maps a record code string to the child class stored under it and is read by getChildClass.
	 * It is a raw, mutable static map filled once in the static block below.
	 */
	protected static Map pathEntryToClass = new HashMap();
	
	static {
		// Eight entries, one per getter below; a new child group needs a code here as well as a
		// getter.
		pathEntryToClass.put(KEY_ASSET_HANDLING_SETS_STRING, AssetHandlingSetList.class);
		pathEntryToClass.put(KEY_MODULE_SETTINGS_STRING, ModulePreferencesList.class);
		pathEntryToClass.put(KEY_RECORD_VIEW_SETS_STRING, RecordViewSetList.class);
		pathEntryToClass.put(KEY_CATEGORY_VIEW_SETS_STRING, CategoryViewSetList.class);
		pathEntryToClass.put(KEY_ASSET_ACTIONS_STRING, AssetActionsList.class);
		pathEntryToClass.put(KEY_METADATA_TEMPLATES_STRING, MetadataTemplatesList.class);
		pathEntryToClass.put(KEY_RECORD_QUERIES_STRING, RecordQueriesList.class);
		pathEntryToClass.put(KEY_CATEGORY_QUERIES_STRING, CategoryQueriesList.class);
	}
	
	/**
	 * Protected, so instances come from this package or subclasses; all state passed in is held by
	 * BaseManager.
	 */
	protected ServerSettings(JPack coreData, Saver saver, String path, PreferencesImpl preferences, BaseManager.ChangeManager changeManager)
	{
		super(coreData, saver, path, preferences, changeManager);
	}
	
	/**
	* Obtain list which contains a list of ModulePreferencesList objects
 	*/
	
	public ModulePreferencesList getUserModulePreferencesList()
	{
		// The null check below treats a missing registered child as not yet built, so the pack is
		// read and the child constructed only on the first call for this manager.
		ModulePreferencesList userModulePreferencesList = (ModulePreferencesList)getBaseManager(KEY_MODULE_SETTINGS);

		if(userModulePreferencesList == null) {
			JPack core = null;
			try {
				// Absence of the sub-pack is signalled by NoSuchElementException, so a server
				// whose data has no module settings starts with an empty list instead of failing.
				core = coreData.getPackage(KEY_MODULE_SETTINGS);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			// The child's path is built from the same code string that keys pathEntryToClass,
			// which keeps the path and the class table consistent.
			userModulePreferencesList = new ModulePreferencesList(core, saver, buildPath(KEY_MODULE_SETTINGS_STRING), preferences, changeManager);
			// Registering before returning is what sends the next call down the cached branch; the
			// empty fallback pack is only handed to the child and is not put into coreData here.
			register(KEY_MODULE_SETTINGS, userModulePreferencesList);
		}
		
		return userModulePreferencesList;
	}

	public AssetHandlingSetList getAssetHandlingSetList()
	{
		// Same create-once pattern: the cached child if registered, otherwise the AHST sub-pack or
		// an empty list pack.
		AssetHandlingSetList assetHandlingSetList = (AssetHandlingSetList)getBaseManager(KEY_ASSET_HANDLING_SETS);
		if(assetHandlingSetList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_ASSET_HANDLING_SETS);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			assetHandlingSetList = new AssetHandlingSetList(core, saver, buildPath(KEY_ASSET_HANDLING_SETS_STRING), preferences, changeManager);
			register(KEY_ASSET_HANDLING_SETS, assetHandlingSetList);
		}
		return assetHandlingSetList;
	}
	
	public RecordViewSetList getRecordViewSetList()
	{
		// Create-once lookup under the RCVW code.
		RecordViewSetList recordViewSetList = (RecordViewSetList)getBaseManager(KEY_RECORD_VIEW_SETS);
		if(recordViewSetList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_RECORD_VIEW_SETS);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			recordViewSetList = new RecordViewSetList(core, saver, buildPath(KEY_RECORD_VIEW_SETS_STRING), preferences, changeManager);
			register(KEY_RECORD_VIEW_SETS, recordViewSetList);
		}
		return recordViewSetList;
	}
	
	public CategoryViewSetList getCategoryViewSetList()
	{
		// Create-once lookup under the CTVW code.
		CategoryViewSetList categoryViewSetList = (CategoryViewSetList)getBaseManager(KEY_CATEGORY_VIEW_SETS);
		if(categoryViewSetList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_CATEGORY_VIEW_SETS);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			categoryViewSetList = new CategoryViewSetList(core, saver, buildPath(KEY_CATEGORY_VIEW_SETS_STRING), preferences, changeManager);
			register(KEY_CATEGORY_VIEW_SETS, categoryViewSetList);
		}
		return categoryViewSetList;
	}

	public AssetActionsList getAssetActionsList()
	{
		// Create-once lookup under the AASt code.
		AssetActionsList assetActionsList = (AssetActionsList)getBaseManager(KEY_ASSET_ACTIONS);
		if(assetActionsList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_ASSET_ACTIONS);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			assetActionsList = new AssetActionsList(core, saver, buildPath(KEY_ASSET_ACTIONS_STRING), preferences, changeManager);
			register(KEY_ASSET_ACTIONS, assetActionsList);
		}
		return assetActionsList;
	}
	
	public MetadataTemplatesList getMetadataTemplatesList()
	{
		// Create-once lookup under the MDTL code.
		MetadataTemplatesList metadataTemplatesList = (MetadataTemplatesList)getBaseManager(KEY_METADATA_TEMPLATES);
		if(metadataTemplatesList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_METADATA_TEMPLATES);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			metadataTemplatesList = new MetadataTemplatesList(core, saver, buildPath(KEY_METADATA_TEMPLATES_STRING), preferences, changeManager);
			register(KEY_METADATA_TEMPLATES, metadataTemplatesList);
		}
		return metadataTemplatesList;
	}
	
	public RecordQueriesList getRecordQueriesList() {
		// Create-once lookup under the RQry code; a missing sub-pack again yields an empty list.
		RecordQueriesList recordQueriesList =
			(RecordQueriesList)getBaseManager(KEY_RECORD_QUERIES);
			
		if(recordQueriesList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_RECORD_QUERIES);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			recordQueriesList = new RecordQueriesList(core, saver, buildPath(KEY_RECORD_QUERIES_STRING), preferences, changeManager);
			register(KEY_RECORD_QUERIES, recordQueriesList);
		}
		
		return recordQueriesList;
	}
	
	public CategoryQueriesList getCategoryQueriesList() {
		// Create-once lookup under the CQry code.
		CategoryQueriesList categoryQueriesList =
			(CategoryQueriesList)getBaseManager(KEY_CATEGORY_QUERIES);
			
		if(categoryQueriesList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_CATEGORY_QUERIES);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			categoryQueriesList = new CategoryQueriesList(core, saver, buildPath(KEY_CATEGORY_QUERIES_STRING), preferences, changeManager);
			register(KEY_CATEGORY_QUERIES, categoryQueriesList);
		}
		
		return categoryQueriesList;
	}

	/**
	 * Resolves a path entry by its record key after checkType has run on it. For example, a record
	 * key of "RQry" returns RecordQueriesList, and a key not in the table returns null.
	 */
	protected static Class getChildClass(PathEntry pathEntry)
	{
		checkType(pathEntry);
		return (Class) pathEntryToClass.get(pathEntry.getRecordKey());
	}
	
	/**
	 * Always true, reporting that this manager has child types, which are listed in
	 * pathEntryToClass.
	 */
	protected static boolean hasChildClasses()
	{
		return true;
	}

}
