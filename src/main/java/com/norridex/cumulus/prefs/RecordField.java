package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.OSTools;
import com.norridex.cumulus.utils.PlatformUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The RecordField class represents the preferences for a field in a live record
 * window. Some preference options assume that this object is in the harness path
 * such as the font information.
 * 
 */
public class RecordField extends BaseManager {

    // Keys
    private static final String KEY_GUID_STRING = "GUID";
    /**
     * The string "GUID" is both the path key in keys and the pack key of the UID, so changing it
     * moves both.
     */
    private static final int KEY_GUID = JPack.buildKey(KEY_GUID_STRING);
    private static final int KEY_TYPE = JPack.buildKey("FTyp");
    private static final int KEY_TYPE_VALUE_INTERPRETATION = JPack.buildKey("VInt");
    private static final int KEY_NAME = JPack.buildKey("FNam");
    private static final int SPACING = JPack.buildKey("IMSP");
    private static final int SHOW_FRAME = JPack.buildKey("SHFR");
    private static final int TEXT_NUMBER_OF_LINES = JPack.buildKey("TNOL");
    private static final int IMAGE_SIZE = JPack.buildKey("IMGS");
    private static final int ALIGNMENT = JPack.buildKey("ALGN");

    // Font keys
    private static final String FONT_WIN_STRING = "WINF";
    private static final String FONT_MAC_STRING = "MACF";
    private static final String FONT_UNIX_STRING = "UNXF";
    private static final int FONT_WIN = JPack.buildKey(FONT_WIN_STRING);
    private static final int FONT_MAC = JPack.buildKey(FONT_MAC_STRING);
    private static final int FONT_UNIX = JPack.buildKey(FONT_UNIX_STRING);

    // Static fields
    protected static Map pathEntryToClass = new HashMap();

    static {
        // All three platform font path keys map to the same FontDetail class.
        pathEntryToClass.put(FONT_MAC_STRING, FontDetail.class);
        pathEntryToClass.put(FONT_WIN_STRING, FontDetail.class);
        pathEntryToClass.put(FONT_UNIX_STRING, FontDetail.class);
    }

    /**
     * RecordFields are identified by their UID alone.
     */
    private static String[] keys = { KEY_GUID_STRING };

    /**
     * Creates a new field provided with a JPack, a Saver, a preferences node
     * path, a PreferencesImpl and a ChangeManager.
     * 
     * @param _coreData the "raw" JPack containing data for the field
     * @param _saver for saving changes
     * @param _path the path to the options for the field
     * @param _preferences the PreferencesImpl instance to use
     * @param _changeManager for telling about changes
     */
    protected RecordField(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
        ChangeManager _changeManager) {
        super(_coreData, _saver, _path, _preferences, _changeManager);
    }

    /**
     * Gets the "type" of this field.
     * 
     * @return the type
     */
    public int getType() {
        // This returns -1 when no type has been stored.
        return getOption(KEY_TYPE, -1);
    }

    /**
     * Sets the "type" of this field.
     * 
     * @param _value the type to set this field to
     */
    void setType(int _value) {
        setOption(KEY_TYPE, _value);
    }

    /**
     * This returns the stored UID in its original case, or null when the item is absent or the
     * lookup throws.
     */
    static String readGUID(JPack _core) {
        try {
            if (_core.hasItem(KEY_GUID)) {
                return _core.getString(KEY_GUID);
            }
        }
        catch (JPack.NoSuchElementException e) {}
        return null;
    }

    /**
     * A non-empty UID is lowercased so that it matches getUID. An empty string is returned as it
     * is, and null is returned when the item is absent or the lookup throws.
     */
    static String readUID(JPack _core) {
        try {
            if (_core.hasItem(KEY_GUID)) {
                String _foundName = _core.getString(KEY_GUID);
                if (_foundName != null && _foundName.length() != 0) {
                    return _foundName.toLowerCase();
                }
                return _foundName;
            }
        }
        catch (JPack.NoSuchElementException e) {}
        return null;
    }

    /**
     * Gets the UID of this field.
     * 
     * @return the UID
     */
    public String getUID() {
        // setUID stores the value as given, so a UID such as "AbC" reads back here as "abc". A
        // missing UID stays null.
        String uid = getOption(KEY_GUID, (String) null);
        if (uid != null) {
            uid = uid.toLowerCase();
        }
        return uid;
    }

