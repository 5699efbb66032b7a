package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Provides the fallbacks for missing pack options.
 */
public class FallbackProvider {

    private static final PackFallback LIST_PACK_FALLBACK = new PackFallback() {
        public JPack generatePack() {
            return JPack.newListPack();
        }
    };

    /**
     * @return a fallback that generates a new, empty list pack on each call
     */
    public static PackFallback getListPackFallback() {
        return LIST_PACK_FALLBACK;
    }
}
