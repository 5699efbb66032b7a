/*
 * Wraps one pack of module LRU data identified by a UID. The UID is the only primary key:
 * getPKKeys and getPKValues pair it with its value to build the entry's path. getLRUs returns the
 * nested LRU list pack and registers it, so later calls get the same pack.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Holds the module LRU data of a single user, identified by the user's UID.
 */
public class UserModuleLRU extends BaseManager {

  /* The keys of the module LRU pack elements */
  public static final String KEY_UID_STRING = "UID ";

  public static final int KEY_UID = JPack.buildKey(KEY_UID_STRING);
  public static final int KEY_TYPE = JPack.buildKey("MTyp");
  public static final int KEY_MODULE_LRU = JPack.buildKey("LRUs");


  private static String[] keys;
  static {
    // One key name, matching the one-element arrays that both getPKValues overloads return.
    keys = new String[1];
    keys[0] = UserModuleLRU.KEY_UID_STRING;
  }

  protected static String[] getPKKeys() {
    return keys;
  }

  protected static String[] getPKValues(String uid) {
    return new String[] { uid };
  }

  protected static String[] getPKValues(JPack core) {
    return new String[] { readUID(core) };
  }

  protected UserModuleLRU(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
    super(coreData, saver, path, preferences, changeManager);
  }

  public String getUID() {
    String option = getOption(KEY_UID, (String)null);
    if (option != null) {
      // Lower-cased, so "AbC" and "abc" read the same; a missing UID stays null.
      return option.toLowerCase();
    } else {
      return option;
    }
  }

  public int getType() {
    return getOption(KEY_TYPE, -1);
  }

  public JPack getLRUs(PackListener listener) {
    addPackListener(listener);
    JPack returnPack = getPack(KEY_MODULE_LRU);
    if (returnPack == null) {
      try {
        returnPack = coreData.getPackage(KEY_MODULE_LRU);
      } catch (JPack.NoSuchElementException e) {
        // No stored LRU pack yet, so an empty list pack is registered and returned instead.
        returnPack = JPack.newListPack();
      }
      register(KEY_MODULE_LRU, returnPack);
    }
    return returnPack;
  }

  /**
   * Static so a UID can be read from a raw pack before any manager wraps it; an absent key yields
   * null.
   */
  static String readUID(JPack core) {
    try {
      if (core.hasItem(KEY_UID)) {
        return core.getString(KEY_UID);
      }
    } catch (JPack.NoSuchElementException e) {
      // nothing
    }
    return null;
  }

  protected static boolean hasChildClasses() {
    return false;
  }
}
