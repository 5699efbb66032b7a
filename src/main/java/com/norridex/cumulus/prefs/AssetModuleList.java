package com.norridex.cumulus.prefs;

import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps one AssetHandlingSetModuleEntry record per module UID. Each record is registered under its
 * UID and its position in coreData.
 */
public class AssetModuleList extends ListPackManager {

    protected AssetModuleList(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /**
     * Returns one UID per stored item, in list order, so duplicate UIDs appear once for each copy.
     */
    public Collection getUIDs() {
        int maxSize = coreData.countItems();
        ArrayList result = new ArrayList(maxSize);
        for (int i = 0; i < maxSize; i++) {
            JPack core = null;
            try {
                core = coreData.getPackageAt(i);
            } catch (JPack.NoSuchElementException e) {
            }
            result.add(AssetHandlingSetModuleEntry.readUID(core));
        }

        return result;
    }

    /**
     * If there is already an entry with the same UID it
     * will be returned. If not create a new entry.
     *
     * @param uid
     * The UID of the new entry.
     * @param assetModule
     * The Module for which the new entry should be created
     */
    public AssetHandlingSetModuleEntry createModuleEntry(final String uid, final Module assetModule) {
        // check if module was already added
        AssetHandlingSetModuleEntry moduleEntry = getModuleEntry(uid);
        // getModuleEntry has already registered every stored item, so a new record is appended
        // only when no item carries this UID.
        if (moduleEntry == null) {
            JPack pack = JPack.newRecordPack();
            AssetHandlingSetModuleEntry advModuleEntry = new AssetHandlingSetModuleEntry(pack, saver,
                    buildPath(path, AssetHandlingSetModuleEntry.getPKKeys(),
                        AssetHandlingSetModuleEntry.getPKValues(uid)), preferences, changeManager);

            advModuleEntry.setUID(uid);
            advModuleEntry.setType(assetModule.getType());
            advModuleEntry.setName(assetModule.getName());

            // The position returned by append is the one registered for the UID, so later lookups
            // reach the new record without rescanning.
            int pos = append(pack);
            register(uid, pos, advModuleEntry);
            return advModuleEntry;
        } else {
            return moduleEntry;
        }
    }

    /**
     * Returns a AssetHandlingSetModuleEntry object.
     *
     * @return a AssetHandlingSetModuleEntry object. if the requested AssetHandlingSetModuleEntry object was not found,
     * null is returned.
     */
    public AssetHandlingSetModuleEntry getModuleEntry(String uid) {
        // On a miss, every stored item not yet registered is wrapped and registered, so the scan
        // runs only until each UID is known.
        AssetHandlingSetModuleEntry moduleEntry = (AssetHandlingSetModuleEntry)getBaseManager(uid);
        if (moduleEntry == null) {
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                }
                String uidFound = AssetHandlingSetModuleEntry.readUID(core);
                // Once a UID is registered, later items with the same UID are skipped, so the
                // first stored copy is the one returned.
                if (!isRegistered(uidFound)) {
                    AssetHandlingSetModuleEntry tempModuleEntry = new AssetHandlingSetModuleEntry(core, saver,
                            buildPath(path, AssetHandlingSetModuleEntry.getPKKeys(),
                                AssetHandlingSetModuleEntry.getPKValues(uidFound)), preferences, changeManager);
                    register(uidFound, i, tempModuleEntry);
                    // take the first tempModuleEntry, continue registering the other tempModuleEntries
                    if (moduleEntry == null && uid.equals(uidFound)) {
                        moduleEntry = tempModuleEntry;
                    }
                }
            }
            return moduleEntry;
        } else {
            return moduleEntry;
        }
    }

    protected static Class getChildClass(PathEntry pathEntry) {
        checkType(pathEntry);
        return AssetHandlingSetModuleEntry.class;
    }

    protected static boolean hasChildClasses() {
        return true;
    }
}
