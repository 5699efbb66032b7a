/*
 * Keeps object names as integer IDs: one ID array for global objects and one per catalog name,
 * while a NamesManager registered under the Name key maps names to IDs. The constructor creates
 * that manager and then loads both ID sets from the pack. Adding or removing an object works on
 * the in-memory arrays only, and savePack rebuilds the record from them before handing it to the
 * base save. Arrays are not changed in place: addID and removeID return arrays that
 * setIDsForObject then stores.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenericObjects extends	BaseManager
{
	protected static final int 	KEY_NAMES			= JPack.buildKey( "Name" );
	protected static final int 	KEY_GLOBAL_OBJ		= JPack.buildKey( "Glob" );
	protected static final int 	KEY_CATALOGS		= JPack.buildKey( "Cata" );
	protected static final int 	KEY_CATALOG_NAME	= JPack.buildKey( "CNam" );
	protected static final int 	KEY_CATALOG_OBJ		= JPack.buildKey( "CObj" );
		
	protected AuthenticationManager m_mgr;
	protected	int[]		globalObjects;
	protected	Map			catalogObjects;
	protected AuthenticationManager authenticationManager;

	public GenericObjects( AuthenticationManager authenticationManager, JPack data )
	{
		super( data, null );
		this.globalObjects = new int[0];
		this.catalogObjects = new HashMap();
		this.authenticationManager = authenticationManager;
		getNamesManager();
		initIDs();
	}

	/**
	 * Returns the catalog names that have an ID array, not object names.
	 */
	protected List getObjectNames()
	{
		return new ArrayList(catalogObjects.keySet());
	}
	
	protected JPack savePack()
	{
		// The record is rebuilt from scratch, so any catalog removed from catalogObjects is
		// dropped from the saved data.
		coreData = JPack.newRecordPack();
		coreData.putIntArray( KEY_GLOBAL_OBJ, globalObjects );
		JPack catalogs = JPack.newListPack();
		Iterator iterator = catalogObjects.entrySet().iterator();
		while( iterator.hasNext() )
		{
			Map.Entry entry	= (Map.Entry) iterator.next();
			String catalogName = (String) entry.getKey();
			int[] ids = (int[]) entry.getValue();
			JPack catalog = JPack.newRecordPack();
			catalog.putString( KEY_CATALOG_NAME, catalogName );
			catalog.putIntArray( KEY_CATALOG_OBJ, ids );
			catalogs.putPackageAt( catalog );
		}
		coreData.putPackage( KEY_CATALOGS, catalogs );
		return super.savePack();
	}
	
	protected void initIDs()
	{
		initGlobalIDs();
		initObjectIDs();
	}
	
	protected void initObjectIDs()
	{
		try
		{
			JPack catalogs = coreData.getPackage( KEY_CATALOGS );
			int count = catalogs.countItems();
			// A catalog record missing its name or ID array is skipped on its own; a missing
			// catalog list leaves catalogObjects empty.
			for ( int i = 0; i < count; i++ )
			{
				try
				{
					JPack catalog =	catalogs.getPackageAt( i );
					String catalogName = catalog.getString( KEY_CATALOG_NAME );
					int[] catalogData =	catalog.getIntArray( KEY_CATALOG_OBJ );
					catalogObjects.put( catalogName, catalogData );
				}
				catch( JPack.NoSuchElementException e )
				{
				}
			}
		}
		catch( JPack.NoSuchElementException	e )
		{
		}
	}
	
	protected void initGlobalIDs()
	{
		try
		{
			// Without the key, the empty array set in the constructor stays in place.
			globalObjects =	coreData.getIntArray( KEY_GLOBAL_OBJ );
		}
		catch( JPack.NoSuchElementException	e )
		{
		}
	}
	
	protected void addObject(String sObject)
	{
		addObject(null, sObject);
	}
	
	protected void addObject(String catalogName, String sObject)
	{
		// addName gives the existing ID for a known name, so adding the same object twice leaves
		// the array unchanged.
		setIDsForObject(catalogName, addID(getIDsForObject(catalogName), getNamesManager().addName(sObject)));
	}

	protected void setIDsForObject(String catalogName, int[] data)
	{
		if(catalogName == null) {
			globalObjects = data;
		} else {
			catalogObjects.put(catalogName, data);
		}
	}
	
	protected int[] getIDsForObject(String catalogName)
	{
		int[] data;
		if(catalogName == null) {
			data = globalObjects;
		} else {
			data = (int[])catalogObjects.get(catalogName);
		}
		// An unknown catalog gets an empty array that is also stored, so from then on it is listed
		// and saved.
		if(data == null) {
			data = new int[0];
			catalogObjects.put(catalogName, data);
		}
		return data;
	}

	protected NamesManager getNamesManager()
	{
		NamesManager	namesManager = (NamesManager)getBaseManager( KEY_NAMES );
		if ( namesManager == null )
		{
			JPack	values = null;
			try
			{
				values = coreData.getPackage( KEY_NAMES );
			}
			catch( JPack.NoSuchElementException	e )
			{
				values = JPack.newRecordPack();
			}
			namesManager = new NamesManager( values, authenticationManager );
			register( KEY_NAMES, namesManager );
		}
		return namesManager;	
	}

	protected void removeObject(String sObject)
	{
		removeObject(null, sObject);
	}
	
	protected void removeObject(String catalogName, String sObject)
	{
		// An unknown name yields -1, which addName never hands out, so an array built by addObject
		// stays as it was.
		setIDsForObject(catalogName, removeID(getIDsForObject(catalogName), getNamesManager().getIDForName(sObject)));
	}

	public List getObjectNames( int[] IDList )
	{
		List result = new ArrayList();
		NamesManager namesManager = getNamesManager();
		for ( int i = 0; i < IDList.length; i++ )
		{
			int id = IDList[i];
			// An ID with no name in the table adds null to the list.
			result.add(namesManager.getNameForID(id));
		}
		return result;
	}

	protected int[]	addID( int[] IDList, int ID	)
	{
		boolean bFound = false;
		// Example: adding 2 to [0, 2] returns the same array; adding 5 returns a new [0, 2, 5].
		for ( int i	= 0; i < IDList.length && !bFound; i++ )
		{
			if ( IDList[i] == ID )
			{
				bFound = true;
			}
		}
		if ( !bFound )
		{
			int[] newIDList =	new	int[IDList.length +	1];
			System.arraycopy( IDList, 0, newIDList, 0, IDList.length );
			newIDList[IDList.length] = ID;
			return newIDList;
		}
		else
		{
			return IDList;
		}
	}
	
	protected int[] removeID( int[] IDList,	int	ID )
	{
		for( int i =0; i < IDList.length; i++ )
		{
			if ( IDList[i] == ID )
			{
				// Removing 7 from [4, 7, 9]: i is 1, so [4] is copied, then one element from index
				// 2, giving [4, 9]; only the first match is removed.
				int[] newIDList =	new	int[IDList.length - 1];
				System.arraycopy( IDList, 0, newIDList, 0, i );
				System.arraycopy( IDList, i + 1, newIDList, i, newIDList.length	- i	);
				return newIDList;
			}
		}
		return IDList;
	}
}