    /**
     * Sets the UID of this field.
     * 
     * @param _uid the UID to set
     */
    void setUID(String _uid) {
        setOption(KEY_GUID, _uid);
    }

    /**
     * Gets this field's value interpretation.
     * 
     * @return the field value interpretation
     */
    public int getValueInterpretation() {
        return getOption(KEY_TYPE_VALUE_INTERPRETATION, 0);
    }

    /**
     * Sets the value interpretation of this field to the provided value.
     * 
     * @param _value the value to set
     */
    void setValueInterpretation(int _value) {
        setOption(KEY_TYPE_VALUE_INTERPRETATION, _value);
    }

    /**
     * Gets the name of this field.
     * 
     * @return the field name
     */
    public String getFieldName() {
        return getOption(KEY_NAME, (String) null);
    }

    /**
     * Sets the name of this field.
     * 
     * @param _fieldName the name to set
     */
    void setFieldName(String _fieldName) {
        setOption(KEY_NAME, _fieldName);
    }

    /**
     * Gets the spacing of this field.
     * 
     * @return the spacing
     */
    public int getSpacing() {
        return getOption(SPACING, 0);
    }

    /**
     * Sets the spacing of this field.
     * 
     * @param _value the spacing to set
     */
    public void setSpacing(int _value) {
        setOption(SPACING, _value);
    }

    /**
     * Gets the alignment of this field.
     * 
     * @return the alignment
     */
    public int getAlignment() {
        return getOption(ALIGNMENT, 0);
    }

    /**
     * Sets the alignment of this field.
     * 
     * @param _value the alignment to set
     */
    public void setAlignment(int _value) {
        setOption(ALIGNMENT, _value);
    }

    /**
     * Gets the "show frame" property of this field.
     * 
     * @return the "show frame" property
     */
    public boolean getShowFrame() {
        // The frame is shown until a value has been stored.
        return getOption(SHOW_FRAME, true);
    }

    /**
     * Sets the "show frame" property of this field.
     * 
     * @param _value the "show frame" value to set
     */
    public void setShowFrame(boolean _value) {
        setOption(SHOW_FRAME, _value);
    }

    /**
     * Gets the number of lines in the text field.
     * 
     * @return the number of lines
     */
    public int getTextNumberOfLines() {
        // The field shows one line until a value has been stored.
        return getOption(TEXT_NUMBER_OF_LINES, 1);
    }

    /**
     * Sets the number of lines in the text field.
     * 
     * @param _value number of lines to set
     */
    public void setTextNumberOfLine(int _value) {
        setOption(TEXT_NUMBER_OF_LINES, _value);
    }

    /**
     * Gets the size of the image for this field.
     * 
     * @return the image size
     */
    public int getImageSize() {
        return getOption(IMAGE_SIZE, 0);
    }

    /**
     * Sets the size of the image in this field.
     * 
     * @param _value the image size to set
     */
    public void setImageSize(int _value) {
        setOption(IMAGE_SIZE, _value);
    }

    /**
     * Gets the font information for this field.
     * 
     * @return the font information
     */
    public FontDetail getFont() {
        int key;
        String keyString;

        // Mac is checked first, then Windows. Every other OS falls through to the Unix key, and
        // each platform keeps its own font settings.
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
        // One FontDetail is cached per key, so repeated calls return the same instance and its
        // cached values.
        FontDetail fd = (FontDetail) getBaseManager(key);
        if (fd == null) {
            JPack _core = null;

            try {
                if (coreData.hasItem(key)) {
                    _core = coreData.getPackage(key);
                }
            }
            catch (JPack.NoSuchElementException e) {}
            // This branch runs when the font item is missing or its lookup threw. An empty record
            // pack then makes every getter fall back to the system default font.
            if (_core == null) {
                _core = JPack.newRecordPack();
            }

            fd = new FontDetail(_core, saver, buildPath(pathKeyString), preferences, changeManager);
            register(key, fd);
        }
        return fd;
    }

    /**
     * Returns the class used for the provided PathEntry.
     * 
     * @param _pathEntry the path entry to check
     * @return the Class found
     */
    protected static Class getChildClass(PathEntry _pathEntry) {
        checkType(_pathEntry);
        // This returns null for record keys other than the three font keys.
        return (Class) RecordField.pathEntryToClass.get(_pathEntry.getRecordKey());
    }

    /**
     * Always returns true.
     * 
     * @return true
     */
    protected static boolean hasChildClasses() {
        return true;
    }

