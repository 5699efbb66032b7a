/*
 * Holds one user's preferences: the user's name plus the same kinds of child groups as the
 * server-wide settings, and an extra module list keyed MLRU. Children are built lazily. The first
 * call to a getter fetches the sub-pack under the child's code from this user's coreData, or falls
 * back to an empty list pack. It then wraps the pack in the child type, which shares this
 * manager's saver, preferences and change manager, and registers it for reuse. The static helpers
 * expose the user name as the single primary-key field, read either from a given string or from a
 * user's packed data.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

public class User extends BaseManager
{
	/**
	 * The shared group codes match those in ServerSettings, so a user's group and the server's
	 * group of the same kind sit under the same code in their own packs; UNam and MLRU appear only
	 * here.
	 */
	private static final String
		KEY_USER_NAME_STRING = "UNam",
		KEY_ASSET_HANDLING_SETS_STRING = "AHST",
		KEY_RECORD_VIEW_SETS_STRING = "RCVW",
		KEY_CATEGORY_VIEW_SETS_STRING = "CTVW",
		KEY_USER_MODULE_SETTINGS_STRING ="MoPr",
		KEY_USER_MODULE_LRU_STRING = "MLRU",
		KEY_ASSET_ACTIONS_STRING = "AASt",
		KEY_METADATA_TEMPLATES_STRING = "MDTL", 
		KEY_RECORD_QUERIES_STRING = "RQry",
		KEY_CATEGORY_QUERIES_STRING = "CQry";
		
	/**
	 * The int keys from JPack.buildKey address coreData and the child registry; the string forms
	 * feed buildPath, the class table and the primary-key names.
	 */
	private static final int KEY_USER_MODULE_SETTINGS =
		JPack.buildKey(KEY_USER_MODULE_SETTINGS_STRING),
		KEY_USER_MODULE_LRU = JPack.buildKey(KEY_USER_MODULE_LRU_STRING),
		KEY_USER_NAME = JPack.buildKey(KEY_USER_NAME_STRING),
		KEY_ASSET_HANDLING_SETS = JPack.buildKey(KEY_ASSET_HANDLING_SETS_STRING),
		KEY_RECORD_VIEW_SETS = JPack.buildKey(KEY_RECORD_VIEW_SETS_STRING),
		KEY_CATEGORY_VIEW_SETS = JPack.buildKey(KEY_CATEGORY_VIEW_SETS_STRING),
		KEY_ASSET_ACTIONS = JPack.buildKey(KEY_ASSET_ACTIONS_STRING),
		KEY_METADATA_TEMPLATES = JPack.buildKey(KEY_METADATA_TEMPLATES_STRING),
		KEY_RECORD_QUERIES = JPack.buildKey(KEY_RECORD_QUERIES_STRING),
		KEY_CATEGORY_QUERIES = JPack.buildKey(KEY_CATEGORY_QUERIES_STRING);
		
	/**
	 * Record code to child class for the nine child groups. UNam is absent because the name is a
	 * plain value, so getChildClass returns null for it.
	 */
	protected static Map pathEntryToClass = new HashMap();
	/**
	 * Single-element array naming the primary-key field. getPKKeys hands out this same array on
	 * every call, so its content is shared by all callers.
	 */
	private static String[] keys;

	static {
		// Nine entries, one per child getter, including the user-only MLRU list.
		pathEntryToClass.put(KEY_USER_MODULE_SETTINGS_STRING, ModulePreferencesList.class);
		pathEntryToClass.put(KEY_USER_MODULE_LRU_STRING, UserModuleLRUList.class);
		pathEntryToClass.put(KEY_ASSET_HANDLING_SETS_STRING, AssetHandlingSetList.class);
		pathEntryToClass.put(KEY_RECORD_VIEW_SETS_STRING, RecordViewSetList.class);
		pathEntryToClass.put(KEY_CATEGORY_VIEW_SETS_STRING, CategoryViewSetList.class);
		pathEntryToClass.put(KEY_METADATA_TEMPLATES_STRING, MetadataTemplatesList.class);
		pathEntryToClass.put(KEY_RECORD_QUERIES_STRING, RecordQueriesList.class);
		pathEntryToClass.put(KEY_CATEGORY_QUERIES_STRING, CategoryQueriesList.class);
		pathEntryToClass.put(KEY_ASSET_ACTIONS_STRING, AssetActionsList.class);
		// The key array and the arrays from getPKValues line up by index: position 0 is always the
		// user name.
		keys = new String[1];
		keys[0] = KEY_USER_NAME_STRING;
	}
	
	/**
	 * Returns the field names whose values identify a user; here that is only UNam.
	 */
	protected static String[] getPKKeys() {
		return keys;
	}
	
	/**
	 * Wraps an already-known name as the one primary-key value, giving the array {pk}.
	 */
	protected static String[] getPKValues(String pk) {
		return new String [] {pk};
	}
	
	/**
	 * Reads the name from packed user data. The single element is null when the pack has no name,
	 * so callers must accept a null key value.
	 */
	protected static String[] getPKValues(JPack core) {
		return new String [] { readName(core)};
	}
	
	/**
	 * Protected constructor; all state passed in is kept by BaseManager.
	 */
	protected User(JPack coreData, Saver saver, String path, PreferencesImpl preferences, BaseManager.ChangeManager changeManager)
	{
		super(coreData, saver, path, preferences, changeManager);
	}
	
	/**
	* Obtain the users name (may be null)
	* @return the name of this user 
	*/
	
	public String getName() {
		// Passing null as the default means a user pack without UNam yields null rather than an
		// error; the cast selects the String overload of getOption.
		return getOption(KEY_USER_NAME, (String)null);
	}
	
	/**
	* Obtain list which contains a list of ModulePreferencesList objects for this user
 	*/
	
	public ModulePreferencesList getUserModulePreferencesList()
	{
		// A missing registered child means not yet built; after the first call the registered
		// instance is returned.
		ModulePreferencesList userModulePreferencesList = (ModulePreferencesList)getBaseManager(KEY_USER_MODULE_SETTINGS);

		if(userModulePreferencesList == null) {
			JPack core = null;
			try {
				// Uses the same MoPr code as the server-wide list, but reads from this user's own
				// coreData.
				core = coreData.getPackage(KEY_USER_MODULE_SETTINGS);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			userModulePreferencesList = new ModulePreferencesList(core, saver, buildPath(KEY_USER_MODULE_SETTINGS_STRING), preferences, changeManager);
			register(KEY_USER_MODULE_SETTINGS, userModulePreferencesList);
		}
		
		return userModulePreferencesList;
	}

	public UserModuleLRUList getUserModuleLRUList()
	{
		// The MLRU list exists only for users. It follows the same create-once pattern and starts
		// empty when the user's pack has no MLRU entry.
		UserModuleLRUList userModuleLRUList = (UserModuleLRUList)getBaseManager(KEY_USER_MODULE_LRU);

		if(userModuleLRUList == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_USER_MODULE_LRU);
			} catch (JPack.NoSuchElementException e) {
				// fall through, build default preferences list
				core = JPack.newListPack();
			}
			userModuleLRUList = new UserModuleLRUList(core, saver, buildPath(KEY_USER_MODULE_LRU_STRING), preferences, changeManager);
			register(KEY_USER_MODULE_LRU, userModuleLRUList);
		}
		
		return userModuleLRUList;
	}

	public AssetHandlingSetList getAssetHandlingSetList()
	{
		// Create-once lookup under the AHST code.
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
		// Create-once lookup under the RQry code.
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
	 * Static, so a name can be read straight from a pack without building a User;
	 * getPKValues(JPack) relies on it.
	 */
	static String readName(JPack core)
	{
		try {
			// hasItem handles the usual absent case without an exception; the catch below covers a
			// NoSuchElementException from getString.
			return (core.hasItem(KEY_USER_NAME) ? core.getString(KEY_USER_NAME):null);
		} catch (JPack.NoSuchElementException e) {
			// Any lookup failure counts as no name, matching the null returned by getName.
			return null;
		}
	}

	/**
	 * Resolves a path entry by its record key after checkType. For example, "MLRU" returns
	 * UserModuleLRUList and "UNam" returns null.
	 */
	protected static Class getChildClass(PathEntry pathEntry)
	{
		checkType(pathEntry);
		return (Class) pathEntryToClass.get(pathEntry.getRecordKey());
	}
	
	protected static boolean hasChildClasses()
	{
		// Always true, reporting that users have child types, which are listed in
		// pathEntryToClass.
		return true;
	}
}
