/*
 * Wraps one catalog's record in the live-filter list: the record holds the catalog name and a
 * nested list whose first entry becomes the catalog's CatalogLiveFilterQuery. On first request the
 * query is built from that entry. A pack listener then rewrites the nested list from the query
 * just before each save, so edits made through the query reach the stored data. readName lets a
 * caller read the name straight from a raw pack without building a manager.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.utils.JPack;

public class CatalogLiveFilter extends BaseManager
{
	private static final int 	KEY_NAME = JPack.buildKey( "CNam" );
	private static final int 	KEY_LIVE_FILTERS = JPack.buildKey( "Qeri" );

	
	public CatalogLiveFilter( JPack coreData )
	{
		super( coreData, null );
	}
	
	public String getCatalogName()
	{
		return getOption( KEY_NAME, (String)null );	
	}

	void setCatalogName( String catalog )
	{
		setOption( KEY_NAME, catalog );
	}
	
	public CatalogLiveFilterQuery getCatalogLiveFilterQuery()
	{
		// check if we've already created a LiveFilter manager
		CatalogLiveFilterQuery catalogLiveFilterQuery = (CatalogLiveFilterQuery)getBaseManager( KEY_LIVE_FILTERS ); 
		// Without a cached query, this reads the nested list, or starts an empty list when the
		// pack has none.
		if (catalogLiveFilterQuery == null)
		{
			JPack	core;
			try
			{
				core = coreData.getPackage( KEY_LIVE_FILTERS );
			}
			catch( JPack.NoSuchElementException e )
			{
				core = JPack.newListPack();
			}
			JPack	firstRecord = null;
			// An empty list gets a fresh record; a non-empty one reuses its first entry, and
			// firstRecord stays null if that entry can't be read as a package.
			if (core.countItems() > 0)
			{
				try
				{
					firstRecord = core.getPackageAt( 0 ); 
				}
				catch( JPack.NoSuchElementException e )
				{
				}
			}
			else
			{
				firstRecord = JPack.newRecordPack();
			}
			catalogLiveFilterQuery = new CatalogLiveFilterQuery( firstRecord );
			final JPack	finalCore = core;
			final CatalogLiveFilterQuery	finalQuery = catalogLiveFilterQuery;
			// add a PackListener that removes all packs and then recreates the packs with the getPack() of the query
			addPackListener( new PackListener()
				{
					public void prepareToSavePack()
					{
						int	size = finalCore.countItems(); 
						// Deleting index 0 size times empties the list however the remaining items
						// shift; the query's current pack is then added as the only entry.
						for ( int i = 0; i < size; i++ )
						{
							try
							{
								finalCore.deleteItemAt( 0 );
							}
							catch( JPack.NoSuchElementException e )
							{
							}
						}
						finalCore.putPackageAt( finalQuery.getPack() );
					}
					
					public void packSaved()
					{
					}
				}
			);
			register( KEY_LIVE_FILTERS, core );
		}
		return catalogLiveFilterQuery;
	}
	
	public static String readName( JPack core )
	{
		// Returns null when the name key is absent or can't be read as a string.
		if (core.hasItem( KEY_NAME ))
		{
			try
			{
				return core.getString( KEY_NAME );
			}
			catch( JPack.NoSuchElementException e )
			{
			}
		}
		return null;
	}
}
