/*
 * Manages a list of named asset-action sets. Each set is a packed item inside coreData, and the
 * inherited register/getBaseManager registry hands out AssetAction wrappers cached by name. A new
 * set is made by copying an existing one through preferences under KEY_ASSET_ACTIONS, then
 * appended to the list and registered at its position. Rename and delete change the named set in
 * preferences first, then update the list and registry. Lookups by name scan the packed items and
 * wrap each unregistered one, so the registry fills lazily.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;

public class AssetActionsList extends ListPackManager {
	
  /**
   * String form of the key; JPack.buildKey turns it into the int passed to every preferences
   * named-set call in this class.
   */
  private static final String KEY_ASSET_ACTIONS_STRING = "AASt";
  private final static int KEY_ASSET_ACTIONS = JPack.buildKey(
      KEY_ASSET_ACTIONS_STRING);

	protected AssetActionsList(JPack coreData, Saver saver, String path,
      PreferencesImpl preferences, BaseManager.ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}

  public synchronized AssetAction copy(String newName, boolean shared,
      AssetAction copySource) throws CumulusException, InvalidNameException {
    // The null checks run first, so the empty-name check only sees a non-null string, and a bad
    // name is rejected before anything is written to preferences.
    if (copySource == null || newName == null)
      throw new NullPointerException("source or name is null");
    if (Str.isEmpty(newName))
      throw new InvalidNameException("Empty name not allowed.");

    // Preferences builds the new set's data from the source's pack; the wrapper's path comes from
    // newName, so it matches the key it is registered under below.
    JPack binary = preferences.createNamedSet(KEY_ASSET_ACTIONS, newName,
        shared, copySource.getPack());
    AssetAction newSet = new AssetAction(binary, saver, buildPath(path,
        AssetAction.getPKKeys(), AssetAction.getPKValues(newName)),
        preferences, changeManager);
    newSet.setName(newName);
    // A copy is never the default, even when copySource is.
    newSet.setIsDefault(false);
    // append returns the new item's index in coreData; registering the wrapper there lets later
    // getAssetAction calls hit the cache instead of scanning.
    int pos = append(newSet.getPack());
    register(newName, pos, newSet);
    return newSet;
  }

  /**
   * Clears the flag on every set whose name resolves, then sets it on the given set; a null
   * argument throws only after all flags are cleared.
   */
  public void setAsDefault(AssetAction newDefaultSet) {
    List names = getAssetActionNames();
    for (Iterator iterator = names.iterator(); iterator.hasNext();) {
      String s = (String) iterator.next();
      AssetAction unsetDefault = getAssetAction(s);
      if (unsetDefault != null)
        unsetDefault.setIsDefault(false);
    }
    newDefaultSet.setIsDefault(true);
  }

  public synchronized void rename(String newName, AssetAction setToRename)
      throws CumulusException, InvalidNameException {
    String oldName = setToRename.getName();
    // The position is captured before remove drops the old registry entry, so the pack can be
    // reinserted at the same index and the list order is kept; if renameNamedSet throws, nothing
    // local has changed yet.
    int pos = getPos(oldName);
    preferences.renameNamedSet(KEY_ASSET_ACTIONS, oldName, newName);
    setToRename.setName(newName);
    setToRename.setPath(buildPath(path, AssetAction.getPKKeys(), AssetAction.getPKValues(newName)));
    remove(oldName);
    insert(setToRename.getPack(), pos);
    register(newName, pos, setToRename);
  }

  public void delete(AssetAction setToDelete) throws CumulusException {
    preferences.deleteNamedSet(KEY_ASSET_ACTIONS, setToDelete.getName());
    remove(setToDelete.getName());
  }

  /**
   * Adds one name per counted item in list order; when a fetch fails, core stays null and is still
   * passed to readName.
   */
  public List getAssetActionNames() {
    List result = new ArrayList();
    int maxSize = coreData.countItems();
    for (int i=0; i<maxSize; i++) {
    	JPack core = null;
      try {
        core = coreData.getPackageAt(i);
      } catch (JPack.NoSuchElementException e) {}
      result.add( AssetAction.readName(core));
    }
    return result;
  }

  /**
   * Returns the registered wrapper when there is one. Otherwise every named item not yet registered
   * is wrapped and registered at its index, and the first one whose name equals name is returned, or
   * null. Empty names never match.
   */
  public AssetAction getAssetAction(String name) {
    AssetAction assetAction = (AssetAction) getBaseManager(name);
    if (assetAction == null) {
      int maxSize = coreData.countItems();
      for (int i=0; i<maxSize; i++) {
      	JPack core = null;
        try {
          core = coreData.getPackageAt(i);
        } catch (JPack.NoSuchElementException e) {}
        String foundName = AssetAction.readName(core);
        // Skipping registered names keeps existing wrappers in place; items with a null name are
        // never registered.
        if (foundName == null || isRegistered(foundName))
          continue;
        AssetAction AssetActionTemp = new AssetAction(core, saver, buildPath(
            path, AssetAction.getPKKeys(), AssetAction.getPKValues(foundName)),
            preferences, changeManager);
        register(foundName, i, AssetActionTemp);
        // The scan does not stop at a match, so one pass registers every remaining unregistered
        // item at its index.
        if (assetAction == null && !Str.isEmpty(foundName) &&
            foundName.equals(name))
          assetAction = AssetActionTemp;
      }
      return assetAction;
    } else
      return assetAction;
  }

  protected static Class getChildClass(PathEntry pathEntry) {
    // checkType validates the path entry before AssetAction is reported as the child wrapper
    // class.
    checkType(pathEntry);
    return AssetAction.class;
  }

  protected static boolean hasChildClasses() {
    return true;
  }

}
