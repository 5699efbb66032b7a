/*
 * Serves the category field entries of one list pack, each identified by a GUID that
 * RecordField.readGUID reads from the entry's pack, and hands out CategoryField managers for them.
 * Lookups first ask the registry of managers already built. On a miss, getCategoryField scans the
 * whole list once and registers every unregistered entry with its index, so later lookups are
 * cache hits. insert builds a new record pack only when no entry with that GUID exists, then
 * repeats the lookup so it returns the registered manager.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryFieldList extends ListPackManager {
    protected CategoryFieldList(final JPack coreData, final Saver saver, final String path,
            final PreferencesImpl preferences, final BaseManager.ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /* public */

    public List getCategoryFieldNames() {
        // One GUID per pack item, in list order, so index i of the result matches position i in
        // coreData.
        List names = new ArrayList();
        final int maxSize = coreData.countItems();
        for (int i = 0; i < maxSize; i++) {
            JPack core = null;
            try {
                core = coreData.getPackageAt(i);
            } catch (final JPack.NoSuchElementException e) {
            }
            names.add(RecordField.readGUID(core));
        }
        return names;
    }

    /**
     * Each name goes through getCategoryField, so the first miss registers all entries and the
     * remaining calls hit the cache; the result keeps the order and size of the name list.
     */
    public List getCategoryFields() {
        final List names = getCategoryFieldNames();
        final List result = new ArrayList(names.size());
        final Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            final String name = (String) iterator.next();
            result.add(getCategoryField(name));
        }
        return result;
    }

    /**
     * The GUID match is case-insensitive, and an empty stored UID never matches.
     */
    public CategoryField getCategoryField(final String guid) {
        CategoryField categoryField = (CategoryField) getBaseManager(guid);
        if (categoryField == null) {
            final int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (final JPack.NoSuchElementException e) {
                }
                final String foundUID = RecordField.readGUID(core);
                if (!isRegistered(foundUID)) {
                    // The child path is built from the RecordField key names plus the found UID,
                    // so each field gets its own path under this list.
                    final CategoryField categoryFieldTemp = new CategoryField(core, saver, buildPath(path, RecordField
                            .getPKKeys(), RecordField.getPKValues(foundUID)), preferences, changeManager);
                    // The index is stored with the manager so that later position lookups such as
                    // getPos can find the entry.
                    register(foundUID, i, categoryFieldTemp);
                    // Only the first match is kept, but the loop keeps going so every remaining
                    // entry is registered in the same pass.
                    if ((categoryField == null) && !Str.isEmpty(foundUID) && foundUID.equalsIgnoreCase(guid)) {
                        categoryField = categoryFieldTemp;
                    }
                }
            }
            return categoryField;
        } else {
            return categoryField;
        }
    }

    /**
     * When a field with this UID already exists, that manager is returned and pos is ignored;
     * otherwise a new entry is inserted at pos.
     */
    public CategoryField insert(final FieldDefinition fieldDefinition, final int pos) {
        final String uid = fieldDefinition.getFieldUID().toString();
        CategoryField rf = getCategoryField(uid);
        if (rf == null) {
            final JPack newPack = JPack.newRecordPack();
            rf = new CategoryField(newPack, saver, buildPath(path, RecordField.getPKKeys(), RecordField.getPKValues(uid)),
                    preferences, changeManager);
            rf.setUID(uid);
            rf.setType(fieldDefinition.getFieldType());
            rf.setValueInterpretation(fieldDefinition.getValueInterpretation());
            rf.setFieldName(fieldDefinition.getName());
            // The filled pack is inserted before the repeated lookup, so the scan sees it and
            // registers it with its real index.
            super.insert(rf.getPack(), pos);
            // start again
            rf = getCategoryField(uid);
        }
        return rf;
    }

    public void remove(final CategoryField categoryField) {
        super.remove(categoryField.getUID());
    }

    public void moveUp(final CategoryField entry) throws JPack.NoSuchElementException {
        // The position is resolved from the entry's current UID before each move;
        // NoSuchElementException is passed on to the caller as declared.
        super.moveUp(getPos(entry.getUID().hashCode()));
    }

    public void moveUpToTop(final CategoryField entry) throws JPack.NoSuchElementException {
        super.moveUpToTop(getPos(entry.getUID().hashCode()));
    }

    public void moveDown(final CategoryField entry) throws JPack.NoSuchElementException {
        super.moveDown(getPos(entry.getUID().hashCode()));
    }

    public void moveDownToEnd(final CategoryField entry) throws JPack.NoSuchElementException {
        super.moveDownToEnd(getPos(entry.getUID().hashCode()));
    }

    /**
     * Every child path entry below this list resolves to CategoryField once checkType accepts it.
     */
    protected static Class getChildClass(final PathEntry pathEntry) {
        checkType(pathEntry);
        return CategoryField.class;
    }

    protected static boolean hasChildClasses() {
        return true;
    }
}
