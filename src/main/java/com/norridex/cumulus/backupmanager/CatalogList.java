/*
 * Holds a backup rule's catalog names in a Java list that is filled from a list pack at
 * construction. Items that cannot be read as strings are skipped. Edits change only the Java list,
 * and getPack rebuilds a list pack from it.
 */
package com.norridex.cumulus.backupmanager;

import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CatalogList extends ListPackManager {
    
	private List catalogs = new ArrayList();
    
    
	CatalogList(JPack coreData) {
		super(coreData, null);
        
		int countCatalogs = coreData.countItems();
		for (int i = 0; i < countCatalogs; i++) {
			try {
				String catalogName = coreData.getStringAt(i);
				catalogs.add(catalogName);
			} catch (JPack.NoSuchElementException nseEx) {
			}
		}
	}
    
    
	public List getCatalogs() {
		return Collections.unmodifiableList(catalogs);
	}
    
    
	public void addCatalog(String catalog) {
		// Duplicates are ignored, so adding the same name twice leaves one entry.
		if (catalogs.contains(catalog) == false) {
			catalogs.add(catalog);
		}
	}
    
    
	public void removeCatalog(String catalog) {
		catalogs.remove(catalog);
	}
    
    
	public void removeAllCatalogs() {
		catalogs.clear();
	}
    
    
	public JPack getPack() {
		// The pack is rebuilt from the current list on each call and replaces coreData, so recent
		// edits appear and any earlier returned pack is left unchanged.
		coreData = JPack.newListPack();
        
		Iterator iterator = catalogs.iterator();
		String s;
		while (iterator.hasNext()) {
			s = (String) iterator.next();
			coreData.putStringAt(s);
		}
		return coreData;
	}
}