    /**
     * Gets an array of the keys used in the preferences to identify RecordField
     * objects based on their UID.
     * 
     * @return the list of keys as a String[]
     */
    protected static String[] getPKKeys() {
        return keys;
    }

    /**
     * Gets the values of the keys used in the preferences to identify RecordField
     * objects based on their UID.
     * 
     * @param recordFieldGUID the UID of the RecordField to be made into
     *            <code>String[]</code> values
     * @return the list of keys
     */
    protected static String[] getPKValues(String recordFieldGUID) {
        return new String[] { recordFieldGUID };
    }

    /**
     * Gets the values of the keys used in the preferences to identify RecordField
     * objects based on their UID.
     * 
     * @param _coreDataNew the coreData instance containing
     *            <code>RecordFieldList</code> data
     * @return the list of keys
     */
    protected static String[] getPKValues(JPack _coreDataNew) {
        return new String[] { readGUID(_coreDataNew) };
    }

    // Inner classes

    /**
     * Represents one font detail item used to define a field's font. Has all the
     * standard items (name, size, style, color).
     */
    public static class FontDetail extends BaseManager {

        // Keys
        private static final int FONT_NAME = JPack.buildKey("FNam");
        private static final int FONT_SIZE = JPack.buildKey("FSiz");
        private static final int FONT_STYLE = JPack.buildKey("FSty");
        private static final int FONT_COLOR = JPack.buildKey("FCol");
        private static final int BLACK = Color.black.getRGB();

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
         * These hold the last values read. A null name, or a size or style of -1, means the value
         * has not been read yet. The setters reset them so the next get reads the stored value
         * again. A stored size or style of -1 is therefore read again on every call.
         */
        private String name = null;
        private int size = -1;
        private int style = -1;

        /**
         * Standard constructor for the FontDetail class.
         * 
         * @param _coreData the "raw" JPack holding the font detail information
         * @param _saver the Saver instance to use for all save operations
         * @param _path the harness path to this information
         * @param _preferences the PreferencesImpl object to use
         * @param _changeManager the ChangeManager object to use for sending information
         *            about changes through the objects in the harness path
         */
        public FontDetail(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
            ChangeManager _changeManager) {
            super(_coreData, _saver, _path, _preferences, _changeManager);
        }

        /**
         * Gets the font name for this font detail item.
         * 
         * @return the font name
         */
        public String getName() {
            if (name == null) {
                // The default argument is evaluated before getOption is called, so the system font
                // is queried whenever the cache is empty, even if a name is stored.
                name = getOption(FONT_NAME, PlatformUtils.getDefaultSystemFont().getFamily());
            }
            return name;
        }

        /**
         * Sets the font name for this font detail item.
         * 
         * @param _value the font name to set
         */
        public void setName(String _value) {
            setOption(FONT_NAME, _value);
            name = null;
        }

        /**
         * Gets the font size for this font detail item.
         * 
         * @return the font size
         */
        public int getSize() {
            if (size == -1) {
                size = getOption(FONT_SIZE, PlatformUtils.getDefaultSystemFont().getSize());
            }
            return size;
        }

        /**
         * Sets the font size for this font detail item.
         * 
         * @param _value the font size to set
         */
        public void setSize(int _value) {
            setOption(FONT_SIZE, _value);
            size = -1;
        }

        /**
         * Gets the font style for this font detail item.
         * 
         * @return the font style
         */
        public int getStyle() {
            if (style == -1) {
                style = getOption(FONT_STYLE, PlatformUtils.getDefaultSystemFont().getStyle());
            }
            return style;
        }

        /**
         * Sets the font style for this font detail item.
         * 
         * @param _value the font style to set
         */
        public void setStyle(int _value) {
            setOption(FONT_STYLE, _value);
            style = -1;
        }

        /**
         * Gets the font color for this font detail item as the RGB value.
         * 
         * @return the font color as the RGB value
         */
        public int getColor() {
            // The colour is not cached. The default is opaque black, 0xFF000000.
            return getOption(FONT_COLOR, BLACK);
        }

        /**
         * Sets the font color for this font detail item.
         * 
         * @param _rgb the RGB value to set for the font color
         */
        public void setColor(int _rgb) {
            setOption(FONT_COLOR, _rgb);
        }

        /**
         * Always returns false.
         * 
         * @return false
         */
        protected static boolean hasChildClasses() {
            return false;
        }
    }

}
