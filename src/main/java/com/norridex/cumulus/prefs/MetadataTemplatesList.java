package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;

/**
 * List of named metadata template sets, keyed by name. Sets are also created, renamed and deleted
 * in the preferences under the MDTL key.
 */
public class MetadataTemplatesList extends ListPackManager {
	private static final String KEY_METADATA_TEMPLATES_STRING = "MDTL";
	private static final int KEY_METADATA_TEMPLATES	= JPack.buildKey (KEY_METADATA_TEMPLATES_STRING);
	
	/* Constructores. */
	protected MetadataTemplatesList (JPack coreData, Saver saver, String path, 
		PreferencesImpl preferences, BaseManager.ChangeManager changeManager) {
		super (coreData, saver, path, preferences, changeManager);
	}

 	/**
	 * Make a physical copy of a source set, storing it in a newly created set.
	 * 		
	 * @param newName must not be null
	 * @throws CumulusException on an underlying failure
	 * @throws InvalidNameException on an empty name
	 * @throws NullPointerException if the source or the name is null
	 */
  	public synchronized MetadataTemplate copy (String newName, boolean shared, MetadataTemplate copySource) throws CumulusException, InvalidNameException {
 		// Both names are checked before any set is created in the preferences.
 		if (copySource == null || newName == null) {
 			throw new NullPointerException ("source or name is null");
 		} else if (Str.isEmpty (newName)) {
			throw new InvalidNameException ("Empty name not allowed.");
		}

		// The new set is created in the preferences from the pack of copySource.
		JPack binary = preferences.createNamedSet (KEY_METADATA_TEMPLATES, newName, shared, copySource.getPack());

		MetadataTemplate newSet = new MetadataTemplate (binary, saver,
				buildPath (path, MetadataTemplate.getPKKeys(), MetadataTemplate.getPKValues(newName)),
				preferences, changeManager);
		// The name is also written into the set's own data, where readName looks for it.
		newSet.setName (newName);
		// A copy is never the default.
		newSet.setIsDefault (false);
		
		// The index returned by append is the position used in the registry.
		int pos = append (newSet.getPack());
 
		register (newName, pos, newSet);
		
		return newSet;
	}
  	
   	/**
	 * Rename a set.
	 * @throws CumulusException on an underlying failure
	 */
	public synchronized void rename (String newName, MetadataTemplate setToRename) throws CumulusException, InvalidNameException {
		// Order matters here: take the position, rename in the preferences, rename the set, then
		// re-insert and register it under the new name.
		String oldName = setToRename.getName();

		// get the position before doing anything
		int pos = getPos (oldName);

		// change name in preferences
		preferences.renameNamedSet (KEY_METADATA_TEMPLATES, oldName, newName);
 
		// change the name in the metadata template manager
		setToRename.setName (newName);
		setToRename.setPath (buildPath (path, MetadataTemplate.getPKKeys(), MetadataTemplate.getPKValues(newName)));

		// for convinience, it helps to re-insert and re-register
		// the renamed record with the new name
		remove (oldName);
		// Inserting at the old index keeps the list order unchanged.
		insert (setToRename.getPack(), pos);
		register (newName, pos, setToRename);
	}

	/**
	 * Delete the specified metadata template.
	 * @throws CumulusException on an underlying failure
	 */
  	public void delete (MetadataTemplate setToDelete) throws CumulusException {
  		// The set is deleted from the preferences first, then from this list under the same name.
  		preferences.deleteNamedSet (KEY_METADATA_TEMPLATES, setToDelete.getName());
  		remove (setToDelete.getName());
  		// DO NOT delete it from the registry as it might still be in use.
   }

   	/**
	 * Get a list of available metadata template names as String.
	 */
  	public List getMetadataTemplateNames () {
		// Holds one name per stored item, in storage order.
		List result = new ArrayList ();
		int maxSize = coreData.countItems();

		for (int i = 0; i < maxSize; i++) {
			JPack core = null;
			try {
				core = coreData.getPackageAt (i);
			} catch (JPack.NoSuchElementException e) {
			}
			result.add (MetadataTemplate.readName(core));
		}

		return result;
	 }

   	/**
	 * Get the metadata template with the given name.
	 * If it is not registered yet, all unregistered named metadata templates of
	 * this list are registered on the way. Returns null if no template matches.
	 */
  	public MetadataTemplate getMetadataTemplate (String name) {
		MetadataTemplate metadataTemplate = (MetadataTemplate) getBaseManager (name);
		
		if (metadataTemplate == null) {
			int maxSize = coreData.countItems();
			
			for (int i = 0; i < maxSize; i++) {
				JPack core = null;
				try {
					core = coreData.getPackageAt (i);
				} catch (JPack.NoSuchElementException e) {
				}
				String foundName = MetadataTemplate.readName(core);
				if (foundName != null && !isRegistered (foundName)) {  
					MetadataTemplate metadataTemplateTemp = new MetadataTemplate (core, saver,
						buildPath (path, MetadataTemplate.getPKKeys(), MetadataTemplate.getPKValues(foundName)),
						preferences, changeManager);
					register (foundName, i, metadataTemplateTemp);
					
					if (metadataTemplate == null) {
						// Only the first match is kept. Names match by exact case, and an empty
						// name never matches.
						if( !Str.isEmpty(foundName) && foundName.equals(name)) {
							metadataTemplate = metadataTemplateTemp;
						}
					}
				}
			}
		}
	
		return metadataTemplate;
	}
	
   	/**
	 * Set the parameter metadata template as the default metadata template.
	 */
   	public void setAsDefault (MetadataTemplate newDefaultSet) {
		// get metadata template list and unset default for all of them
		List names = getMetadataTemplateNames();
		Iterator iterator = names.iterator();
		while (iterator.hasNext()) {
			// Every listed template is cleared, including newDefaultSet. Setting the flag
			// afterwards leaves only newDefaultSet flagged among them.
			MetadataTemplate unsetDefault = this.getMetadataTemplate ((String)iterator.next());
			if (unsetDefault != null)
				unsetDefault.setIsDefault (false);	
		}
		
		// set default metadata template
		newDefaultSet.setIsDefault (true);
	}
 	
	/* ListPackManager */
	protected static Class getChildClass (PathEntry pathEntry) {
		checkType(pathEntry);
		return MetadataTemplate.class;
	}

	protected static boolean hasChildClasses() {
		return true;
	}
}
