/*
 * Wraps one category view set record: its name, background colour, default flag and a nested
 * category field list stored under the "FUID" key. The name is the only primary key, and getPKKeys
 * and getPKValues supply it when CategoryViewSetList builds child paths. The field list is wrapped
 * on first access and cached with register; when the pack holds no such list, a fresh empty list
 * pack is used. The static pathEntryToClass map tells path resolution which manager class handles
 * a child record key.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class CategoryViewSet extends BaseManager {

    /**
     * Stored as the packed ARGB int from Color.getRGB, matching the int that setBackgroundColor
     * writes.
     */
    private final static int BGCOLOR_FALLBACK_VALUE = Color.gray.getRGB();

    /**
     * The string form is kept because it doubles as the primary key name returned by getPKKeys.
     */
    private static final String KEY_NAME_STRING = "SNam";
    private static final int KEY_NAME = JPack.buildKey(KEY_NAME_STRING);
    private static final int KEY_BGCOLOR = JPack.buildKey("BKCL");
    private static final String KEY_FIELD_LIST_STRING = "FUID";
    private static final int KEY_FIELD_LIST = JPack.buildKey(KEY_FIELD_LIST_STRING);

    private static final int KEY_DEFAULT_SET = JPack.buildKey("IDEF");

    /**
     * Only "FUID" is mapped, so getChildClass returns null for any other record key.
     */
    protected static Map pathEntryToClass = new HashMap();
    private static String[] keys;
    static {
        pathEntryToClass.put(KEY_FIELD_LIST_STRING, CategoryFieldList.class);
        keys = new String[1];
        keys[0] = KEY_NAME_STRING;
    }
    
    protected static String[] getPKKeys() {
        return keys;
    }
    
    /**
     * One value per entry of keys, in the same order, so a name maps to a one-element array.
     */
    protected static String[] getPKValues(final String name) {
        return new String[]{name};
    }

    protected static String[] getPKValues(final JPack core) {
        return new String[]{readName(core)};
    }

    protected CategoryViewSet(final JPack coreData, final Saver saver,
            final String path, final PreferencesImpl preferences,
            final BaseManager.ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }
    
    public String getName () {
        return getOption(KEY_NAME,(String) null);
    }

    /**
     * Package-private, so only classes in this package can change the name; CategoryViewSetList's
     * copy and rename also update the path and the registry.
     */
    void setName (final String value) {
        setOption ( KEY_NAME, value);
    }

    public int getBackgroundColor() {
        return getOption(KEY_BGCOLOR, BGCOLOR_FALLBACK_VALUE);
    }
    
    public void setBackgroundColor (final int color) {
        setOption(KEY_BGCOLOR, color);
    }

    public boolean getIsDefault() {
        return getOption(KEY_DEFAULT_SET, false);
    }

    public void setIsDefault(final boolean value) {
        setOption(KEY_DEFAULT_SET, value);
    }

    /**
     * 
     * @return a fieldlist containing all fieldsguids defined within this view
     */
    public CategoryFieldList getCategoryFieldList() {
        CategoryFieldList categoryFieldList = (CategoryFieldList) getBaseManager(KEY_FIELD_LIST);
        // The manager is built once and cached under KEY_FIELD_LIST, so repeated calls return the
        // same instance.
        if (categoryFieldList == null) {
            JPack core = null;
            try {
                core = coreData.getPackage(KEY_FIELD_LIST);
            } catch (final JPack.NoSuchElementException e) {
                core = JPack.newListPack();
            }
            categoryFieldList = new CategoryFieldList(core, saver,
                    buildPath(KEY_FIELD_LIST_STRING), preferences,
                    changeManager);
            register(KEY_FIELD_LIST, categoryFieldList);
        }
        return categoryFieldList;
    }
    
    /**
     * Returns null when the pack has no name or reading fails, so callers must allow null names.
     */
    static String readName(final JPack core) {
        try {
            if (core.hasItem(KEY_NAME)) {
                return core.getString(KEY_NAME);
            }
        } catch (final JPack.NoSuchElementException e) {
        }
        return null;
    }

    protected static Class getChildClass(final PathEntry pathEntry) {
        checkType(pathEntry);
        return (Class) pathEntryToClass.get(pathEntry.getRecordKey());
    }

    protected static boolean hasChildClasses() {
        return true;
    }
}
