/*
 * Manages a list pack whose child packs are queries, creating a Query manager for a child only
 * when one is asked for. Names are read straight from the child packs; a register lookup by name
 * comes first, and a miss scans every child, registering a Query for each unregistered one under
 * its name and index so later lookups need no scan.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.List;

public class BaseQueriesList extends ListPackManager {
    protected BaseQueriesList(JPack coreData,Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /**
     * Keeps child order and any repeated names; an unreadable child passes null to readName.
     */
    protected List getQueriesNames(){
        List result = new ArrayList();
        int maxSize = coreData.countItems();
        for (int i = 0; i < maxSize; i++) {
            JPack core = null;
            try {
                core = coreData.getPackageAt(i);
            } catch (JPack.NoSuchElementException e) {
            }
            result.add(Query.readName(core));
        }
        return result;
    }

    protected Query getQuery(String name) {
        Query query = (Query) getBaseManager(name);
        if (query == null) {
            int maxSize = coreData.countItems();
            for (int i = 0; i < maxSize; i++) {
                JPack core = null;
                try {
                    core = coreData.getPackageAt(i);
                } catch (JPack.NoSuchElementException e) {
                }
                String foundName = Query.readName(core);
                // With repeated names only the first index is registered, so later duplicates are
                // never returned.
                if (!isRegistered(foundName)) {
                    Query queryTemp = new Query(core, saver,
                            buildPath(path, Query.getPKKeys(), Query.getPKValues(foundName)), preferences, changeManager);

                    register(foundName, i, queryTemp);
                    //take the first Query, continue registering the other Queries
                    if (query == null && !Str.isEmpty(foundName) && foundName.equals(name)) {
                        query = queryTemp;
                    }
                }
            }
            return query;
        }
        else {
            return query;
        }
    }

    /**
     * Every record entry below this list maps to Query; list entries throw in checkType.
     */
    protected static Class getChildClass(PathEntry pathEntry) {
        checkType(pathEntry);
        return Query.class;
    }

    protected static boolean hasChildClasses() {
        return true;
    }
}
