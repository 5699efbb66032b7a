package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

/**
 * CatalogFieldEnumListValueContainer handles all enum values of a given
 * field.
 * 
 * Warning: Do not instantiate directly; instead, please use the correspondent
 * methods provided by the CatalogField class, where the
 * value lists of multi-choice fields are stored.
 */
public class CatalogFieldEnumListValueContainer extends BaseManager
{
    /**
     * Language 0 holds the default name, which createEnumEntry sets from defaultName.
     */
    private static final int KEY_DEFAULT_LANGUAGE = 0;
	/**
	 * An entry counts as deleted as soon as it has this item. The value is either true or the key
	 * of the entry it was merged into.
	 */
	private static final int KEY_ENTRY_DELETED = JPack.buildKey("DELT");
	private static final int KEY_ENTRY_NEW = JPack.buildKey("NEW ");
	
	protected CatalogFieldEnumListValueContainer(JPack coreData, Saver saver)
	{
		super(coreData, saver);
	}

	/**
	 * Selects by equality: true returns only the deleted entries, not all of them. Packs that fail
	 * to read are skipped.
	 */
	private List getEnumKeys(boolean includingDeleted)
	{
	    List result = new ArrayList();
	    int size = coreData.countItems();
	    int key;
	    for (int i = 0; i < size; i++) {
	        try {
	            key = coreData.getIndKey(i);
	        	JPack p = coreData.getPackage(key);
	        	if (p.hasItem(KEY_ENTRY_DELETED) == includingDeleted) {
	        	    result.add(new Integer(key));
	        	}
	        }
	        catch(JPack.NoSuchElementException e) { /* ignore and continue */ }
	    }
	    return result;
	}

	/**
	 * Get a list of keys describing this enum list. Entries that are marked as
	 * deleted are not included.
	 * 
	 * @return a list of Integer objects
	 */
    public List getEnumKeys()
    {
        return getEnumKeys(false);
    }
	
	/**
	 * Creates a new enum value for this enum list. The new enum value
	 * is marked as new.
	 * 
	 * @return a key to be used with the setEnumName and getEnumName methods.
	 */
	public int createEnumEntry(String defaultName)
	{
		// The new key is one above the highest existing key, or 0 for an empty list. E.g. keys 0,
		// 3, 7 give 8. Deleted entries stay in the pack, so their keys are never reused.
		int maxkey = -1;
		int size = coreData.countItems();
		
		for (int i = 0; i < size; i++)
        {
		    int key = 0;
		    try {
			    key = coreData.getIndKey(i);
				if (key > maxkey) 
				{
		            maxkey = key;
				}
            }
		    catch (JPack.NoSuchElementException e) { /* this can't happen */ }
        }
		maxkey = maxkey+1;
		JPack newEntry = JPack.newRecordPack();
		newEntry.putBoolean(KEY_ENTRY_NEW, true);
		newEntry.putString(KEY_DEFAULT_LANGUAGE, defaultName);
		setOption(maxkey, newEntry);

		return maxkey; 
	}

    public void deleteEnumEntry(int oldid)
    {
        // An unknown id is ignored.
        JPack pack = getOption(oldid, (JPack) null);
        if (pack != null) {
		    pack.putBoolean(KEY_ENTRY_DELETED, true);
			setOption(oldid, pack);

	        // entries that were merged into this one are marked as deleted as well
		    int size = coreData.countItems();
			for (int i = 0; i < size; i++) {
	            try {
				    int key = coreData.getIndKey(i);
			        JPack p = coreData.getPackage(key);
			        // Entries whose marker holds oldid were merged into it. They become plainly
			        // deleted too, so none keeps pointing at a deleted entry.
			        if (p.hasItem(KEY_ENTRY_DELETED)
			                && p.getItemType(KEY_ENTRY_DELETED) == JPack.PACK_TYPE_INT
			                && p.getInt(KEY_ENTRY_DELETED) == oldid) {
			            p.putBoolean(KEY_ENTRY_DELETED, true);
			    		setOption(key, p);
			        }
	            }
		        catch (JPack.NoSuchElementException e) { /* this can't happen */ }
		    }
        }
	}
	
	/**
	 * Deletes an enum entry and merges it into another one, i.e. entries that
	 * already point at the old entry are made to point at the new entry instead.
	 * 
	 * @param oldid key of the entry to be merged away
	 * @param replacementID key of the entry to merge with
	 */
	
    public void deleteEnumEntry(int oldid, int replacementID)
    {
        JPack pack = getOption(oldid, (JPack) null);
        
        if (pack != null) {
            // The marker stores the replacement key instead of true. Entries already merged into
            // oldid are redirected, so every merge points one step to a live entry. E.g. 2 merged
            // into 5, then 5 into 9: entry 2 now points at 9.
            pack.putInt(KEY_ENTRY_DELETED, replacementID);
            setOption(oldid, pack);

	        // now find other packs that referenced this key and have them
	        // point at the new one instead.
		    int size = coreData.countItems();
			for (int i = 0; i < size; i++) {
	            try {
				    int key = coreData.getIndKey(i);
			        JPack p = coreData.getPackage(key);
			        if (p.hasItem(KEY_ENTRY_DELETED)
			                && p.getItemType(KEY_ENTRY_DELETED) == JPack.PACK_TYPE_INT
			                && p.getInt(KEY_ENTRY_DELETED) == oldid) {
			            p.putInt(KEY_ENTRY_DELETED, replacementID);
			    		setOption(key, p);
			        }
	            }
		        catch (JPack.NoSuchElementException e) { /* this can't happen */ }
		    }
        }
	}

	/**
	 * Get the name of a given enum value. If there is no name in the requested
	 * language, the name defined for the default language (0) is returned.
	 * 
	 * @param enumID
	 * @param languageID
	 * @return null if there is no name for the given nor the default language.
	 */
	public String getEnumName(int enumID, int languageID)
	{
	    // An unknown enumID yields an empty pack, so the result is null.
	    JPack pack = getOption(enumID, JPack.newRecordPack());
	    String value = extractEnumKey(languageID, pack);
	    if(value == null) {
	        value = extractEnumKey(KEY_DEFAULT_LANGUAGE, pack);
	    }
	    
	    return value;
	}

	/**
	 * Rename an enum value in the given language.
	 * 
	 * @param enumID
	 * @param languageID
	 * @param value
	 */
	public void setEnumName(int enumID, int languageID, String value)
	{
	    // For an unknown enumID this stores a new entry that has only this name and no new mark.
	    JPack pack = getOption(enumID, JPack.newRecordPack());
	    pack.putString(languageID, value);
	    setOption(enumID, pack);
	}

    private String extractEnumKey(int languageID, JPack pack)
    {
        String value = null;
        try {
            // Unlike CatalogField, there is no hasItem check. A missing language relies on the
            // exception to give null.
            value = pack.getString(languageID);
        }
        catch(JPack.NoSuchElementException e) {
            value = null;
        }
        return value;
    }
	
}
