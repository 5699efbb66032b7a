package com.norridex.cumulus.prefs;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The RecordFieldList class manages a list of one or more record fields.
 * RecordFields are identified by their UIDs.
 * 
 */
public class RecordFieldList extends ListPackManager {

    protected RecordFieldList(JPack _coreData, Saver _saver, String _path, PreferencesImpl _preferences,
	    ChangeManager _changeManager) {
	super(_coreData, _saver, _path, _preferences, _changeManager);
    }

    /**
     * This is null until the first call to getRecordFieldNames and after every insert, removal or
     * move. Otherwise it holds one UID per stored entry, in stored order, and may include null
     * entries.
     */
    protected List namesCache = null;

    /**
     * Gets the names of the RecordFields in the list.
     * 
     * @return the names
     */
    public List getRecordFieldNames() {
	if (namesCache == null) {
	    namesCache = new ArrayList();
	    // Entries are read in pack order. Null UIDs are added as well, so the cache has one entry
	    // per package.
	    int _maxSize = coreData.countItems();
	    for (int i = 0; i < _maxSize; i++) {
		JPack _core = null;
		try {
		    _core = coreData.getPackageAt(i);
		}
		catch (JPack.NoSuchElementException e) {}
		String _foundName = RecordField.readUID(_core);
		namesCache.add(_foundName);
	    }
	}
	return namesCache;
    }

    /**
     * Gets all the RecordFields in the list.
     * 
     * @return the fields
     */
    public List getRecordFields() {
	List _recordFieldNames = getRecordFieldNames();
	List _recordFieldList = new ArrayList(_recordFieldNames.size());
	for (Iterator iter = _recordFieldNames.iterator(); iter.hasNext();) {
	    String _recordFieldName = (String) iter.next();
	    _recordFieldList.add(getRecordField(_recordFieldName));
	}
	return _recordFieldList;
    }

    /**
     * Gets a particular RecordField in the list.
     * 
     * @param _fieldUID the UID of the field provided as a String
     * @return the field
     */
    public RecordField getRecordField(String _fieldUID) {
	// This is a cache hit when the UID has already been registered.
	RecordField _recordField = (RecordField) getBaseManager(_fieldUID);
	if (_recordField == null) {
	    // On a miss, one pass registers every entry that is not yet registered. It returns the
	    // first entry whose non-empty UID matches ignoring case, or null if none matches.
	    int _maxSize = coreData.countItems();
	    for (int i = 0; i < _maxSize; i++) {
		JPack _core = null;
		try {
		    _core = coreData.getPackageAt(i);
		}
		catch (JPack.NoSuchElementException e) {}
		String _tempUID = RecordField.readUID(_core);
		// Entries that are already registered are skipped, so no RecordField is created twice for
		// the same UID.
		if (!isRegistered(_tempUID)) {
		    RecordField _tempRecordField = new RecordField(_core, saver, buildPath(path, RecordField.getPKKeys(), RecordField.getPKValues(_tempUID)), preferences, changeManager);
		    register(_tempUID, i, _tempRecordField);
		    if (_recordField == null && !Str.isEmpty(_tempUID) && _tempUID.equalsIgnoreCase(_fieldUID)) {
			_recordField = _tempRecordField;
		    }
		}
	    }
	    return _recordField;
	}
	return _recordField;
    }

