/*
 * Keeps one CatalogLiveFilter per catalog name in a list pack, registering each wrapper by name
 * and list position. createCatalogLiveFilter returns an existing filter or appends a new named
 * record. getCatalogLiveFilter checks the registry first, then scans the list, registers every
 * unregistered record it meets, and returns the one whose stored name equals the request.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

public class LiveFiltering extends ListPackManager
{
	private AuthenticationManager authenticationManager;
	
	public LiveFiltering( AuthenticationManager authenticationManager, JPack data )
	{
		super( data, null );
		this.authenticationManager = authenticationManager;
	}
	
	public CatalogLiveFilter createCatalogLiveFilter( String catalog )
	{
		CatalogLiveFilter	catalogLiveFilter = this.getCatalogLiveFilter( catalog );
		if(catalogLiveFilter == null) { // only add a new record, if it does not already exist.
			catalogLiveFilter = new CatalogLiveFilter(JPack.newRecordPack());
			catalogLiveFilter.setCatalogName( catalog );
			int pos = append( catalogLiveFilter.getPack() );
			register( catalog, pos, catalogLiveFilter );
		}
		return catalogLiveFilter;
	}
	
	public CatalogLiveFilter getCatalogLiveFilter( String catalog)
	{
		CatalogLiveFilter	catalogLiveFilter = (CatalogLiveFilter)getBaseManager( catalog );
		if ( catalogLiveFilter == null )
		{
			int maxCount = countOptions();
			for ( int i = 0; i < maxCount; i++ )
			{
				try
				{
					JPack core = coreData.getPackageAt( i );
					String catNameFound = CatalogLiveFilter.readName( core );
					// Names already registered are not wrapped again; a record whose name can't be
					// read gives null, which never equals the requested name.
					if ( !isRegistered( catNameFound ) )
					{
						CatalogLiveFilter catalogLiveFilterTemp = new CatalogLiveFilter( core );
						register( catNameFound, i, catalogLiveFilterTemp );
						if ( catalogLiveFilter == null && catalog.equals( catNameFound ) )
						{
							catalogLiveFilter = catalogLiveFilterTemp;
						}
					}
				}
				catch( JPack.NoSuchElementException e )
				{
				}
			}
		}
		return catalogLiveFilter;
	}
}
