package com.norridex.cumulus.prefs;

/**
 * Is told before a pack is saved and after it was saved.
 */
public interface PackListener {

    public void prepareToSavePack();

    public void packSaved();
}
