package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

/**
 * One user field definition. Names and enum value names are loaded on first use and registered for
 * reuse.
 */
public class UserFieldDefinition extends BaseManager {

	// these are the field definition keys
	public static final    int    KEY_TYPE             = JPack.buildKey ("Type");
	public static final    int    KEY_VALUE_INTERPRETATION = JPack.buildKey ("VInt");
	public static final    int    KEY_READ_ONLY        = JPack.buildKey ("Flag");
	public static final    int    KEY_GUID             = JPack.buildKey ("GUID");
	public static final    int    KEY_NAMES         = JPack.buildKey ("Name");
	public static final    int    KEY_ENUM_VALUE_NAMES     = JPack.buildKey ("VNam");



	/**
	 * Manager used to save this field definition.
	 */
	private AuthenticationManager m_mgr;

	UserFieldDefinition (AuthenticationManager mgr, JPack coreData) {
		super(coreData, null);
        m_mgr = mgr;
	}

    /**
     * Get the field type.
     *
     * @return int type
     */
    public int getType () {
        // Reads 0 when no type is stored.
        return getOption (KEY_TYPE, 0);
    }

    public int getValueInterpretation () {
        // Reads 0 when nothing is stored.
        return getOption (KEY_VALUE_INTERPRETATION, 0);
    } 

	/**
	 * Get the setting whether this field definition is read-only
	 *
	 * @return boolean read-only / read-write
	 */
	public boolean isReadOnly () {
		// An absent flag reads as false, meaning read-write.
		return getOption (KEY_READ_ONLY, false);
	}

	/**
	 * Get the user field GUID
	 *
	 * @return GUID
	 */
	public GUID getGUID () {
		// Null when no GUID is stored.
		return getOption (KEY_GUID, (GUID) null);
	}

	/**
	 * Get the user field name
	 *
	 * @param languageId int language ID
	 * @return String UTF8 name
	 */
	public String getName (int languageId) {
		FieldNames fieldNames = (FieldNames)getBaseManager (KEY_NAMES);
		// First call: stored package, or an empty record pack if absent, registered so later calls
		// reuse it.
		if (fieldNames == null) {
			JPack values = null;
			try {
				values = coreData.getPackage (KEY_NAMES);
			}
			catch (JPack.NoSuchElementException e) {
				values = JPack.newRecordPack();
			}
			fieldNames = new FieldNames (values);
			register (KEY_NAMES, fieldNames);
		}
		return fieldNames.getName (languageId);
	}

	/**
	 * Get the string enum value name
	 *
	 * @param enumID int enumID
	 * @param languageId int language ID
	 * @return String UTF8 name
	 */
	public String getStringEnumValue (int enumID, int languageId) {
		StringEnums stringNames = getStringEnums();
		// getName(enumID) never returns null, so an unknown enum ID yields "?" rather than an
		// exception.
		return stringNames.getName (enumID).getName (languageId);
	}

	/**
	 * Get an object managing the string enum Value names
	 * @return StringEnums
	 */
	public StringEnums getStringEnums () {
		StringEnums stringNames = (StringEnums)getBaseManager (KEY_ENUM_VALUE_NAMES);
		if (stringNames == null) {
			JPack values = null;
			try {
				values = coreData.getPackage (KEY_ENUM_VALUE_NAMES);
			}
			catch (JPack.NoSuchElementException e) {
				values = JPack.newRecordPack();
			}
			stringNames = new StringEnums (values);
			register (KEY_ENUM_VALUE_NAMES, stringNames);
		}
		return stringNames;
	}

    /**
     * Get the string enum Value name based on the current language
     * @param enumID enum identifier
     * @return enum value
     */
    public String getStringEnumValue(int enumID) {
        // Uses the current Cumulus language ID.
        return getStringEnumValue(enumID,Cumulus.getLanguageID());
    }

    /**
     * A save failure reaches the caller as the cause of a RuntimeException (this overrides a
     * save() that declares no checked exception): the field definition was not stored.
     */
    public void save() {
        try {
            m_mgr.saveFieldDefinition(this);
        } catch (CumulusException e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Class to manage Field Names.
	 * Layout : Key is language ID, value is text in UTF8 codepage.
	 */
	public static class FieldNames extends BaseManager {
		public FieldNames (JPack coreData) {
			super (coreData, null);
		}

		/**
		 * Fallback order: the requested language, then the entry keyed 0, then "?". Example:
		 * asking for 3 with only 0 stored returns the 0 text.
		 */
		public String getName (int languageID) {
		    String option = getOption(languageID, (String)null);
		    if (option == null)
		        option = getOption(0, "?");
			return option;
		}
	}

	/**
	 * Class to manage String Enumeration Names.
	 * Layout : Key is enumID, value is linked text in UTF8 codepage.
	 */
	public static class StringEnums extends BaseManager {
		public StringEnums (JPack coreData) {
			super (coreData, null);
		}

		/**
		 * Keys are read by position. If a read fails, that slot stays 0.
		 */
		public int[] getEnumIDs () {
			int[] result = new int [coreData.countItems()];
			for (int i=0; i<result.length; i++) {
				try {
					result [i] = coreData.getIndKey (i);
				}
				catch (JPack.NoSuchElementException e) {
					// ignore; should not happen
				}
			}
			return result;
		}

		/**
		 * An unknown enumID gets an empty FieldNames that is registered, so its getName returns
		 * "?" and repeated lookups reuse it.
		 */
		public FieldNames getName (int enumID) {
			FieldNames fieldNames = (FieldNames)getBaseManager (enumID);
			if (fieldNames == null) {
				JPack values = null;
				try {
					values = coreData.getPackage (enumID);
				}
				catch (JPack.NoSuchElementException e) {
					values = JPack.newRecordPack();
				}
				fieldNames = new FieldNames (values);
				register (enumID, fieldNames);
			}
			return fieldNames;
		}
	}

} /* class UserFieldDefinition */
