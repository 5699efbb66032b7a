/*
 * Two-way table between names and integer IDs, stored as a record pack in which each item's key is
 * an ID and its string value is the name. init loads both maps from the pack. All later changes
 * touch only the maps until savePack writes a fresh record from id2names.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NamesManager extends BaseManager
{
	private Map	id2names;
	private Map	names2id;
	private AuthenticationManager authenticationManager;

	public NamesManager( JPack coreData, AuthenticationManager authenticationManager )
	{
		super( coreData, null );
		this.authenticationManager = authenticationManager;
		init();
	}
	
	private void init()
	{
		id2names = new HashMap();
		names2id = new HashMap();
		int	count =	coreData.countItems();
		for ( int i = 0; i < count;	i++	)
		{
			try
			{
				// If two keys hold the same name, names2id keeps the later key while id2names
				// keeps both.
				int	key	= coreData.getIndKey( i	);
				String value = coreData.getString( key );
				Integer keyObj = new Integer( key );
				id2names.put( keyObj, value );
				names2id.put( value, keyObj	);
			}
			catch(JPack.NoSuchElementException e)
			{
			}
		}
	}

	public void clear()
	{
		id2names.clear();
		names2id.clear();
	}
	
	protected JPack savePack()
	{
		coreData = JPack.newRecordPack();
		Iterator iterator = id2names.entrySet().iterator();
		while( iterator.hasNext() )
		{
			Map.Entry entry = (Map.Entry)  iterator.next();
			Integer	key	= (Integer)	entry.getKey();
			String name	= (String) entry.getValue();
			coreData.putString( key.intValue(), name );
		}
		return coreData;
	}
			
	public int removeName( String sName )
	{
		// Returns the removed ID, or -1 when the name was not present.
		Integer keyObj = (Integer)	names2id.remove( sName );
		if ( keyObj !=	null )
		{
			id2names.remove( keyObj );
			return keyObj.intValue();
		}
		return -1;
	}
	
	public int addName( String sName )
	{
		Integer oldKey = (Integer) names2id.get( sName );
		if ( oldKey == null	)
		{
			// use the lowest id that is not taken yet
			Set	keys = id2names.keySet();
			// Example: with IDs 0, 1 and 3 taken, the loop stops at 2; an ID freed by removeName
			// is handed out again.
			int	tester;
			for ( tester = 0; keys.contains( new Integer( tester ) );
				tester++
			);
			Integer	testerObj =	new	Integer( tester	);
			names2id.put( sName, testerObj );
			id2names.put( testerObj, sName );
			return tester;
		}
		return oldKey.intValue();
	}
	
	public int countNames()
	{
		return names2id.size();
	}
	
	public Set getNames()
	{
		// This is the map's live key view, so later adds and removes show through it.
		return names2id.keySet();
	}
	
	public int getIDForName( String sName )
	{
		Integer	keyObj = (Integer) names2id.get( sName );
		if ( keyObj != null	)
		{
			return keyObj.intValue();
		}
		return -1;
	}

	public String getNameForID(int id)
	{
		return (String)	id2names.get( new Integer( id ) );
	}
}
