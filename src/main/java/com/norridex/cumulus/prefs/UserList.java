package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Contains the list of users of a cumulus server. Each user element shall be of type 'User'. The
 * list is implemented using a ListPack.
 */
public class UserList extends ListPackManager {

	/**
	 * Constructor
	 * 
	 * @param coreData
	 *          the list pack containing the users list
	 * @param changeManager
	 *          change manager to indicate changes to the parent list. If null, no information may
	 *          be relayed to the parent
	 */
	protected UserList(JPack coreData, Saver saver, String path, PreferencesImpl preferences,
			ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}

	/**
	 * Retrieves a specific user. The internal implementation actually builds a hash map with the
	 * user names as keys. Therefore a retrieval is quick even if the list itself is unsorted.
	 * 
	 * @param username
	 *          the name of the user
	 * @return the user, or null if no user with that name exists
	 */
	public User getUser(String username) {
		// The name registry is filled by a full scan on the first miss. Each later miss, including
		// a name that does not exist, scans again but skips names already registered.
		User user = (User) getBaseManager(username);
		if (user == null) {
			// name to position mapping not built yet, do it now
			int maxSize = coreData.countItems();
			for (int i = 0; i < maxSize; i++) {
				JPack userPack = null;
				try {
					userPack = coreData.getPackageAt(i);
				} catch (JPack.NoSuchElementException e) {
					// ignored
				}
				String nameFound = User.readName(userPack);
				// we don't replace any names in the hash map. There's no harm in having
				// more than one user with the same name. If a user with that name is ever
				// retrieved, this method will return the first one.
				if (!isRegistered(nameFound)) {
					// The path is built from the user's primary key, its name, so each user gets
					// its own path under this list.
					User userTemp = new User(userPack, saver, buildPath(
							path, User.getPKKeys(), User.getPKValues(nameFound)), preferences,
							changeManager);
					register(nameFound, i, userTemp);
					if (user == null && nameFound.equals(username)) {
						user = userTemp;
						// we do not return immediately because we still want to
						// build the whole list...
					}
				}
			}
			return user;
		} else {
			// this user was referenced before, we keep the old reference.
			return user;
		}
	}

	/**
	 * Gets the Class that needs to be instantiated for each user in the list.
	 */
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		return User.class;
	}

	/**
	 * @see com.norridex.cumulus.prefs.BaseManager#hasChildClasses()
	 */
	protected static boolean hasChildClasses() {
		return true;
	}
}
