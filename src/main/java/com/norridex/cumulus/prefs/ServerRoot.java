package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

/**
 *	The ServerRoot is the root which is returned by Preferences or PreferencesImpl.
 *
 */
public class ServerRoot extends BaseManager {

	private static final String KEY_CURRENT_ACTIVE_USER_STRING = "CUSR";
	private static final int KEY_CURRENT_ACTIVE_USER = JPack.buildKey(KEY_CURRENT_ACTIVE_USER_STRING);
	private static final String KEY_USERS_STRING = "USRS";
	private static final int KEY_USERS = JPack.buildKey(KEY_USERS_STRING);
	private static final String KEY_SERVER_SETTINGS_STRING = "SSET";
	private static final int KEY_SERVER_SETTINGS = JPack.buildKey(KEY_SERVER_SETTINGS_STRING);
	
	protected static Map pathEntryToClass = new HashMap();
	static {
		// Maps each child's record key to its manager class.
		pathEntryToClass.put(KEY_USERS_STRING, UserList.class);
		pathEntryToClass.put(KEY_SERVER_SETTINGS_STRING, ServerSettings.class);
	}

	/**
     * basic contructor
     * @param coreData
     * @param saver
     * @param path
     * @param preferences
     */
	protected ServerRoot(JPack coreData, Saver saver, String path, PreferencesImpl preferences, ChangeManager changeManager) {
		super(coreData, saver, path, preferences, changeManager);
	}
		
	/**
	 * Returns the name of the current active user.
	 * @return the name of the current active user.
	 */
	public String getCurrentActiveUser() {
		// Returns null when no active user is stored.
		return getOption(KEY_CURRENT_ACTIVE_USER, (String) null);
	}
	
	/**
	 * Returns the {@link com.norridex.cumulus.prefs.UserList UserList}.
	 * @return the User List.
	 */
	public UserList getUsers() {
		// The user list is created on the first call and registered, so later calls return the
		// same instance. A missing entry becomes an empty list pack.
		UserList users = (UserList) getBaseManager(KEY_USERS);
		if (users == null) {
			JPack usersCore = null;
			try {
				usersCore = coreData.getPackage(KEY_USERS);
			} catch (JPack.NoSuchElementException e) {
				usersCore = JPack.newListPack();
			}
			users = new UserList(usersCore, saver, buildPath(KEY_USERS_STRING), preferences, changeManager);
			register(KEY_USERS, users);
		}
		return users;
	}
	
	/**
	 * Returns the {@link com.norridex.cumulus.prefs.ServerSettings ServerSettings}.
	 * @return the server settings.
	 */
	public ServerSettings getServerSettings() {
		// Same lazy pattern as getUsers, but a missing entry becomes an empty record pack rather
		// than a list pack.
		ServerSettings serverSettings = (ServerSettings)getBaseManager(KEY_SERVER_SETTINGS);
		if (serverSettings == null) {
			JPack serverSettingsCore = null;
			try {
				serverSettingsCore = coreData.getPackage(KEY_SERVER_SETTINGS);
			} catch (JPack.NoSuchElementException e) {
				serverSettingsCore = JPack.newRecordPack();
			}
			serverSettings = new ServerSettings(serverSettingsCore, saver, buildPath(KEY_SERVER_SETTINGS_STRING), preferences, changeManager);
			register(KEY_SERVER_SETTINGS, serverSettings);
		}
		return serverSettings;
	}
	
	/**
	 * Returns the class for the requested PathEntry.
	 * @param pathEntry the PathEntry.
	 * @return the class for the PathEntry.
	 */
	protected static Class getChildClass(PathEntry pathEntry) {
		checkType(pathEntry);
		// Returns null for a record key other than the two in pathEntryToClass.
		return (Class) pathEntryToClass.get(pathEntry.getRecordKey());
	}
	
	/**
	 * One has to have child classes, else it does not work.
	 * @return true.
	 */
	protected static boolean hasChildClasses() {
		return true;
	}
}
