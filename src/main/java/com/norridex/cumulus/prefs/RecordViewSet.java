package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

/**
 * A RecordViewSet holds a list of views.
 */
public class RecordViewSet extends BaseManager {
    private static final String KEY_NAME_STRING = "SNam";
    private static final int KEY_NAME = JPack.buildKey(KEY_NAME_STRING);

    private static final String KEY_VIEW_LIST_STRING = "VwLs";
    private static final int KEY_VIEW_LIST = JPack.buildKey(KEY_VIEW_LIST_STRING);

    private static final String KEY_AUTO_SWITCH_VIEW_MODE_STRING = "Auto";
    private static final int KEY_AUTO_SWITCH_VIEW_MODE = JPack.buildKey(KEY_AUTO_SWITCH_VIEW_MODE_STRING);
    private static final String KEY_AUTO_SWITCH_VIEW_MODE_NAME_STRING = "AuVw";
    private static final int KEY_AUTO_SWITCH_VIEW_MODE_NAME = JPack.buildKey(KEY_AUTO_SWITCH_VIEW_MODE_NAME_STRING);

    private static final int KEY_DEFAULT_SET = JPack.buildKey("IDEF");

    protected static Map pathEntryToClass = new HashMap();
    static {
        // Maps a child's record key to its manager class.
        pathEntryToClass.put(KEY_VIEW_LIST_STRING, RecordViewList.class);
    }
    
    /**
     * an array of wild card pk fields.
     */
    private static String[] keys = new String[1];
    static {
        // A set is identified in its list by the name field alone. getPKKeys and getPKValues must
        // stay parallel, one value per key.
        keys[0] = KEY_NAME_STRING;
    }
    
    /**
     * returns the key basis for the RecordViewSetList
     * @return the key basis
     */
    protected static String[] getPKKeys() {
        return keys;
    }
    
    /**
     * Create a wild card pk.
     *
     * @param name the key for the pk.
     * @return a pk.
     */
    protected static String[] getPKValues(String name) {
        return new String[]{ name };
    }
    
    /**
     * Create a wild card pk from a JPack object
     *
     * @param core a pack that contains the record view set object.
     * @return a pk.
     */
    protected static String[] getPKValues(JPack core) {
        // Yields a one-element array holding null when the pack has no name.
        return new String[]{ readName(core) };
    }
    
    
    /**
     * basic contructor
     * @param coreData
     * @param saver
     * @param path
     * @param preferences
     */
    protected RecordViewSet(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /**
     * Returns the Name.
     * @return the Name.
     */
    public String getName() {
        // Returns null when no name is stored.
        return getOption(KEY_NAME, (String) null);
    }

    /**
     * Sets the Name.
     * @param value the Name.
     */
    void setName(String value) {
        setOption(KEY_NAME, value);
    }
    
    /**
     * one can define, which view set is default. should only be one!
     * @return true, if it is the defaultSet.
     */
    public boolean getIsDefault() {
        // Defaults to false when the flag is absent. This setter does not clear other sets.
        // RecordViewSetList.setAsDefault keeps a single default.
        return getOption(KEY_DEFAULT_SET, false);
    }
    
    /**
     * sets defaultSet.
     * @param value true, if it is the defaultSet.
     */
    public void setIsDefault(boolean value) {
        setOption(KEY_DEFAULT_SET, value);
    }


    /**
     * Returns the flag used to determine use auto switch view mode name.
     * @return flag value.
     */
    public boolean getUseAutoSwitchViewMode() {
        // Returns false when the flag was never stored.
        return getOption(KEY_AUTO_SWITCH_VIEW_MODE, false);
    }

    /**
     * Sets flag used to determine whether to use auto switch view mode name.
     * @param value it value.
     */
    public void setUseAutoSwitchViewMode(boolean value) {
        setOption(KEY_AUTO_SWITCH_VIEW_MODE, value);
    }

    /**
     * Returns auto switch view mode name.
     * @return the viewname.
     */
    public String getAutoSwitchViewModeName() {
        // Returns null when no name was stored.
        return getOption(KEY_AUTO_SWITCH_VIEW_MODE_NAME, (String) null);
    }

    /**
     * Sets the auto switch view mode name.
     * @param value the view name.
     */
    public void setAutoSwitchViewModeName(String value) {
        setOption(KEY_AUTO_SWITCH_VIEW_MODE_NAME, value);
    }

    /**
     * Returns the {@link com.norridex.cumulus.prefs.RecordViewList}.
     * @return the view list.
     */
    public RecordViewList getRecordViewList() {
        // The view list is created on the first call and registered, so later calls return the
        // same instance. A missing entry is replaced by an empty list pack, never null.
        RecordViewList recordViewList = (RecordViewList) getBaseManager(KEY_VIEW_LIST);
        if (recordViewList == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_VIEW_LIST);
            } catch (JPack.NoSuchElementException e) {
                core = JPack.newListPack();
            }
            recordViewList = new RecordViewList(core, saver, buildPath(KEY_VIEW_LIST_STRING), preferences, changeManager);
            register(KEY_VIEW_LIST, recordViewList);
        }
        return recordViewList;
    }

    /**
     * reads out the name from the package.
     * @param core the package.
     * @return the name.
     */
    static String readName(JPack core) {
        // Returns null both when the name is absent and when reading it fails.
        try {
            if (core.hasItem(KEY_NAME)) {
                return core.getString(KEY_NAME);
            }
        } catch (JPack.NoSuchElementException e) {
            // do nothing
        }
        return null;
    }

    /**
	 * Returns the class for the requested PathEntry.
	 * @param pathEntry the PathEntry.
	 * @return the class for the PathEntry.
	 */
	protected static Class getChildClass(PathEntry pathEntry) {
        checkType(pathEntry);
        // Returns null for a record key not in pathEntryToClass.
        return (Class) pathEntryToClass.get(pathEntry.getRecordKey());
	}

	/**
	 * One has to have child classes, else it does not work.
	 * @return true.
	 */
	protected static boolean hasChildClasses() {
        return true;
	}
}
