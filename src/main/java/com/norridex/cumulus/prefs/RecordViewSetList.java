package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;

/**
 * ListPackmanager that stores the RecordViewSets.
 */
public class RecordViewSetList extends ListPackManager {

    /**
     * basic contructor
     * @param coreData
     * @param saver
     * @param path
     * @param preferences
     */
    protected RecordViewSetList(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /**
     * Creates a RecordViewSet from a RecordViewSet with the new name.
     *
     * @param newName the new name.
     * @param shared share the new RecordViewSet.
     * @param copySource the RecordViewSet that one wnats a copy from.
     * @return the new RecordViewSet.
     * @throws CumulusException
     * @throws InvalidNameException will be thrown, if the new name is empty.
     */
    public synchronized RecordViewSet copy(String newName, boolean shared, RecordViewSet copySource) throws CumulusException, InvalidNameException {
        // The null and empty checks run before preferences or the list are touched.
        if (copySource == null || newName == null) {
            throw new NullPointerException("source or name is null");
        }
        if (Str.isEmpty(newName)) {
            throw new InvalidNameException("Empty name not allowed.");
        }

        // Preferences are updated before the local copy is built. The new set wraps a new pack
        // built from the source's data and gets its own path from newName.
        preferences.createRecordViewSet(newName, shared, copySource);
        JPack binary = new JPack(copySource.getPack().getData());
        RecordViewSet newSet = new RecordViewSet(binary, saver, buildPath(path, RecordViewSet.getPKKeys(), RecordViewSet.getPKValues(newName)), preferences, changeManager);
        newSet.setName(newName);
        // A copy never inherits the default flag, so copying cannot create a second default.
        newSet.setIsDefault(false);
        // The index returned by append ties the registered set to its pack's position.
        int pos = append(newSet.getPack());
        register(newName, pos, newSet);

        return newSet;
    }
    
    /**
     * One can define, which viewset is the default one. Only on may be set. Therefore,
     * this method has been created.
     * @param newDefaultSet the viewSet.
     */
    public void setAsDefault(RecordViewSet newDefaultSet) {
        // Clears the flag on every listed set, then sets it on the given one. Each set is loaded
        // through getRecordViewSet along the way.
        List names = getRecordViewSetNames();
        Iterator iterator = names.iterator();
        RecordViewSet unsetDefault;
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            unsetDefault = getRecordViewSet(s);
            if (unsetDefault != null)
                unsetDefault.setIsDefault(false);
        }
        newDefaultSet.setIsDefault(true);
    }

    /**
     * Renames a RecordViewSet.
     *
     * @param newName the new name.
     * @param setToRename the RecordViewSet to rename.
     * @throws CumulusException
     */
    public synchronized void rename(String newName, RecordViewSet setToRename) throws CumulusException, InvalidNameException {
        // The position is read before removal, so the renamed pack is reinserted at the same index
        // and list order is preserved. Preferences are renamed first, so if that throws, the local
        // list is left unchanged.
        String oldName = setToRename.getName();
        int pos = getPos(oldName);
        preferences.renameRecordViewSet(oldName, newName);
        setToRename.setName(newName);
        setToRename.setPath(buildPath(path, RecordViewSet.getPKKeys(), RecordViewSet.getPKValues(newName)));
        remove(oldName);
        insert(setToRename.getPack(), pos);
        register(newName, pos, setToRename);
    }

    /**
     * Deletes a RecordViewSet.
     *
     * @param setToDelete the RecordViewSet to delete.
     * @throws CumulusException
     */
    public void delete(RecordViewSet setToDelete) throws CumulusException {
        // Preferences are updated first and the local entry is removed by name afterwards.
        preferences.deleteRecordViewSet(setToDelete.getName());
        remove(setToDelete.getName());
    }

    /**
     * Returns the names of all RecordViewSet.
     * @return the names of all RecordViewSet.
     */
    public List getRecordViewSetNames() {
        // Names come back in list order. A pack without a name contributes a null entry.
        List<String> result = new ArrayList<String>();

        int maxSize = coreData.countItems();
        for (int i = 0; i < maxSize; i++) {
            JPack core = null;
            try {
                core = coreData.getPackageAt(i);
            } catch (JPack.NoSuchElementException e) {
                //TODO: handle me
            }
            result.add(RecordViewSet.readName(core));
        }
        return result;
    }

    /**
     * Retrieves a RecordViewSet with a given name.
     *
     * @param name the name.
     * @return the RecordViewSet.
     */
    public RecordViewSet getRecordViewSet(String name) {
        // On a cache miss, every unregistered named pack is registered while scanning. Matching is
        // case-sensitive, unlike VUID matching in RecordViewList. An empty name never matches.
        RecordViewSet recordViewSet = (RecordViewSet) getBaseManager(name);
        if (recordViewSet == null) {
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                    //TODO: handle me
                }
                String foundName = RecordViewSet.readName(core);
                if (foundName != null && isRegistered(foundName) == false) {
                    RecordViewSet recordViewSetTemp = new RecordViewSet(core, saver, buildPath(path, RecordViewSet.getPKKeys(), RecordViewSet.getPKValues(foundName)), preferences, changeManager);
                    register(foundName, i, recordViewSetTemp);
                    if (recordViewSet == null) {
                        if (!Str.isEmpty(foundName)) {
                            if (foundName.equals(name)) {
                                recordViewSet = recordViewSetTemp;
                            }
                        }
                    }
                }
            }
            return recordViewSet;
        }
        return recordViewSet;
    }

	/**
     * Returns the class for the requested PathEntry.
     * @param pathEntry the PathEntry.
     * @return the class for the PathEntry.
     */
    protected static Class getChildClass(PathEntry pathEntry) {
        checkType(pathEntry);
        return RecordViewSet.class;
    }

    /**
     * One has to have child classes, else it does not work.
     * @return true.
     */
    protected static boolean hasChildClasses() {
        return true;
    }
}