    /**
     * Inserts a RecordField at the position provided.
     * 
     * @param _fieldDefinition the FieldDefinition to use create a RecordField
     * @param _pos the position to insert the field
     * @return the newly created RecordField
     * @see #insert(RecordField, int)
     * @see com.norridex.cumulus.prefs.ListPackManager#insert(com.norridex.cumulus.utils.JPack, int)
     */
    public RecordField insert(FieldDefinition _fieldDefinition, int _pos) {
	String _uid = _fieldDefinition.getFieldUID().toString();
	List _list = getRecordFieldNames();
	// If the UID is already in the list, the existing field is returned and nothing is inserted.
	// This prevents duplicate UIDs.
	if (_list.contains(_uid))
	    return getRecordField(_uid);
	JPack _newPack = JPack.newRecordPack();
	RecordField _rf = new RecordField(_newPack, saver, buildPath(path, RecordField.getPKKeys(), RecordField.getPKValues(_uid)), preferences, changeManager);
	// The values are copied from the definition before the pack is inserted, so the inserted pack
	// already holds them.
	_rf.setUID(_uid);
	_rf.setType(_fieldDefinition.getFieldType());
	_rf.setValueInterpretation(_fieldDefinition.getValueInterpretation());
	_rf.setFieldName(_fieldDefinition.getName());
	super.insert(_rf.getPack(), _pos);
	register(_uid, _pos, _rf);
	namesCache = null;
	return _rf;
    }

    /**
     * Inserts a RecordField at the position provided.
     * 
     * @param _recordField the RecordField to insert into the list
     * @param _pos the position to insert the field
     * @return the newly created RecordField
     * @see #insert(FieldDefinition, int)
     * @see com.norridex.cumulus.prefs.ListPackManager#insert(com.norridex.cumulus.utils.JPack, int)
     */
    public RecordField insert(RecordField _recordField, int _pos) {
	String _uid = _recordField.getUID();
	List _list = getRecordFieldNames();
	if (_list.contains(_uid))
	    return getRecordField(_uid);
	JPack _newPack = JPack.newRecordPack();
	// The new entry gets a fresh pack built from the source field's data rather than the source
	// field's own pack.
	_newPack.initializeFromData(_recordField.getPack().getData());
	RecordField _rf = new RecordField(_newPack, saver, buildPath(path, RecordField.getPKKeys(), RecordField.getPKValues(_uid)), preferences, changeManager);
	super.insert(_rf.getPack(), _pos);
	register(_uid, _pos, _rf);
	namesCache = null;
	return _rf;
    }

    /**
     * Removes a RecordField from the list.
     * 
     * @see com.norridex.cumulus.prefs.ListPackManager#remove(java.lang.String)
     */
    public void remove(RecordField _entry) {
	String _uid = _entry.getUID();
	super.remove(_uid);
	namesCache = null;
    }

    /**
     * Moves a RecordField up one position in the list.
     * 
     * @see com.norridex.cumulus.prefs.ListPackManager#moveUp(int)
     */
    public void moveUp(RecordField _entry) throws JPack.NoSuchElementException {
	// The position is looked up by the hash code of the lowercased UID that getUID returns.
	super.moveUp(getPos(_entry.getUID().hashCode()));
	namesCache = null;
    }

    /**
     * Moves a RecordField up to the top of the list.
     * 
     * @see com.norridex.cumulus.prefs.ListPackManager#moveUpToTop(int)
     */
    public void moveUpToTop(RecordField _entry) throws JPack.NoSuchElementException {
	super.moveUpToTop(getPos(_entry.getUID().hashCode()));
	namesCache = null;
    }

    /**
     * Moves a RecordField down one position in the list.
     * 
     * @see com.norridex.cumulus.prefs.ListPackManager#moveDown(int)
     */
    public void moveDown(RecordField _entry) throws JPack.NoSuchElementException {
	super.moveDown(getPos(_entry.getUID().hashCode()));
	namesCache = null;
    }

    /**
     * Moves a RecordField down to the bottom of the list.
     * 
     * @see com.norridex.cumulus.prefs.ListPackManager#moveDownToEnd(int)
     */
    public void moveDownToEnd(RecordField _entry) throws JPack.NoSuchElementException {
	super.moveDownToEnd(getPos(_entry.getUID().hashCode()));
	namesCache = null;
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
     * Returns the class used for the provided PathEntry
     * 
     * @param _pathEntry the path entry to check
     * @return the Class found
     */
    protected static Class getChildClass(PathEntry _pathEntry) {
	checkType(_pathEntry);
	return RecordField.class;
    }
}
