package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

/**
 * List of ModulePreferences records, keyed by module UID.
 */
public class ModulePreferencesList extends ListPackManager {

	protected ModulePreferencesList( JPack coreData, Saver saver, String path, 
										PreferencesImpl preferences, BaseManager.ChangeManager changeManager ) {
		super( coreData, saver, path, preferences, changeManager );
	}

	public ModulePreferences createModulePreferences( String uid, int type ) {
		
		// UIDs are compared ignoring case, so an existing record is found regardless of its case.
		ModulePreferences userModulePreferences = getUserModulePreferences( uid );

		// An existing record is returned unchanged and the type is ignored.
		if ( userModulePreferences == null ) {
			// create ModulePreferences object and append to list
			JPack pack = JPack.newRecordPack();
			userModulePreferences = new ModulePreferences( pack, saver,
					buildPath( path, ModulePreferences.getPKKeys(), ModulePreferences.getPKValues(uid)),
					preferences, changeManager );
			// The UID and type are written before the pack is appended.
			userModulePreferences.setUID( uid );
			userModulePreferences.setType( type );
		    int pos = append( pack );

			// register object
		    register( uid.toLowerCase(), pos, userModulePreferences );
		}
		return userModulePreferences;			
	}

 	/**
 	 * Create ModulePreference object in list if necessary.
 	 * @param uid module guid
 	 * @return userModulePreferences if available otherwise a newly created one
 	 */
	public ModulePreferences createUserModulePreferences( String uid, int type ) {
		return createModulePreferences( uid, type );
	}

	/**
	 * Get umodule preferences by module uid.
	 * @param uid module uid
	 * @return userModulePreferences if available otherwise null
	 */
	public ModulePreferences getModulePreferences( String uid ) {
		// Checks the registry first. On a miss, every unregistered pack is registered with its
		// index. The first pack whose UID matches ignoring case is returned, and an empty UID
		// never matches.
		ModulePreferences userModulePreferences = (ModulePreferences) getBaseManager( uid.toLowerCase() );
		if ( userModulePreferences == null ) {
			int maxSize = coreData.countItems();
			for ( int i = 0; i < maxSize; i++ ) {
				JPack core = null;
				try {
					// A NoSuchElementException skips only this item, and the loop goes on.
					core = coreData.getPackageAt( i );
					String foundUID = ModulePreferences.readUID( core );

					if ( !isRegistered ( foundUID.toLowerCase() ) ) {  
						
						ModulePreferences userModulePreferencesTemp = new ModulePreferences( core, saver,
								buildPath( path, ModulePreferences.getPKKeys(), ModulePreferences.getPKValues(foundUID)),
								preferences, changeManager );
						
						register( foundUID.toLowerCase(), i, userModulePreferencesTemp );
						
						if ( userModulePreferences == null ) {
							if ( !Str.isEmpty( foundUID ) && foundUID.equalsIgnoreCase( uid ) ) {
								userModulePreferences = userModulePreferencesTemp;
							}
						}
					}
				} catch ( JPack.NoSuchElementException exc ) {
				}
			}
		}
		return userModulePreferences;
	}

	/**
	 * Get umodule preferences by module uid.
	 * @param uid module uid
	 * @return userModulePreferences if available otherwise null
	 */
	public ModulePreferences getUserModulePreferences( String uid ) {
		return getModulePreferences( uid );
	}

	/* inherit javadoc */
	protected Object clone() throws CloneNotSupportedException {
		// The clone wraps a new JPack built from this pack's data. It shares the saver, path,
		// preferences and change manager.
		return new ModulePreferencesList( new JPack( getPack().getData() ), 
				saver, path, preferences, changeManager );
	}

	/* BaseManger: child instantiation interface */
	protected static Class getChildClass( PathEntry pathEntry ) {
		checkType(pathEntry);
		return ModulePreferences.class;
	}

	protected static boolean hasChildClasses() {
		return true;
	}
}
