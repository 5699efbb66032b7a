package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * Preferences record of one module, keyed by its UID. It holds three preference packs: general,
 * display and search.
 */
public class ModulePreferences extends
		BaseManager {

	/**
	 * The trailing space is part of the key string. The same string builds the key and names the
	 * primary key.
	 */
	public static final String KEY_UID_STRING  		            = "UID ";
    public static final int KEY_UID							    = JPack.buildKey( KEY_UID_STRING );
	public static final int KEY_TYPE						    = JPack.buildKey( "MTyp" );

	public static final int KEY_MODULE_PREFS_GENERAL			= JPack.buildKey( "SOpG" ); // "SOpG" SetGeneralOptions
	public static final int KEY_MODULE_PREFS_DISPLAY  			= JPack.buildKey( "SDis" ); // "SDis" SetDisplayOptions
	public static final int KEY_MODULE_PREFS_SEARCH  			= JPack.buildKey( "SSea" ); // "SSea" SetSearchOptions

	private static String[] keys = new String[ 1 ];
	static {
		keys[ 0 ] = KEY_UID_STRING;     // UID
	}
	
	protected static String [] getPKKeys() {
		return keys;
	}
	
	protected static String[] getPKValues (String uid) {
		return new String[] { uid };
	}
	
	protected static String[]getPKValues (JPack pack) {
		return new String[] { readUID( pack ) };
	}

	/** Constructor. */
	protected ModulePreferences( JPack coreData, Saver saver,
			                     String path, PreferencesImpl preferences,
			                     BaseManager.ChangeManager changeManager) {
        super( coreData, saver, path, preferences, changeManager );
	}

	/**
	 * Return the module uid in lower case.
	 */
	public String getUID() {
		String uid = getOption(KEY_UID, (String) null);
		// Lowercased on read only, so the stored value keeps its case. The list compares UIDs
		// ignoring case.
		return uid != null ? uid.toLowerCase() : uid;
	}

	void setUID( String uid ) {
		setOption( KEY_UID, uid );
	}

	/**
	 * Get the module type.
	 * @return module type, or -1 if not set
	 */
	public int getType(){
		// -1 means no type has been set.
		return getOption( KEY_TYPE, -1 );
	}

	void setType( int type ) {
        setOption( KEY_TYPE, type );
    }

 	/**
 	 * Get the general module preferences for this module.
 	 *
 	 * @param listener a listener of the actual preferences data
 	 * @return pack of general preferences
 	 */
	public JPack getGeneralPrefs( PackListener listener ) {
		// The listener is added on every call, and the matching set method removes it.
		addPackListener( listener );
		return getPrefs( KEY_MODULE_PREFS_GENERAL );
	}

	/**
	 * Sets the  the general module preferences for this module.
	 *
	 * @param listener the listener of the preferences data to remove
	 * @param newPrefs the new prefs to set
	 */
	public void setGeneralPrefs( PackListener listener, JPack newPrefs ) {
		// The listener is removed before the new pack is stored.
		removePackListener( listener );
		setPrefs( KEY_MODULE_PREFS_GENERAL, newPrefs );
	}

 	/**
 	 * Get the display module preferences for this module.
 	 *
 	 * @param listener a listener of the actual preferences data
 	 * @return pack of display preferences
 	 */
	public JPack getDisplayPrefs( PackListener listener ) {
		addPackListener( listener );
		return getPrefs( KEY_MODULE_PREFS_DISPLAY );
	}

	/**
	 * Sets the the display module preferences for this module.
	 *
	 * @param listener the listener of the preferences data to remove
	 * @param newPrefs - the new preferences data to set
	 */
	public void setDisplayPrefs( PackListener listener, JPack newPrefs ) {
		removePackListener( listener );
		setPrefs( KEY_MODULE_PREFS_DISPLAY, newPrefs );
	}

 	/**
 	 * Get the search module preferences for this module.
 	 *
 	 * @param listener a listener of the actual preferences data
 	 * @return pack of search preferences
 	 */
	public JPack getSearchPrefs( PackListener listener ) {
		addPackListener( listener );
		return getPrefs( KEY_MODULE_PREFS_SEARCH );
	}

	/**
	 * Sets the the search module preferences for this module.
	 *
	 * @param listener the listener of the preferences data to remove
	 * @param newPrefs - the new preferences data to set
	 */
	public void setSearchPrefs( PackListener listener, JPack newPrefs ) {
		removePackListener( listener );
		setPrefs( KEY_MODULE_PREFS_SEARCH, newPrefs );
	}

	/**
	 * Stores the pack and drops the cached one, so the next get reads the stored data again.
	 */
	private void setPrefs( int type, JPack pack ) {
		setOption( type, pack );
		deregister(type); // lazily deregister the PreferencesItem
	}

	/**
	 * Uses the cached pack first. Otherwise it takes the stored pack, or a new empty one if none
	 * exists. Either way the pack is cached, so repeated calls return the same object. The new
	 * empty pack is not written into coreData here.
	 */
	private JPack getPrefs( int type ) {
		JPack returnPack = getPack( type );
		if ( returnPack == null ) {
			try {
				returnPack = coreData.getPackage( type );
			} catch ( JPack.NoSuchElementException e ) {
				returnPack = JPack.newRecordPack(); // new one
			}
			register(type, returnPack );
		}
		return returnPack;
	}

	/* force overwriting base implementation */
    protected static boolean hasChildClasses() {
    	return false;
    }

  	static String readUID( JPack coreData ) {
		try {
			// Returns null when the pack has no UID.
			return coreData.hasItem( KEY_UID ) ? coreData.getString( KEY_UID ) : null;
		} catch ( JPack.NoSuchElementException exc ) {
		}
		return null;
	}
}
