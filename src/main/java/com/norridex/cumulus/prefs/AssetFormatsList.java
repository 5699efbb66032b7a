/*
 * Holds an ordered list of format module entries. Each entry is identified by a composite key
 * built by createKey from its UID and file format name, stored in coreData and wrapped by a
 * FormatListModuleEntry cached in the inherited registry. append rejects a pair that is already
 * present; delete and the move methods locate the entry by that key. A listener on coreData clears
 * the registries whenever the pack is reinitialized from data, and records the list as changed.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssetFormatsList extends ListPackManager {
	
  protected AssetFormatsList(JPack coreData, Saver saver, String path,
      PreferencesImpl preferences, BaseManager.ChangeManager changeManager) {
    super(coreData, saver, path, preferences, changeManager);
    // After the pack is reinitialized from data, cached wrappers and their positions can differ
    // from the new items, so the registries are cleared; the new items are a change to save.
    coreData.addInitializationListener(new JPack.InitializationListener() {

    	public void preInitializationFromPack() {
    	}

    	public void postInitializationFromPack() {
    		clearRegistriesAfterReinit();
    	}

    });
  }

  /**
   * Builds plain UID/format-name pairs straight from the records, without creating or registering
   * wrappers.
   */
  public List getEntryDescriptors() {
    int maxSize = coreData.countItems();
    ArrayList result = new ArrayList(maxSize);
    for (int i=0; i<maxSize; i++) {
    	JPack core = null;
      try {
        core = coreData.getPackageAt(i);
      } catch (JPack.NoSuchElementException e) {}
      result.add(
    		new Entry(
          FormatListModuleEntry.readUID(core),
          FormatListModuleEntry.readFileFormatName(core)));
    }
    return result;
  }

  /**
   * Resolves each descriptor through getModuleEntry, so the first lookup registers every item; the
   * result has one element per descriptor, in list order.
   */
  public List getEntries() {
    List entryDescs = getEntryDescriptors();
    List result = new ArrayList(entryDescs.size());
    for (Iterator iter = entryDescs.iterator(); iter.hasNext();) {
    	Entry entry = (Entry)iter.next();
    	result.add(getModuleEntry(entry.getUID(), entry.getFilterFileFormatName()));
    }
    return result;
  }

  /**
   * Returns false and changes nothing when the UID/format pair is already present; otherwise
   * appends the wrapper's pack and registers it under the composite key at the index append
   * returns.
   */
  public boolean append(FormatListModuleEntry moduleEntry) {
    String uid = moduleEntry.getUID();
    String ffn = moduleEntry.getFileFormatName();
    if ( getModuleEntry( uid, ffn) != null)
      return false;
    else {
      int pos = super.append(moduleEntry.getPack());
      register( FormatListModuleEntry.createKey(uid, ffn), pos, moduleEntry);
      return true;
    }
  }
	  
  public FormatListModuleEntry getModuleEntry(String uid,
      String fileFormatName) {
    // Both wantedKey and each foundKey come from createKey, so a match compares UID and format
    // name together, not the UID alone.
    String wantedKey = FormatListModuleEntry.createKey(uid, fileFormatName);
    FormatListModuleEntry moduleEntry = (FormatListModuleEntry)
        getBaseManager(wantedKey);
    if (moduleEntry == null) {
      int maxSize = coreData.countItems();
      for (int i=0; i<maxSize; i++) {
      	JPack core = null;
        try {
          core = coreData.getPackageAt(i);
        } catch (JPack.NoSuchElementException e) {}
        String uidFound = FormatListModuleEntry.readUID(core);
        String ffnFound = FormatListModuleEntry.readFileFormatName(core);
        String foundKey = FormatListModuleEntry.createKey(uidFound, ffnFound);
        if (isRegistered(foundKey))
        	continue;
        FormatListModuleEntry tempModuleEntry = new FormatListModuleEntry(
            core, saver, buildPath(path, FormatListModuleEntry.getPKKeys(),
            FormatListModuleEntry.getPKValues(uidFound, ffnFound)),
            preferences, changeManager);
        register(foundKey, i, tempModuleEntry);
        // The loop continues after a match so the whole list is registered in one pass.
        if (moduleEntry == null && wantedKey.equals(foundKey))
          moduleEntry = tempModuleEntry;
      }
      return moduleEntry;
    } else
      return moduleEntry;
  }

  /**
   * Removes by the composite key built from the entry's current UID and format name.
   */
  public void delete(FormatListModuleEntry moduleEntry) {
    super.remove(FormatListModuleEntry.createKey(moduleEntry.getUID(),
        moduleEntry.getFileFormatName()));
  }
  
  
  public void moveUp(FormatListModuleEntry entry) throws JPack.NoSuchElementException {
    // Finds the position through the hash code of the entry's composite key and hands it to the
    // inherited move; JPack.NoSuchElementException propagates to the caller.
    super.moveUp( getPos( FormatListModuleEntry.createKey(entry.getUID(), entry.getFileFormatName()).hashCode() ) );
  }

  public void moveUpToTop(FormatListModuleEntry entry) throws JPack.NoSuchElementException {
    // Same position lookup as moveUp, then moves the item to the top.
    super.moveUpToTop( getPos( FormatListModuleEntry.createKey(entry.getUID(), entry.getFileFormatName()).hashCode() ) );
  }

  public void moveDown(FormatListModuleEntry entry) throws JPack.NoSuchElementException {
    // Same position lookup, then moves the item one step down.
    super.moveDown( getPos( FormatListModuleEntry.createKey(entry.getUID(), entry.getFileFormatName()).hashCode() ) );
  }

  public void moveDownToEnd(FormatListModuleEntry entry) throws JPack.NoSuchElementException {
    // Same position lookup, then moves the item to the end.
    super.moveDownToEnd( getPos( FormatListModuleEntry.createKey(entry.getUID(), entry.getFileFormatName()).hashCode() ) );
  }
  
  
  public Object clone() throws CloneNotSupportedException {
  	// The copy gets a new JPack built from this pack's data but the same saver, path, preferences
  	// and changeManager; its constructor adds its own reinitialization listener.
  	return new AssetFormatsList(new JPack(getPack().getData()), saver, path,
			preferences, changeManager);
  }
  
  protected void clearRegistriesAfterReinit() {
  	// clear() drops the cached wrappers and positions; addChange records this list under its path
  	// as a change to save.
  	clear();
  	changeManager.addChange(path, this);
  }

  protected static Class getChildClass(PathEntry pathEntry) {
  	checkType(pathEntry);
  	return FormatListModuleEntry.class;
  }

  protected static boolean hasChildClasses() {
    return true;
  }

  /**
   * Pair of UID and filter file format name read from one record; as a non-static inner class,
   * each instance keeps a reference to its list.
   */
  public class Entry {

    private String UID;
    private String filterFileFormatName;

    Entry(String UID, String filterFileFormatName) {
    	this.UID = UID;
    	this.filterFileFormatName = filterFileFormatName;
    }

    public String getUID() {
      return UID;
    }

    public String getFilterFileFormatName() {
      return filterFileFormatName;
    }

  }

	/**
	 * Maps path entries to child classes; only the null key is filled, bound to
	 * FormatListModuleEntry.
	 */
	protected static Map pathEntryToClass;
  static {
  	pathEntryToClass = new HashMap();
  	pathEntryToClass.put(null, FormatListModuleEntry.class);
  }

}
