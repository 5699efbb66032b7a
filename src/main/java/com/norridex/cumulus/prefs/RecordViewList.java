package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

/**
 * ListPackManager that stores the RecordViews.
 */
public class RecordViewList extends ListPackManager {

    /**
     * basic contructor
     * @param coreData
     * @param saver
     * @param path
     * @param preferences
     */
    protected RecordViewList(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /**
     * Creates a RecordView. If it exists, the one is just returned.
     *
     * @param vuid the vuid for the RecordView.
     * @param type the type for the RecordView.
     * @return the RecordView.
     */
    public RecordView createRecordView(String vuid, int type) {
        // Looking up first keeps a repeated call with the same vuid from appending a second view.
        RecordView recordView = getRecordView(vuid);
        if (recordView == null) {
            JPack pack = JPack.newRecordPack();
            recordView = new RecordView(pack, saver, buildPath(path, RecordView.getPKKeys(), RecordView.getPKValues(vuid)), preferences, changeManager);
            // UID and type are written into the pack before it is appended to the list.
            recordView.setUID(vuid);
            recordView.setType(type);

            // The index returned by append ties the registered view to its pack's position.
            int pos = append(pack);
            register(vuid.toLowerCase(), pos, recordView);
        }
        return recordView;
    }

    /**
     * Retrieves a RecordView with a given vuid.
     *
     * @param vuid the vuid.
     * @return the RecordView.
     */
    public RecordView getRecordView(String vuid) {
        RecordView recordView = (RecordView) getBaseManager(vuid.toLowerCase());
        if (recordView == null) {
            // On a cache miss, every pack not yet registered gets a manager and is registered, not
            // just the match, so later lookups hit the cache. The first pack whose VUID equals
            // vuid ignoring case is returned. An empty VUID never matches.
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                    //TODO: handle me
                }
                String foundVUID = RecordView.readVUID(core);
                // Skipping registered VUIDs keeps one manager per pack.
                if (isRegistered(foundVUID.toLowerCase()) == false) {
                    RecordView recordViewTemp = new RecordView(core, saver, buildPath(path, RecordView.getPKKeys(), RecordView.getPKValues(foundVUID)), preferences, changeManager);
                    register(foundVUID.toLowerCase(), i, recordViewTemp);
                    if (recordView == null) {
                        if (!Str.isEmpty(foundVUID)) {
                            if (foundVUID.equalsIgnoreCase(vuid)) {
                                recordView = recordViewTemp;
                            }
                        }
                    }
                }
            }
            return recordView;
        }
        return recordView;
    }
   
    /**
	 * Returns the class for the requested PathEntry.
	 * @param pathEntry the PathEntry.
	 * @return the class for the PathEntry.
	 */
	protected static Class getChildClass(PathEntry pathEntry) {
        checkType(pathEntry);
        return RecordView.class;
	}

	/**
	 * One has to have child classes, else it does not work.
	 * @return true.
	 */
	protected static boolean hasChildClasses() {
        return true;
	}

}
