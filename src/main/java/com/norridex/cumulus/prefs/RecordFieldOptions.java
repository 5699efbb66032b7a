package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.OSTools;
import com.norridex.cumulus.utils.PlatformUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The RecordFieldOptions class holds data about how the grouping of
 * <code>RecordField</code> objects should be displayed in the Live Record
 * window and others.
 * 
 */
public class RecordFieldOptions extends BaseManager {

    // Static fields
    private static final int BGCOLOR_FALLBACK_VALUE = new Color(238, 238, 238).getRGB();

    /**
     * The string "FUID" is both the path key of the nested RecordFieldList and the pack key it is
     * stored under.
     */
    private static final String KEY_FIELD_LIST_STRING = "FUID";
    private static final int KEY_FIELD_LIST = JPack.buildKey(KEY_FIELD_LIST_STRING);
    private static final int KEY_BG_COLOR = JPack.buildKey("BKCL");

    /**
     * These use the same four-character keys as RecordField, but they are stored in this object's
     * own pack.
     */
    private static final int SPACING = JPack.buildKey("IMSP");
    private static final int SHOW_FRAME = JPack.buildKey("SHFR");
    private static final int SHOW_FIELD_NAMES = JPack.buildKey("SHFN");
    private static final int SHOW_FIELD_VALUES = JPack.buildKey("SHFV");

    // Font keys
    private static final String FONT_WIN_STRING = "WINF";
    private static final String FONT_MAC_STRING = "MACF";
    private static final String FONT_UNIX_STRING = "UNXF";
    private static final int FONT_WIN = JPack.buildKey(FONT_WIN_STRING);
    private static final int FONT_MAC = JPack.buildKey(FONT_MAC_STRING);
    private static final int FONT_UNIX = JPack.buildKey(FONT_UNIX_STRING);

    // Static lookups
    protected static Map pathEntryToClass = new HashMap();

    /**
     * Creates a new RecordFieldOptions provided with a JPack, a Saver, a
     * preferences node path, a PreferencesImpl and a ChangeManager.
     * 
     * @param _coreData the "raw" JPack containing data for the RecordFieldOptions
     * @param _saver for saving changes
     * @param _path the path to the options for the RecordFieldOptions
     * @param _preferences the PreferencesImpl instance to use
     * @param _changeManager for telling about changes
     */
    protected RecordFieldOptions(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
        ChangeManager _changeManager) {
        super(_coreData, _saver, _path, _preferences, _changeManager);
    }

    /**
     * Gets the background color for this RecordFieldOptions object.
     * 
     * @return the background color as an RGB int
     */
    public int getBackgroundColor() {
        // The light-grey fallback is returned until a colour has been stored.
        return getOption(KEY_BG_COLOR, BGCOLOR_FALLBACK_VALUE);
    }

    /**
     * Sets the background color for this RecordFieldOptions object to the provided
     * value.
     * 
     * @param _value the background color
     */
    public void setBackgroundColor(int _value) {
        setOption(KEY_BG_COLOR, _value);
    }

    /**
     * Returns what the current spacing between fields is.
     * 
     * @return the spacing
     */
    public int getSpacing() {
        return getOption(SPACING, 0);
    }

    /**
     * Sets the spacing between fields.
     * 
     * @param _value the value to set
     */
    public void setSpacing(int _value) {
        setOption(SPACING, _value);
    }

    /**
     * Gets whether the field name and value should be visually framed.
     * 
     * @return the "show frame" preference
     */
    public boolean getShowFrame() {
        return getOption(SHOW_FRAME, true);
    }

    /**
     * Sets whether the field name and value should be visually framed.
     * 
     * @param _value the "show frame" preference
     */
    public void setShowFrame(boolean _value) {
        setOption(SHOW_FRAME, _value);
    }

    /**
     * @return Whether field names should be shown.
     */
    public boolean getShowFieldNames() {
        // Field names are hidden until a value has been stored.
        return getOption(SHOW_FIELD_NAMES, false);
    }

