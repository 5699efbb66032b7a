package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

/**
 * A CatalogGUIDList stores a list of GUIDs.
 */
public class CatalogGUIDList extends ListPackManager
{
	protected CatalogGUIDList(JPack coreData, Saver saver)
	{
		super(coreData, saver);
	}

	/**
	 * Get the complete list of GUIDs.
	 * 
	 * @return a list of GUID objects
	 */
	public List getGUIDs()
	{
	    List names = new ArrayList();
	    GUID g = null;
	    int maxSize = coreData.countItems();
	    for (int i = 0; i < maxSize; i++) {
	        try {
                g = coreData.getGuidAt(i);
        		names.add(g);
	        }
	        catch(JPack.NoSuchElementException e) { /* ignore and continue */ }
	    }
		return names;
    }
	
	/**
	 * Appends a GUID at the end of this GUID list. If the GUID already exists within
     * the list, it is not added again.
	 * @param guid the GUID to append.
	 */
	
	public void append(GUID guid)
	{
	    // The duplicate check reads the whole list each time and compares GUIDs with equals.
	    List guids = getGUIDs();
	    if(!guids.contains(guid)) {
	        coreData.putGUIDAt(guid);
	    }
	}
	
	/**
	 * Deletes an entry from the GUID list. The entry to be deleted is specified
     * by its GUID.
	 */
	public void remove(GUID guid)
	{
	    List guids = getGUIDs();
	    // Only the first occurrence is removed. Its index in getGUIDs is used as the pack
	    // position.
	    int pos = guids.indexOf(guid);
	    if(pos > -1) {
	        try {
	            coreData.deleteItemAt(pos);
	        }
	        catch(JPack.NoSuchElementException e) { /* can't happen */ }
	    }
	}
	
}
