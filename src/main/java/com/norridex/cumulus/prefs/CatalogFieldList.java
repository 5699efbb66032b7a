package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A CatalogFieldList stores the Fields in the Catalog PREF.
 *  
 */
public class CatalogFieldList extends ListPackManager
{
	protected CatalogFieldList(JPack coreData, Saver saver)
	{
		super(coreData, saver);
	}

	/**
	 * Creates a new catalog field with the given GUID, unless a field with
	 * that GUID exists already, in which case the existing one is returned.
	 */
        
    public CatalogField createCatalogField(GUID uid, int fieldType, int valueInterpretation)
    {
        // uid must not be null. Its string form is the cache key.
        String guidString = uid.toString();
        CatalogField catalogField = getCatalogField(guidString);
		if (catalogField == null) {
		    JPack pack = JPack.newRecordPack();
		    // The GUID, type and interpretation are set on the pack before it is appended. New
		    // fields start with an editable name.
		    catalogField = new CatalogField(pack, saver);
		    catalogField.setGUID(uid);
		    catalogField.setFieldType(fieldType);
		    catalogField.setValueInterpretation(valueInterpretation);
		    catalogField.setFieldNameIsEditable(true);
		    // Registered under the GUID string and the list position, so getCatalogField finds the
		    // field in the cache.
		    int pos = append(pack);
		    register(guidString, pos, catalogField);
		}
		return catalogField;
    }
    
	public List getCatalogFields()
	{
	    Collection listOfGuid = getCatalogFieldGUIDs();
	    List result = new ArrayList(listOfGuid.size());
	    Iterator iterator = listOfGuid.iterator();
	    while(iterator.hasNext()) {
	        String guid = (String) iterator.next();
	        result.add(getCatalogField(guid));
	    }
		return result;
	}
	
	/**
	 * Get All catalogFields guids
	 * @return A list of catalogField Guids
	 */

	
    public List getCatalogFieldGUIDs() {
        // Packs that fail to read are skipped, so the list can be shorter than countItems.
        int maxSize = coreData.countItems();
        List guidsList = new ArrayList(maxSize);
        //for each catalogField in the fieldeditor
        for (int i = 0; i < maxSize; i++)
        {
			JPack corePack = null;
			try {
				corePack = coreData.getPackageAt(i);
				guidsList.add(CatalogField.getGUID(corePack).toString());
    		}
    		catch(JPack.NoSuchElementException e) { /* ignore and continue */  }
        }
        return guidsList;
	}

	public CatalogField getCatalogField(String guid)
	{
	    // A cache hit returns without scanning.
	    CatalogField catalogField = (CatalogField) getBaseManager(guid);
	    if (catalogField == null) {
		    // the catalogField wasn't cached so we probably haven't loaded
		    //  the correct corepack, so we cache new catalogFields until we find
		    //  the correct one
		    int maxSize = coreData.countItems();
		    // The scan does not stop at a match. One miss wraps every uncached field, so later
		    // lookups are served from the cache. The result is null when no pack has the GUID.
		    for (int i = 0; i < maxSize; i++)
	        {
				JPack corePack = null;
				try {
					corePack = coreData.getPackageAt(i);
				}
				catch(JPack.NoSuchElementException e) { /* ignore; corePack remains null below */ }
			    // fields that are already cached are not instantiated again
			    String tempGUID = CatalogField.getGUID(corePack).toString();
			    // Fields that are already cached are kept, so callers holding them see the same
			    // instance.
			    if (!isRegistered(tempGUID)) {
    			    // cache the new catalogField
			        CatalogField tempCatalogField = new CatalogField(corePack, saver);
			        register(tempGUID, i, tempCatalogField);
    			    // check GUID of the new catalogField against the one we are looking for
	    		    if (tempGUID.equals(guid)) {
		    		    catalogField = tempCatalogField;
			        }
			    }
		    }
		    return catalogField;
	    }
	    return catalogField;
	}
	
	public void remove(CatalogField catalogField)
	{
		// Removal is keyed by the GUID string, the same key used by register.
		String guid = catalogField.getGUID().toString();
		super.remove(guid);
	}
	
}
