/*
 * Makes the query-name listing and name lookup of BaseQueriesList public for category queries,
 * adding no behaviour of its own.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

public class CategoryQueriesList extends BaseQueriesList {
    protected CategoryQueriesList(final JPack coreData, final Saver saver, final String path,
            final PreferencesImpl preferences, final BaseManager.ChangeManager changeManager) {
        super(coreData, saver, path, preferences, changeManager);
    }

    /* public */

    public List getQueriesNames() {
        return super.getQueriesNames();
    }

    public Query getQuery(final String name) {
        return super.getQuery(name);
    }
}
