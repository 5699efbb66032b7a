package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

/**
 * The RecordQueriesList class manages a list of Query objects representing
 * queries for records.
 * 
 */
public class RecordQueriesList extends BaseQueriesList {
    protected RecordQueriesList(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences, 
	    ChangeManager _changeManager) {
	super(_coreData, _saver, _path, _preferences, _changeManager);
    }

    /**
     * Both methods delegate unchanged to BaseQueriesList and add no behaviour of their own.
     */
    public List getQueriesNames() {
        return super.getQueriesNames();
    }

    public Query getQuery(String _name) {
        return super.getQuery(_name);
    }    
}
