package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Generates a fallback pack when an option is missing.
 */
public interface PackFallback {

    public JPack generatePack();
}