    /**
     * Sets whether field names should be shown.
     * 
     * @param _value the value to set
     */
    public void setShowFieldNames(boolean _value) {
        setOption(SHOW_FIELD_NAMES, _value);
    }

    /**
     * @return Whether field values should be shown.
     */
    public boolean getShowFieldValues() {
        // Field values are hidden until a value has been stored.
        return getOption(SHOW_FIELD_VALUES, false);
    }

    public void setShowFieldValues(boolean _value) {
        setOption(SHOW_FIELD_VALUES, _value);
    }

    /**
     * Gets the <code>RecordFieldList</code> object.
     * 
     * @return the list of <code>RecordField</code> objects
     */
    public RecordFieldList getRecordFieldList() {
        // The list is created once and then reused through the register/getBaseManager cache.
        RecordFieldList _rfl = (RecordFieldList) getBaseManager(KEY_FIELD_LIST);
        if (_rfl == null) {
            JPack _fieldListCore = null;
            try {
                _fieldListCore = coreData.getPackage(KEY_FIELD_LIST);
            }
            catch (JPack.NoSuchElementException e) {
                // A missing list yields an empty list pack, so callers always get a
                // RecordFieldList and never null.
                _fieldListCore = JPack.newListPack();
            }
            _rfl = new RecordFieldList(_fieldListCore, saver, buildPath(KEY_FIELD_LIST_STRING), preferences, changeManager);
            register(KEY_FIELD_LIST, _rfl);
        }
        return _rfl;
    }

    /**
     * Gets the font information.
     * 
     * @return the font information
     */
    public FontDetail getFont() {
        int key;
        String keyString;

        // Mac is checked first, then Windows, and any other OS uses the Unix key. Each platform
        // has its own stored font.
        if (OSTools.isMac()) {
            key = FONT_MAC;
            keyString = FONT_MAC_STRING;
        }
        else if (OSTools.isWin()) {
            key = FONT_WIN;
            keyString = FONT_WIN_STRING;
        }
        else {
            key = FONT_UNIX;
            keyString = FONT_UNIX_STRING;
        }

        return getFontDetail(key, keyString);
    }

    private FontDetail getFontDetail(int key, String pathKeyString) {
        // One FontDetail is cached per platform key.
        FontDetail fd = (FontDetail) getBaseManager(key);
        if (fd == null) {
            JPack _core = null;

            try {
                if (coreData.hasItem(key)) {
                    _core = coreData.getPackage(key);
                }
            }
            catch (JPack.NoSuchElementException e) {}
            // This branch runs when the item is absent or its lookup threw. An empty pack makes
            // every getter fall back to the system default font.
            if (_core == null) {
                _core = JPack.newRecordPack();
            }

            fd = new FontDetail(_core, saver, buildPath(pathKeyString), preferences, changeManager);
            register(key, fd);
        }
        return fd;
    }

    /**
     * Returns the class used for the provided PathEntry
     * 
     * @param _pathEntry the path entry to check
     * @return the Class found
     */
    protected static Class getChildClass(PathEntry _pathEntry) {
        checkType(_pathEntry);
        // This returns null for record keys that were not put into the map in the static block.
        return (Class) pathEntryToClass.get(_pathEntry.getRecordKey());
    }

    /**
     * Always returns true.
     * 
     * @return true
     */
    protected static boolean hasChildClasses() {
        return true;
    }

    static {
        // These are the only children with their own class: the field list and the three
        // per-platform fonts.
        pathEntryToClass.put(KEY_FIELD_LIST_STRING, RecordFieldList.class);
        pathEntryToClass.put(FONT_MAC_STRING, FontDetail.class);
        pathEntryToClass.put(FONT_WIN_STRING, FontDetail.class);
        pathEntryToClass.put(FONT_UNIX_STRING, FontDetail.class);
    }

