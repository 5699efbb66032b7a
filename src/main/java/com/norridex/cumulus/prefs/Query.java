package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * The Query class represents a query defintion with a name and query string.
 * 
 */
public class Query extends BaseManager {

    // Keys
    protected static final String KEY_NAME_STRING = "SNam";
    /**
     * The string "SNam" is both the path key listed in keys and the pack key for the name, so
     * renaming it changes both how a Query is found and where its name is stored.
     */
    private static final int KEY_NAME = JPack.buildKey(KEY_NAME_STRING);
    private static final String KEY_QUERY_STRING = "QryS";
    private static final int KEY_QUERY = JPack.buildKey(KEY_QUERY_STRING);
    private static final String KEY_COMPLEX_QUERY_STRING = "XQry";
    private static final int KEY_COMPLEX_QUERY = JPack.buildKey(KEY_COMPLEX_QUERY_STRING);

    // Static fields
    protected static String[] keys = { KEY_NAME_STRING };

    /**
     * Creates a new query provided with a JPack, a Saver, a preferences node
     * path, a PreferencesImpl and a ChangeManager.
     * 
     * @param _coreData the "raw" JPack containing data for the query
     * @param _saver for saving changes
     * @param _path the path to the options for the query
     * @param _preferences the PreferencesImpl instance to use
     * @param _changeManager for telling about changes
     */
    protected Query(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
        ChangeManager _changeManager) {
        super(_coreData, _saver, _path, _preferences, _changeManager);
    }

    /**
     * Gets the keys used in the preferences to identify Query objects based on
     * their name.
     * 
     * @return the list of keys as a String[]
     */
    protected static String[] getPKKeys() {
        return keys;
    }

    /**
     * Gets the values of the keys used in the preferences to identify Query
     * objects based on their name.
     * 
     * @param name the name of the Query to be made into
     *            <code>String[]</code> values
     * @return the list of keys
     */
    protected static String[] getPKValues(String name) {
        return new String[] { name };
    }

    /**
     * Gets the values of the keys used in the preferences to identify Query
     * objects based on their name.
     * 
     * @param _coreDataNew the coreData instance containing
     *            <code>QueryList</code> or <code>RecordQueryList</code> data
     * @return the list of keys
     */
    protected static String[] getPKValues(JPack _coreDataNew) {
        // The array holds null when the pack has no name item, because readName returns null in
        // that case.
        return new String[] { readName(_coreDataNew) };
    }

    /**
     * Gets the name of this Query.
     * 
     * @return the name as a String
     */
    public String getName() {
        // This returns null when no name has been stored.
        return getOption(KEY_NAME, (String) null);
    }

    /**
     * Sets the name of this Query.
     * 
     * @param _name the name to set
     */
    void setName(String _name) {
        setOption(KEY_NAME, _name);
    }

    /**
     * Gets the definition of this Query.
     * 
     * @return the definition as a String
     */
    public String getQuery() {
        // This returns null when no query definition has been stored.
        return getOption(KEY_QUERY, (String) null);
    }

    /**
     * Sets the definition of this Query.
     * 
     * @param _query the definition to set as a String
     */
    public void setQuery(String _query) {
        setOption(KEY_QUERY, _query);
    }

    /**
     * Always returns false.
     * 
     * @return false
     */
    protected static boolean hasChildClasses() {
        return false;
    }

    /**
     * Gets the complex query "flag".
     * 
     * @return the complex query as a boolean
     */
    public boolean isComplexQuery() {
        // A query counts as not complex until the flag has been stored.
        return getOption(KEY_COMPLEX_QUERY, false);
    }

    /**
     * Sets the complex query "flag".
     * 
     * @param _value the value to set this "flag" to
     */
    public void setComplexQuery(boolean _value) {
        setOption(KEY_COMPLEX_QUERY, _value);
    }

    /**
     * This returns null when the item is absent or the lookup throws NoSuchElementException. It
     * never passes that exception on, so callers only need to handle null.
     */
    static String readName(JPack _core) {
        try {
            if (_core.hasItem(KEY_NAME)) {
                return _core.getString(KEY_NAME);
            }
        }
        catch (JPack.NoSuchElementException e) {}
        return null;
    }

}
