package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * The CategoryField class represents the preferences for a field in a category
 * view. It has the same options as a RecordField.
 */
public class CategoryField extends RecordField {

    /**
     * Creates a new category field.
     * 
     * @see RecordField#RecordField(JPack, Saver, String, PreferencesImpl, BaseManager.ChangeManager)
     */
    protected CategoryField(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
        ChangeManager _changeManager) {
        super(_coreData, _saver, _path, _preferences, _changeManager);
    }
}
