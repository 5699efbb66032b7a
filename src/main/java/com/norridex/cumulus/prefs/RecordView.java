package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

/**
 * The RecordView represents one record view e.g Detail, List, Media.
 * It is stored in the RecordViewList.
 */
public class RecordView extends BaseManager {
    private static final String KEY_MODULE_VUID_STRING = "VUID";
    private static final int KEY_MODULE_VUID = JPack.buildKey(KEY_MODULE_VUID_STRING);

    private static final String KEY_MODULE_OPTIONS_STRING = "SOpG";
    private static final int KEY_MODULE_OPTIONS = JPack.buildKey(KEY_MODULE_OPTIONS_STRING);

    private static final int KEY_TYPE = JPack.buildKey("MTyp");

    protected static Map pathEntryToClass = new HashMap();
    static {
        // Maps a child's record key to the class that manages it. getChildClass resolves path
        // entries through this map.
        pathEntryToClass.put(KEY_MODULE_OPTIONS_STRING, RecordFieldOptions.class);
    }

    /**
     * an array of wild card pk fields.
     */
    private static String[] keys = new String[1];
    static {
        // A view is identified in its list by the VUID field alone. getPKKeys and getPKValues must
        // return arrays of equal length and order.
        keys[0] = KEY_MODULE_VUID_STRING;
    }

    /**
     * returns the key basis for the RecordViewList
     * @return the key basis
     */
    protected static String[] getPKKeys() {
        // The shared static array is returned without copying, so writing to it changes the key
        // for every later path.
        return keys;
    }

    /**
     * Create a wild card pk.
     *
     * @param vuid the key for the pk.
     * @return a pk.
     */
    protected static String[] getPKValues(String vuid) {
        return new String[]{ vuid };
    }

    /**
     * Create a wild card pk from a JPack object
     *
     * @param core a pack that contains the record view object.
     * @return a pk.
     */
    protected static String[] getPKValues(JPack core) {
        // Yields a one-element array holding null when the pack has no VUID.
        return new String[]{ readVUID(core) };
    }
    
    /**
     * basic contructor
     * @param coreData
     * @param saver
     * @param path
     * @param preferences
     */
    protected RecordView(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /**
     * Returns the UID. The call is case insensitive regarding for the key!
     * The returned value is lowercase for convenience. You can compare the return value using {@link String#equals()}
     * if the compared String is lowercase.
     * @return the uid, lowercase.
     */
    public String getUID() {
        // The stored value keeps its own case and only the returned copy is lowercased, using the
        // default locale. A missing UID stays null.
        String option = getOption(KEY_MODULE_VUID, (String) null);
        if (option != null) {
            return option.toLowerCase();
        }
        return option;
    }

    /**
     * Sets the uid.
     * @param uid the uid.
     */
    void setUID(String uid) {
        setOption(KEY_MODULE_VUID, uid);
    }

    /**
     * Returns the type.
     * @return the type.
     */
    public int getType() {
        // Returns -1 when no type has been stored.
        return getOption(KEY_TYPE, -1);
    }

    /**
     * Sets the type.
     * @param value the type.
     */
    void setType(int value) {
        setOption(KEY_TYPE, value);
    }

    /**
     * Returns the {@link com.norridex.cumulus.prefs.RecordFieldOptions}.
     * @return the options.
     */
    public RecordFieldOptions getRecordFieldOptions() {
        // The child manager is created on the first call and registered, so later calls return the
        // same instance. If the pack has no options entry, an empty record pack is used instead,
        // so this never returns null.
        RecordFieldOptions recordFieldOptions = (RecordFieldOptions) getBaseManager(KEY_MODULE_OPTIONS);
        if (recordFieldOptions == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_MODULE_OPTIONS);
            } catch (JPack.NoSuchElementException e) {
                core = JPack.newRecordPack();
            }
            recordFieldOptions = new RecordFieldOptions(core, saver, buildPath(KEY_MODULE_OPTIONS_STRING), preferences, changeManager);
            register(KEY_MODULE_OPTIONS, recordFieldOptions);
        }
        return recordFieldOptions;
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

    /**
     * reads out the vuid from the package.
     * @param core the package.
     * @return the vuid.
     */
    static String readVUID(JPack core) {
        // Returns null both when the item is absent and when reading it fails.
        try {
            if (core.hasItem(KEY_MODULE_VUID)) {
                return core.getString(KEY_MODULE_VUID);
            }
        } catch (JPack.NoSuchElementException e) {
            // do nothing
        }
        return null;
    }
}
