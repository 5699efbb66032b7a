package com.norridex.cumulus.prefs;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;

/**
 * This class holds the asset handling sets
 */
public class AssetHandlingSetList extends ListPackManager
	{
	
	protected AssetHandlingSetList(JPack coreData,
								   Saver saver,
								   String path,
								   PreferencesImpl preferences,
								   ChangeManager changeManager)
		{
		super(coreData,saver,path,preferences,changeManager);
		}
	
	/**
	 * @return List – A list of all asset handling sets given with their name.
	 */
	public List getAssetHandlingSetNames()
		  {
		  List result = new ArrayList();
		  // Packs that cannot be read are skipped, so an index in the result may differ from the
		  // pack position; entries are null for packs without a name.
		  int maxSize = coreData.countItems();
		
		for (int i = 0; i < maxSize; i++)
		    {
		    try
		    	{
		    	JPack core = coreData.getPackageAt(i);
				result.add(AssetHandlingSet.readName(core));
		    	}
			catch (JPack.NoSuchElementException npe)
				{
				}	
		    }

		return result;
		}
		
    /**
     * Make a Copy of a preference set
     * @param newName the name
     * @param shared shall the preferences be shared for the current user
     * @param copySource the prefs to make a copy of
     * @return the new AssetHandlingSet
     * @throws InvalidNameException if the new name is empty or not accepted
     * @throws NullPointerException if the given copysource is null or the given name is null
     * @throws CumulusException if a server error occurred
     */	
	public synchronized AssetHandlingSet copy(String newName, boolean shared, AssetHandlingSet copySource) 
		throws CumulusException, InvalidNameException
		{
		// The null check comes first so Str.isEmpty never sees a null name.
		if(copySource == null || newName == null)
			{
			throw new NullPointerException("source or name is null");
			}
		if(Str.isEmpty(newName))
			{
			throw new InvalidNameException("Empty name not allowed.");
			}
		
		// The preferences are updated first; if that throws CumulusException, nothing is appended
		// to this list.
		preferences.createAssetHandlingSet(newName, shared, copySource);
		JPack binary = new JPack(copySource.getPack().getData());
		
		AssetHandlingSet newSet = new AssetHandlingSet(binary, saver,
				buildPath(path, AssetHandlingSet.getPKKeys(),
						AssetHandlingSet.getPKValues(newName)), preferences,
				changeManager);
		// The copied data still holds the source's name and default flag, so both are overwritten;
		// a copy is never the default.
		newSet.setName(newName);
		newSet.setIsDefault(false);
		
		// append returns the new pack's position, and the set is registered under that position.
		int pos = append(newSet.getPack());
		register(newName, pos, newSet);
		
		return newSet;
		}
		
  	/**
  	 * Set the asset handling set to be default
  	 * @param handlingSet the set that becomes the only default one
  	 */
    public void setAsDefault(AssetHandlingSet handlingSet)
    	{
    	// Remove the current default flag
    	List names = getAssetHandlingSetNames();
    	// Clearing the flag on every named set before setting it on handlingSet leaves handlingSet
    	// as the only default.
    	Iterator iterator = names.iterator();
    	while(iterator.hasNext())
    		{
    		String s = (String) iterator.next();
    		AssetHandlingSet unsetDefault = getAssetHandlingSet(s);
    		if (unsetDefault != null)
    			unsetDefault.setIsDefault(false);
    		}
    	
     	handlingSet.setIsDefault(true);	
    	}
       
    /**
     * @param newName the wanted new name
     * @param handlingSet containing the current name
     * @throws CumulusException if a server error occurred
     * @throws InvalidNameException if the newName is not accepted
     */
    public synchronized void rename(String newName, AssetHandlingSet handlingSet) throws CumulusException, InvalidNameException
    	{
    	String oldName = handlingSet.getName();
    	// The position is taken before remove so the renamed set is inserted back in the same
    	// slot.
    	int pos = getPos(oldName);
    	
    	preferences.renameAssetHandlingSet(oldName, newName);
    	handlingSet.setName(newName);
    	handlingSet.setPath(buildPath(path, AssetHandlingSet.getPKKeys(), AssetHandlingSet.getPKValues(newName)));
    	remove(oldName);
    	insert(handlingSet.getPack(), pos);
    	register(newName, pos, handlingSet);
    	}
    
    /**
     * Delete the given asset handling set 
     * @param handlingSet – a asset handling set
     * @throws CumulusException – If a fatal error occurs.
     */
    public void delete(AssetHandlingSet handlingSet) throws CumulusException 
    	{
    	preferences.deleteAssetHandlingSet(handlingSet.getName());
    	remove(handlingSet.getName());
    	}
  
    /**
     * @return the AssetHandlingSet
     */
 	public synchronized AssetHandlingSet getAssetHandlingSet(String name)
		{
		// On a cache miss, every unregistered named set is built and registered, not just the one
		// requested. Returns null when no set has this name, and an empty name never matches.
		AssetHandlingSet assetHandlingSet = (AssetHandlingSet)getBaseManager(name);
		
		if(assetHandlingSet == null)
			{
			AssetHandlingSet assetHandlingSetTemp;
			JPack core = null;
			String foundName;
			int i = 0;
			int maxSize = coreData.countItems();
		     
			for (i = 0; i < maxSize; i++)
				{
				core = null;
			    try
			    	{
			    	core = coreData.getPackageAt(i);
			    	}
				catch (JPack.NoSuchElementException npe)
					{
					}
			    
				foundName = AssetHandlingSet.readName(core);
				
				if (foundName != null && !isRegistered(foundName))
					{
					assetHandlingSetTemp = new AssetHandlingSet(core, saver,
						buildPath(path, 
						AssetHandlingSet.getPKKeys(),
						AssetHandlingSet.getPKValues(foundName)),
						preferences, 
						changeManager);
					
					register(foundName, i, assetHandlingSetTemp);
					
					if (assetHandlingSet == null && !Str.isEmpty(foundName) && foundName.equals(name))
						{
						assetHandlingSet = assetHandlingSetTemp;
        				}
    			    }		
		    	}

			return assetHandlingSet;
			}
		return assetHandlingSet;
		}
  
	protected static Class getChildClass(PathEntry pathEntry)
		{
		checkType(pathEntry);
		return AssetHandlingSet.class;
		}
     
	protected static boolean hasChildClasses()
		{
		return true;
		}
	}
