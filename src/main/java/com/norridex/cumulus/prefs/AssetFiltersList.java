/*
 * Keeps a list of filter module entries keyed by module UID. The entries are stored as packed
 * records in coreData, with FilterListModuleEntry wrappers cached through the inherited registry.
 * createModuleEntry returns the stored entry for a UID, or else builds a new record from the
 * module's type and name, appends it and registers it at its index. getModuleEntry checks the
 * cache and otherwise wraps and registers every unregistered record in one pass.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AssetFiltersList extends ListPackManager {
	
	protected AssetFiltersList(JPack coreData, Saver saver, String path,
      PreferencesImpl preferences, BaseManager.ChangeManager changeManager) {
    super(coreData, saver, path, preferences, changeManager);
  }

  public FilterListModuleEntry createModuleEntry(String uid, Module module) {
    // The lookup also fills the registry, and an existing UID returns the stored entry unchanged,
    // so no second record is appended; module is read only on the creation path.
    FilterListModuleEntry moduleEntry = getModuleEntry(uid);
    if (moduleEntry == null) {
      JPack pack = JPack.newRecordPack();
      FilterListModuleEntry advModuleEntry = new FilterListModuleEntry(pack,
          saver, buildPath(path, FilterListModuleEntry.getPKKeys(),
          FilterListModuleEntry.getPKValues(uid)), preferences, changeManager);
      advModuleEntry.setUID(uid);
      advModuleEntry.setType(module.getType());
      advModuleEntry.setName(module.getName(0));
      // The new record's index from append is the position the wrapper is registered at.
      int pos = append(pack);
      register(uid, pos, advModuleEntry);
      return advModuleEntry;
    } else
      return moduleEntry;
  }

	/**
	 * Returns one UID per counted item in list order, including whatever readUID gives for a
	 * record that could not be fetched.
	 */
	public Collection getUIDs() {
    int maxSize = coreData.countItems();
    ArrayList result = new ArrayList(maxSize);
    for (int i=0; i<maxSize; i++) {
    	JPack core = null;
      try {
        core = coreData.getPackageAt(i);
      } catch (JPack.NoSuchElementException e) {}
      result.add(FilterListModuleEntry.readUID(core));
    }
    return result;
  }

  public FilterListModuleEntry getModuleEntry(String uid) {
    FilterListModuleEntry moduleEntry = (FilterListModuleEntry)
        getBaseManager(uid);
    if (moduleEntry == null) {
      int maxSize = coreData.countItems();
      for (int i=0; i<maxSize; i++) {
      	JPack core = null;
        try {
          core = coreData.getPackageAt(i);
        } catch (JPack.NoSuchElementException e) {}
        String foundKey = FilterListModuleEntry.readUID(core);
        if (isRegistered(foundKey))
          continue;
        // Path values here are read from the record itself rather than from the wanted uid.
        FilterListModuleEntry tempModuleEntry = new FilterListModuleEntry(
            core, saver, buildPath(path, FilterListModuleEntry.getPKKeys(),
            FilterListModuleEntry.getPKValues(core)), preferences,
            changeManager);
        register(foundKey, i, tempModuleEntry);
        // Matching does not end the loop, so every unregistered record is registered during this
        // call.
        if (moduleEntry == null && foundKey.equals(uid))
          moduleEntry = tempModuleEntry;
      }
      return moduleEntry;
    } else
      return moduleEntry;
  }

  protected static Class getChildClass(PathEntry pathEntry) {
    checkType(pathEntry);
    return FilterListModuleEntry.class;
  }

  protected static boolean hasChildClasses() {
    return true;
  }

	/**
	 * Only the null key is filled, bound to FilterListModuleEntry.
	 */
	protected static Map pathEntryToClass;
  static {
  	pathEntryToClass = new HashMap();
  	pathEntryToClass.put(null, FilterListModuleEntry.class);
  }
	
}
