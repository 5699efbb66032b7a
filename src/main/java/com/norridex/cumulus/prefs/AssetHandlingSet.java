/*
 * Each instance wraps one asset handling set record held in a JPack and exposes its options as
 * typed getters and setters. Each getter pairs a four-character key built by JPack.buildKey with a
 * default value that is returned when the option is unset. The set's name, stored under "SNam", is
 * its only primary-key column, and AssetHandlingSetList uses it to build each set's path. Child
 * lists are created lazily on first request. Each one wraps either the sub-pack found in coreData
 * or a new empty list pack, and is registered under its int key, which getBaseManager checks first
 * on later calls. The static pathEntryToClass map gives path resolution the child class for each
 * record key string.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows access to a asset handling set in the preferences.
 */
public class AssetHandlingSet extends BaseManager
	{
	/**
	 * The name key is kept both as a string and as an int: the string is the primary-key column
	 * name placed in keys, and the int is used for pack lookups in getName, setName and readName.
	 */
	private static final String	KEY_NAME_STRING = "SNam";
	private static final int		KEY_NAME = JPack.buildKey(KEY_NAME_STRING);
	
	/**
	 * Public option keys, each packed from a four-character code; each getter below pairs its key
	 * with a fixed default, and these defaults differ from key to key.
	 */
	public static final int		KEY_CREATE_THUMBNAIL_FROM = JPack.buildKey("CTFR");
	public static final int		KEY_THUMBNAIL_SIZE = JPack.buildKey("THSI");
	public static final int		KEY_THUMBNAIL_SIZE_OTHER = JPack.buildKey("THSO");
	public static final int		KEY_THUMBNAIL_OPTIMIZE_THUMBNAIL = JPack.buildKey("THOT");
	public static final int		KEY_ADD_AND_UPDATE = JPack.buildKey("CWCT");
	public static final int		KEY_ADD_OR_IGNORE_DUPLICATES = JPack.buildKey("CDUP");
	public static final int		KEY_NEVER_OR_SILENTLY_OR_ALWAYS = JPack.buildKey("CWMD");
	public static final int		KEY_ALLOW_DUPS_OR_KEEP_UNIQUE = JPack.buildKey("CCNa");
	public static final int		KEY_THUMBNAIL_QUALITY_LINEART = JPack.buildKey("TQLA");
	public static final int		KEY_THUMBNAIL_QUALITY_COLOR = JPack.buildKey("TQCR");
	public static final int		KEY_THUMBNAIL_QUALITY_GRAYSCALE = JPack.buildKey("TQGS");
	public static final int		KEY_COPY_OR_REFERENCE = JPack.buildKey("CCAL");
	public static final int		KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION = JPack.buildKey("DAAC");
	public static final int		KEY_RESOLVE_OR_IGNORE = JPack.buildKey("CLiA");
	public static final int		KEY_AUTO_ADD_NEW_FILTER_FORMATS = JPack.buildKey("AANF");
	public static final int		KEY_CATALOG_UNKNOWN_FORMATS = JPack.buildKey("CUnF");
	public static final int		KEY_DEFAULT_SET = JPack.buildKey("IDEF");
	
	/**
	 * Each child record has its key as both a string and an int. The string feeds pathEntryToClass
	 * and buildPath, and the int feeds coreData.getPackage, getBaseManager and register.
	 */
	private static final String	KEY_FORMAT_LIST_STRING = "AHFo";
	private static final int		KEY_FORMAT_LIST = JPack.buildKey(KEY_FORMAT_LIST_STRING);
	private static final String	KEY_FILTER_LIST_STRING = "AHFi";
	private static final int		KEY_FILTER_LIST = JPack.buildKey(KEY_FILTER_LIST_STRING);
	
	private static final String	KEY_ASSET_STORAGE_STRING = "AAAS";
	private static final int		KEY_ASSET_STORAGE = JPack.buildKey(KEY_ASSET_STORAGE_STRING);
	
	private static final String	KEY_ASSET_PROCESSOR_STRING = "AAAP";
	private static final int		KEY_ASSET_PROCESSOR = JPack.buildKey(KEY_ASSET_PROCESSOR_STRING);
	
	private static final String	KEY_ASSET_METADATA_STRING = "AAMD";
	private static final int		KEY_ASSET_METADATA = JPack.buildKey(KEY_ASSET_METADATA_STRING);
	
	private static final String	KEY_ASSET_GENERAL_PURPOSE_STRING = "AGPM";
	private static final int		KEY_ASSET_GENERAL_PURPOSE = JPack.buildKey(KEY_ASSET_GENERAL_PURPOSE_STRING);
	
	private static final String	KEY_MODULE_SETTINGS_STRING = "MoPr";
	private static final int		KEY_MODULE_SETTINGS = JPack.buildKey(KEY_MODULE_SETTINGS_STRING);
	
	/**
	 * A raw static map, shared by all instances, from record key string to child class, filled
	 * once in the static block below and read only by getChildClass.
	 */
	protected static Map pathEntryToClass = new HashMap();
	
	static
		{
		// Module settings get their own list class, unlike the module lists registered below.
		pathEntryToClass.put(KEY_MODULE_SETTINGS_STRING, ModulePreferencesList.class);
		
		// The four asset module lists share one class.
		pathEntryToClass.put(KEY_ASSET_METADATA_STRING, AssetModuleList.class);
		pathEntryToClass.put(KEY_ASSET_GENERAL_PURPOSE_STRING, AssetModuleList.class);
		pathEntryToClass.put(KEY_ASSET_PROCESSOR_STRING, AssetModuleList.class);
		pathEntryToClass.put(KEY_ASSET_STORAGE_STRING, AssetModuleList.class);
		
		// The format and filter lists each have a dedicated class, so a path entry "AHFo" resolves
		// to AssetFormatsList and "AHFi" to AssetFiltersList.
		pathEntryToClass.put(KEY_FORMAT_LIST_STRING, AssetFormatsList.class);
		pathEntryToClass.put(KEY_FILTER_LIST_STRING, AssetFiltersList.class);
		}
	
	/**
	 * A one-element array naming the primary-key column; getPKKeys hands out this same array
	 * object, so a caller that wrote into it would change it for every later caller.
	 */
	private static String[] keys;
	static
		{
		keys = new String[1];
		keys[0] = KEY_NAME_STRING;
		}
	
	protected static String[] getPKKeys()
		{
		return keys;
		}
	
	/**
	 * Builds a fresh one-element array that lines up with keys, e.g. "Photos" gives {"Photos"};
	 * AssetHandlingSetList passes it with getPKKeys to buildPath when it creates, copies or
	 * renames a set.
	 */
	protected static String[] getPKValues(final String name)
		{
		String[] values = new String[1];
		values[0] = name;
		return values;
		}
	
	/**
	 * Same as the string form but takes the name from the pack through readName, so the single
	 * value is null when the pack has no name item.
	 */
	protected static String[] getPKValues(final JPack core)
		{
		String[] values = new String[1];
		values[0] = readName(core);
		return values;
		}
	
	protected AssetHandlingSet(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager)
		{
		super(coreData, saver, path, preferences, changeManager);
		}
	
	public String getName()
		{
		// Returns null, not an empty string, when the set has no name item.
		return getOption(KEY_NAME, (String)null);
		}
	
	/**
	 * Package-private so that only code in this package, such as AssetHandlingSetList.copy and
	 * rename, can change the name; those callers also rebuild the path, because the name is the
	 * primary key.
	 */
	void setName(String value)
		{
		setOption(KEY_NAME, value);
		}
	
	/**
	 * @return getOption(KEY_CREATE_THUMBNAIL_FROM, 0)
	 */
	public int getCreateThumbnailFrom()
		{
		return getOption(KEY_CREATE_THUMBNAIL_FROM, 0);
		}
	
	/**
	 * @param value -> setOption(KEY_CREATE_THUMBNAIL_FROM, value)
	 */
	public void setCreateThumbnailFrom(int value)
		{
		setOption(KEY_CREATE_THUMBNAIL_FROM, value);
		}
	
	/**
	 * @return getOption(KEY_THUMBNAIL_SIZE, 1)
	 */
	public int getThumbnailSize()
		{
		// The default for the size selector is 1, while the separate custom size under THSO
		// defaults to 128.
		return getOption(KEY_THUMBNAIL_SIZE, 1);
		}
	
	/**
	 * @param value -> setOption(KEY_THUMBNAIL_SIZE, value)
	 */
	public void setThumbnailSize(int value)
		{
		setOption(KEY_THUMBNAIL_SIZE, value);
		}
	
	/**
	 * @return getOption(KEY_THUMBNAIL_SIZE_OTHER, 128)
	 */
	public int getThumbnailSizeOther()
		{
		return getOption(KEY_THUMBNAIL_SIZE_OTHER, 128);
		}
	
	/**
	 * @param value -> setOption(KEY_THUMBNAIL_SIZE_OTHER, value)
	 */
	public void setThumbnailSizeOther(int value)
		{
		setOption(KEY_THUMBNAIL_SIZE_OTHER, value);
		}
	
	/**
	 * @return getOption(KEY_THUMBNAIL_OPTIMIZE_THUMBNAIL, false)
	 */
	public boolean getOptimizeThumbnail()
		{
		return getOption(KEY_THUMBNAIL_OPTIMIZE_THUMBNAIL, false);
		}

	/**
	 * @param optimize -> setOption(KEY_THUMBNAIL_OPTIMIZE_THUMBNAIL, optimize ? 1 : 0)
	 */
	public void setOptimizeThumbnail(boolean optimize)
		{
		// Stores the flag as the int 1 or 0, whereas the other boolean setters here pass the
		// boolean itself to setOption.
		setOption(KEY_THUMBNAIL_OPTIMIZE_THUMBNAIL, optimize ? 1 : 0);
		}
	
	/**
	 * @return getOption(KEY_ADD_AND_UPDATE, 1)
	 */
	public int getAddAndUpdate()
		{
		return getOption(KEY_ADD_AND_UPDATE, 1);
		}
	
	/**
	 * @param value -> setOption(KEY_ADD_AND_UPDATE, value)
	 */
	public void setAddAndUpdate(int value)
		{
		setOption(KEY_ADD_AND_UPDATE, value);
		}
	
	/**
	 * @return getOption(KEY_ADD_OR_IGNORE_DUPLICATES, 1)
	 */
	public int getAddOrIgnoreDuplicates()
		{
		return getOption(KEY_ADD_OR_IGNORE_DUPLICATES, 1);
		}
	
	/**
	 * @param value -> setOption(KEY_ADD_OR_IGNORE_DUPLICATES, value)
	 */
	public void setAddOrIgnoreDuplicates(int value)
		{
		setOption(KEY_ADD_OR_IGNORE_DUPLICATES, value);
		}
	
	/**
	 * @return getOption(KEY_NEVER_OR_SILENTLY_OR_ALWAYS, 0)
	 */
	public int getWriteMDToAssets()
		{
		// The getter is named for writing metadata to assets but reads the key
		// KEY_NEVER_OR_SILENTLY_OR_ALWAYS, with a default of 0 when unset.
		return getOption(KEY_NEVER_OR_SILENTLY_OR_ALWAYS, 0);
		}
	
	/**
	 * @param value -> setOption(KEY_NEVER_OR_SILENTLY_OR_ALWAYS, value)
	 */
	public void setWriteMDToAssets(int value)
		{
		setOption(KEY_NEVER_OR_SILENTLY_OR_ALWAYS, value);
		}

    /**
	 * @return getOption(KEY_ALLOW_DUPS_OR_KEEP_UNIQUE, 0)
	 */
	public int getAllowCategoryDuplicates() {        
        // Returns an int, not a boolean, and defaults to 0 when the key is absent.
        return getOption(KEY_ALLOW_DUPS_OR_KEEP_UNIQUE, 0);
    }
    
    /**
     *@param allowDups -> setOption(KEY_ALLOW_DUPS_OR_KEEP_UNIQUE, allowDups)
     */
    public void setAllowCategoryDuplicates(int allowDups) {
        setOption(KEY_ALLOW_DUPS_OR_KEEP_UNIQUE, allowDups);
    }
    
	/**
	 * @return getOption(KEY_THUMBNAIL_QUALITY_LINEART, 1)
	 */
	public int getThumbnailQualityLineArt()
		{
		// Each of the three thumbnail quality getters defaults to 1 and keeps its own key.
		return getOption(KEY_THUMBNAIL_QUALITY_LINEART, 1);
		}
	
	/**
	 * @param quali -> setOption(KEY_THUMBNAIL_QUALITY_LINEART, quali)
	 */
	public void setThumbnailQualityLineArt(int quali)
		{
		setOption(KEY_THUMBNAIL_QUALITY_LINEART, quali);
		}
	
	/**
	 * @return getOption(KEY_THUMBNAIL_QUALITY_GRAYSCALE, 1)
	 */
	public int getThumbnailQualityGrayscale()
		{
		return getOption(KEY_THUMBNAIL_QUALITY_GRAYSCALE, 1);
		}
	
	/**
	 * @param quali -> setOption(KEY_THUMBNAIL_QUALITY_GRAYSCALE, quali)
	 */
	public void setThumbnailQualityGrayscale(int quali)
		{
		setOption(KEY_THUMBNAIL_QUALITY_GRAYSCALE, quali);
		}
	
	/**
	 * @return getOption(KEY_THUMBNAIL_QUALITY_COLOR, 1)
	 */
	public int getThumbnailQualityColor()
		{
		return getOption(KEY_THUMBNAIL_QUALITY_COLOR, 1);
		}
	
	/**
	 * @param quali -> setOption(KEY_THUMBNAIL_QUALITY_COLOR, quali)
	 */
	public void setThumbnailQualityColor(int quali)
		{
		setOption(KEY_THUMBNAIL_QUALITY_COLOR, quali);
		}
	
	/**
	 * @return getOption(KEY_COPY_OR_REFERENCE, 1)
	 */
	public int getCentralAssetLocation()
		{
		// The getter is named for the central asset location but reads KEY_COPY_OR_REFERENCE,
		// defaulting to 1.
		return getOption(KEY_COPY_OR_REFERENCE, 1);
		}
	
	/**
	 * @param cal -> setOption(KEY_COPY_OR_REFERENCE, cal)
	 */
	public void setCentralAssetLocation(int cal)
		{
		setOption(KEY_COPY_OR_REFERENCE, cal);
		}
	
	/**
	 * @return getOption(KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION, false)
	 */
	public boolean deleteOriginalAssetAfterCopyToCentralAssetLocation()
		{
		// Defaults to false, so the original asset is kept unless this flag has been set.
		return getOption(KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION, false);
		}
	
	/**
	 * @param value -> setOption(KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION, value)
	 */
	public void setDeleteOriginalAssetAfterCopyToCentralAssetLocation(boolean value)
		{
		setOption(KEY_DELETE_ORIGINAL_ASSET_AFTER_COPY_TO_CENTRAL_ASSET_LOCATION, value);
		}
	
	/**
	 * @return getOption(KEY_RESOLVE_OR_IGNORE, 1)
	 */
	public int getResolveOrIgnore()
		{
		return getOption(KEY_RESOLVE_OR_IGNORE, 1);
		}
	
	/**
	 * @param val -> setOption(KEY_RESOLVE_OR_IGNORE, val)
	 */
	public void setResolveOrIgnore(int val)
		{
		setOption(KEY_RESOLVE_OR_IGNORE, val);
		}
	
	/**
	 * @return getOption(KEY_DEFAULT_SET, false)
	 */
	public boolean getIsDefault()
		{
		// Defaults to false. AssetHandlingSetList.copy clears this flag on every new copy, and
		// setAsDefault clears it on each named set before setting it on the chosen one.
		return getOption(KEY_DEFAULT_SET, false);
		}
	
	/**
	 * @param value -> setOption(KEY_DEFAULT_SET, value)
	 */
	public void setIsDefault(boolean value)
		{
		setOption(KEY_DEFAULT_SET, value);
		}
	
	/**
	 * @return getOption(KEY_AUTO_ADD_NEW_FILTER_FORMATS, false)
	 */
	public boolean getAutoAddNewFormats()
		{
		// Defaults to false, like the unknown-formats flag below.
		return getOption(KEY_AUTO_ADD_NEW_FILTER_FORMATS, false);
		}
	
	/**
	 * @param value -> setOption(KEY_AUTO_ADD_NEW_FILTER_FORMATS, value)
	 */
	public void setAutoAddNewFormats(boolean value)
		{
		setOption(KEY_AUTO_ADD_NEW_FILTER_FORMATS, value);
		}
	
	/**
	 * @return getOption(KEY_CATALOG_UNKNOWN_FORMATS, false)
	 */
	public boolean getCatalogUnknownFormats()
		{
		return getOption(KEY_CATALOG_UNKNOWN_FORMATS, false);
		}
	
	/**
	 * @param value -> setOption(KEY_CATALOG_UNKNOWN_FORMATS, value)
	 */
	public void setCatalogUnknownFormats(boolean value)
		{
		setOption(KEY_CATALOG_UNKNOWN_FORMATS, value);
		}

	
	/**
	 * This returns the ModulePreferencesList for the module settings
	 * 
	 * @return ModulePreferencesList for the "MoPr"
	 */
	public ModulePreferencesList getModulePreferencesList()
		{
		// A registered wrapper is returned as is. The pack is read from coreData only on the first
		// call, or on a later call if nothing is yet registered under this key.
		ModulePreferencesList modulePreferencesList = (ModulePreferencesList)getBaseManager(KEY_MODULE_SETTINGS);
		if(modulePreferencesList == null)
			{
			JPack core = null;
			try
				{
				// getPackage throws NoSuchElementException when this set has no module settings
				// record, and that case falls through to a new empty list pack.
				core = coreData.getPackage(KEY_MODULE_SETTINGS);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack();  // just create a new empty pack for this preference
				}
			// buildPath derives the child path from the record key string, which also maps back to
			// ModulePreferencesList in pathEntryToClass.
			modulePreferencesList = new ModulePreferencesList(core, saver, buildPath(KEY_MODULE_SETTINGS_STRING), preferences, changeManager);
			// Registering under the int key is what lets the getBaseManager check at the top
			// return this instance on the next call.
			register(KEY_MODULE_SETTINGS, modulePreferencesList);
			}
		return modulePreferencesList;
		}
	
	/**
	 * This returns the ModuleList for the AAAS modules
	 * 
	 * @return ModuleList for "AAAS"
	 */
	public AssetModuleList getAssetStorageModuleList()
		{
		// Same lazy build-and-register steps as the module settings list, for the "AAAS" record.
		AssetModuleList assetStorageModuleList = (AssetModuleList)getBaseManager(KEY_ASSET_STORAGE);
		if(assetStorageModuleList == null)
			{
			JPack core = null;
			try
				{
				core = coreData.getPackage(KEY_ASSET_STORAGE);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack();  // just create a new empty pack for this preference
				}
			assetStorageModuleList = new AssetModuleList(core, saver, buildPath(KEY_ASSET_STORAGE_STRING), preferences, changeManager);
			register(KEY_ASSET_STORAGE, assetStorageModuleList);
			}
		return assetStorageModuleList;
		}
	
	
	/**
	 * This returns the ModuleList for the AAAP modules
	 * 
	 * @return ModuleList for the "AAAP"
	 */
	public AssetModuleList getAssetProcessorModuleList()
		{
		// Same lazy pattern for "AAAP"; the wrapper class is the same AssetModuleList as for
		// storage, and only the key differs.
		AssetModuleList assetProcessorModuleList = (AssetModuleList)getBaseManager(KEY_ASSET_PROCESSOR);
		if(assetProcessorModuleList == null)
			{
			JPack core = null;
			try
				{
				core = coreData.getPackage(KEY_ASSET_PROCESSOR);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack(); // just create a new empty pack for this preference
				}
			assetProcessorModuleList = new AssetModuleList(core, saver, buildPath(KEY_ASSET_PROCESSOR_STRING), preferences, changeManager);
			register(KEY_ASSET_PROCESSOR, assetProcessorModuleList);
			}
		return assetProcessorModuleList;
		}
	
	/**
	 * This returns the ModuleList for the AAMD modules
	 * 
	 * @return ModuleList for the "AAMD"
	 */
	public AssetModuleList getAssetMetadataBridgesModuleList()
		{
		// Same lazy pattern for "AAMD". Each of the four AssetModuleList getters is cached under
		// its own key, so they never share an instance.
		AssetModuleList assetMetadataBridgesModuleList = (AssetModuleList)getBaseManager(KEY_ASSET_METADATA);
		if(assetMetadataBridgesModuleList == null)
			{
			JPack core = null;
			try
				{
				core = coreData.getPackage(KEY_ASSET_METADATA);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack(); // just create a new empty pack for this preference
				}
			assetMetadataBridgesModuleList = new AssetModuleList(core, saver, buildPath(KEY_ASSET_METADATA_STRING), preferences, changeManager);
			register(KEY_ASSET_METADATA, assetMetadataBridgesModuleList);
			}
		return assetMetadataBridgesModuleList;
		}
	
	/**
	 * This returns the ModuleList for the AGPM modules
	 * 
	 * @return ModuleList for the "AGPM"
	 */
	public AssetModuleList getAssetGeneralPurposeModuleList()
		{
		// Same lazy pattern for "AGPM".
		AssetModuleList assetGeneralPurposeModuleList = (AssetModuleList)getBaseManager(KEY_ASSET_GENERAL_PURPOSE);
		if(assetGeneralPurposeModuleList == null)
			{
			JPack core = null;
			try
				{
				core = coreData.getPackage(KEY_ASSET_GENERAL_PURPOSE);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack(); // just create a new empty pack for this preference
				}
			assetGeneralPurposeModuleList = new AssetModuleList(core, saver, buildPath(KEY_ASSET_GENERAL_PURPOSE_STRING), preferences, changeManager);
			register(KEY_ASSET_GENERAL_PURPOSE, assetGeneralPurposeModuleList);
			}
		return assetGeneralPurposeModuleList;
		}
	
	/**
	 * This returns the AssetFormatsList of this set
	 * 
	 * @return AssetFormatsList for the "AHFo"
	 */
	public AssetFormatsList getAssetFormatsList()
		{
		// Same lazy pattern, wrapping the "AHFo" record in AssetFormatsList.
		AssetFormatsList assetFormatsList = (AssetFormatsList)getBaseManager(KEY_FORMAT_LIST);
		if(assetFormatsList == null)
			{
			JPack core = null;
			try
				{
				core = coreData.getPackage(KEY_FORMAT_LIST);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack(); // just create a new empty pack for this preference
				}
			assetFormatsList = new AssetFormatsList(core, saver, buildPath(KEY_FORMAT_LIST_STRING), preferences, changeManager);
			register(KEY_FORMAT_LIST, assetFormatsList);
			}
		return assetFormatsList;
		}
	
	/**
	 * This returns the AssetFiltersList of this set
	 * 
	 * @return AssetFiltersList for the "AHFi"
	 */
	public AssetFiltersList getAssetFiltersList()
		{
		// Same lazy pattern, wrapping the "AHFi" record in AssetFiltersList.
		AssetFiltersList assetFiltersList = (AssetFiltersList)getBaseManager(KEY_FILTER_LIST);
		if(assetFiltersList == null)
			{
			JPack core = null;
			try
				{
				core = coreData.getPackage(KEY_FILTER_LIST);
				}
			catch(JPack.NoSuchElementException npe)
				{
				core = JPack.newListPack(); // just create a new empty pack for this preference
				}
			assetFiltersList = new AssetFiltersList(core, saver, buildPath(KEY_FILTER_LIST_STRING), preferences, changeManager);
			register(KEY_FILTER_LIST, assetFiltersList);
			}
		return assetFiltersList;
		}
	
	/**
	 * checkType runs first, and then the record key string is looked up in pathEntryToClass. A key
	 * that is not in the map, such as "SNam", gives null from HashMap.get.
	 */
	protected static Class getChildClass(PathEntry pathEntry)
		{
    	checkType(pathEntry);
		return (Class)pathEntryToClass.get(pathEntry.getRecordKey());
		}

	protected static boolean hasChildClasses()
		{
		// Returns true, unlike AssetHandlingSetModuleEntry, which returns false.
		return true;
		}
	
	/**
	 * Static so that AssetHandlingSetList can read a name straight from a raw pack without
	 * building a wrapper.
	 */
	static String readName(final JPack core)
		{
		try
			{
			// The hasItem check means a pack without a name returns null, not an exception. If
			// getString still throws NoSuchElementException, the catch block also yields null.
			if(core.hasItem(KEY_NAME))
				{
				return core.getString(KEY_NAME);
				}
			}
		catch(JPack.NoSuchElementException e)
			{
			// ignore
			}
		return null;
		}
	}
