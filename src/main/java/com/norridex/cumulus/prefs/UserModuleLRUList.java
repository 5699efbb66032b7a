package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

/**
 * Contains the list of user module LRU entries. Each element shall be of type 'UserModuleLRU'. The
 * list is implemented using a ListPack.
 */
public class UserModuleLRUList extends ListPackManager {
	/**
	 * Constructor
	 *
	 * @param coreData
	 *          the list pack containing the user module LRU list
	 * @param changeManager
	 *          change manager to indicate changes to the parent list. If null, no information may
	 *          be relayed to the parent
	 */
	protected UserModuleLRUList(JPack coreData, Saver saver, String path, PreferencesImpl preferences,
			ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}

	/**
	 * Retrieves a specific user module LRU manager. The internal implementation actually builds a hash map with the
	 * uid strings as keys. Therefore a retrieval is quick even if the list itself is unsorted.
	 *
	 * @param uid
	 *          the uid of the wanted entry, compared ignoring case
	 * @return the manager, or null if no entry with that uid exists
	 */
	public synchronized UserModuleLRU getUserModuleLRU(String uid) {
		// Synchronized, so two callers cannot scan and register the same list at once. On a miss
		// the whole list is scanned and every unregistered UID is registered with its position. A
		// UID that is absent triggers the scan again on each call.
		UserModuleLRU userModuleLRU = (UserModuleLRU) getBaseManager(uid.toLowerCase());
		if (userModuleLRU == null) {
			// uid to position mapping not built yet, do it now
			int maxSize = coreData.countItems();
			for (int i = 0; i < maxSize; i++) {
				JPack core = null;
				try {
					core = coreData.getPackageAt(i);
				} catch (JPack.NoSuchElementException e) {
					// ignored
				}
				String foundUID = UserModuleLRU.readUID(core);
				// we don't replace any uids in the hash map. If an entry with that uid is ever
				// retrieved, this method will return the first one.
				if (!isRegistered(foundUID.toLowerCase())) {
					// The path uses the UID as stored, not lower-cased.
					UserModuleLRU userModuleLRUTemp = new UserModuleLRU(core, saver, buildPath(path, UserModuleLRU.getPKKeys(), UserModuleLRU.getPKValues(foundUID)), preferences, changeManager);
					register(foundUID.toLowerCase(), i, userModuleLRUTemp);
					// The stored UID is matched ignoring case, and the registry key is the UID
					// lower-cased. Entries whose UID Str.isEmpty reports as empty are registered but
					// never returned.
					if (userModuleLRU == null && !Str.isEmpty(foundUID) && foundUID.equalsIgnoreCase(uid)) {
						userModuleLRU = userModuleLRUTemp;
						// we do not return immediately because we still want to
						// build the whole list...
					}
				}
			}
			return userModuleLRU;
		} else {
			// this entry was referenced before, we keep the old reference.
			return userModuleLRU;
		}
	}

	/**
	 * Gets the Class that needs to be instantiated for each user module LRU entry in the list.
	 */
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		return UserModuleLRU.class;
	}

	/**
	 * @see com.norridex.cumulus.prefs.BaseManager#hasChildClasses()
	 */
	protected static boolean hasChildClasses() {
		return true;
	}
}