    // Inner classes
    public static class FontDetail extends BaseManager {
        /**
         * Represents the bitmask for normal/plain font style.
         */
        public static final int NORMAL = 0x0000;
        /**
         * Represents the bitmask for bold font style.
         */
        public static final int BOLD = 0x0001;
        /**
         * Represents the bitmask for italic font style.
         */
        public static final int ITALIC = 0x0002;
        /**
         * Represents the bitmask for underline font style.
         */
        public static final int UNDERLINE = 0x0004;

        /**
         * Creates a new RecordFieldOptions.FontDetail object with the provided data
         * <code>JPack</code>, <code>Saver</code> path, <code>PreferencesImpl</code>
         * object and <code>ChangeManager</code>. For argument descriptions, see the
         * superclass <code>com.norridex.cumulus.prefs.BaseManager</code>.
         * 
         * @see com.norridex.cumulus.prefs.BaseManager#BaseManager(com.norridex.cumulus.utils.JPack,
         *      com.norridex.cumulus.prefs.Saver, java.lang.String,
         *      com.norridex.cumulus.prefs.PreferencesImpl,
         *      com.norridex.cumulus.prefs.BaseManager.ChangeManager)
         */
        public FontDetail(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
            ChangeManager _changeManager) {
            super(_coreData, _saver, _path, _preferences, _changeManager);
        }

        /* Keys */
        private static final int FONT_NAME = JPack.buildKey("FNam");
        private static final int FONT_SIZE = JPack.buildKey("FSiz");
        private static final int FONT_STYLE = JPack.buildKey("FSty");
        private static final int FONT_COLOR = JPack.buildKey("FCol");
        /**
         * This is the colour default, opaque black, 0xFF000000.
         */
        private static final int BLACK = Color.black.getRGB();

        /**
         * A null name, or a size or style of -1, means the value has not been read yet. The
         * setters reset these so the next get reads the stored value again.
         */
        private String name = null;
        private int size = -1;
        private int style = -1;

        /**
         * For group font options, return the font name.
         * 
         * @return font name
         */
        public String getName() {
            if (name == null) {
                // The system font is queried as the default argument whenever the cache is empty,
                // even if a name is stored.
                name = getOption(FONT_NAME, PlatformUtils.getDefaultSystemFont().getFamily());
            }
            return name;
        }

        /**
         * For group font options, set the font name.
         * 
         * @param _value font name
         */
        public void setName(String _value) {
            setOption(FONT_NAME, _value);
            name = null;
        }

        /**
         * For group font options, return the font point size.
         * 
         * @return font size
         */
        public int getSize() {
            if (size == -1) {
                size = getOption(FONT_SIZE, PlatformUtils.getDefaultSystemFont().getSize());
            }
            return size;
        }

        /**
         * For group font options, set the font point size.
         * 
         * @param _value font size
         */
        public void setSize(int _value) {
            setOption(FONT_SIZE, _value);
            size = -1;
        }

        /**
         * For group font options, return the font style.
         * 
         * @return font style
         */
        public int getStyle() {
            if (style == -1) {
                style = getOption(FONT_STYLE, PlatformUtils.getDefaultSystemFont().getStyle());
            }
            return style;
        }

        /**
         * For group font options, set the font style.
         * 
         * @param _value font style
         */
        public void setStyle(int _value) {
            setOption(FONT_STYLE, _value);
            style = -1;
        }

        /**
         * For group font options, return the font color.
         * 
         * @return font color
         */
        public int getColor() {
            return getOption(FONT_COLOR, BLACK);
        }

        /**
         * For group font options, set the font color.
         * 
         * @param _value font color
         */
        public void setColor(int _value) {
            setOption(FONT_COLOR, _value);
        }

        /**
         * A FontDetail holds only plain options and has no child objects.
         */
        protected static boolean hasChildClasses() {
            return false;
        }
    }
}
