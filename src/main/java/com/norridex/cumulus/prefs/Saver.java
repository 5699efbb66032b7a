package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Writes a preferences pack under a path.
 */
public interface Saver {

    public void save(String path, JPack pack);
}
