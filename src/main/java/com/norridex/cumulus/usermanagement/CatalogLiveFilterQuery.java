/*
 * Stores one live-filter query as options in a record pack: a category filter string, a record
 * filter string, a global flag word saying which filters apply, and a flag word of record-filter
 * search parameters. Each boolean setter reads the current word, sets or clears one bit, and
 * writes the whole word back, so the other bits survive. Each boolean getter masks the word with
 * its bit. Missing options read as 0 for flags and as an empty string for the filters.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

public class CatalogLiveFilterQuery extends BaseManager
{
	private static final int	KEY_QUERY_FLAGS							= JPack.buildKey( "QFlg" );	// global defines in which cases the 
																									// category and/or the record filters
																									// should be used.
	private static final int	KEY_QUERY_CATEGORY_FILTER_FLAGS			= JPack.buildKey( "CSFl" );
	private static final int	KEY_QUERY_RECORD_FILTER_FLAGS			= JPack.buildKey( "RSFl" );
	private static final int	KEY_QUERY_CATEGORY_FILTER				= JPack.buildKey( "CQer" );
	private static final int	KEY_QUERY_RECORD_FILTER					= JPack.buildKey( "RQer" );

	/**
	 * Bits of the global flag word; they can be combined, e.g. 3 enables both the category and the
	 * record filter.
	 */
	public static final int		GLOBAL_FILTER_FLAG_USE_CATEGORY_FILTER								= 0x00000001;
	public static final int		GLOBAL_FILTER_FLAG_USE_RECORD_FILTER								= 0x00000002;
	public static final int		GLOBAL_FILTER_FLAG_USE_CATEGORY_FILTER_RESULT_FOR_RECORD_FILTER		= 0x00000004;

	/**
	 * Bits of the record-filter parameter word, tested and changed one at a time by the FindAbove,
	 * FindBelow and FindRelated accessors.
	 */
	public static final int		RECORD_FILTER_PARAMS_FIND_ABOVE										= 0x00000002;
	public static final int		RECORD_FILTER_PARAMS_FIND_BELOW										= 0x00000004;
	public static final int		RECORD_FILTER_PARAMS_FIND_RELATED									= 0x00000008;



	public CatalogLiveFilterQuery( JPack coreData )
	{
		super( coreData, null );
	}

	public int getGlobalFilterFlags()
	{
		return getOption( KEY_QUERY_FLAGS, 0 );
	}
	
	public void setGlobalFilterFlags( int value )
	{
		setOption( KEY_QUERY_FLAGS, value );
	}
	
	/**
	 * conveniency method for setGlobalFilterFlags( int value ).
	 * */
	public void setCategoryFilterEnabled(boolean value)
	{
		setGlobalFlagEnabled(value, GLOBAL_FILTER_FLAG_USE_CATEGORY_FILTER);
	}

	public int getRecordFilterParams()
	{
		return getOption( KEY_QUERY_RECORD_FILTER_FLAGS, 0 );
	}

	public boolean isRecordFilterParamFindAbove()
	{
		// Comparing with > 0 works because every bit here is a low positive bit, so a set bit
		// gives a positive result.
		return (getRecordFilterParams() & RECORD_FILTER_PARAMS_FIND_ABOVE) > 0;
	}
	
	public boolean isRecordFilterParamFindBelow()
	{
		return (getRecordFilterParams() & RECORD_FILTER_PARAMS_FIND_BELOW) > 0;
	}
	
	public boolean isRecordFilterParamFindRelated()
	{
		return (getRecordFilterParams() & RECORD_FILTER_PARAMS_FIND_RELATED) > 0;
	}
	
	public void setRecordFilterParams( int value )
	{
		setOption( KEY_QUERY_RECORD_FILTER_FLAGS, value );
	}
	
	public void setRecordFilterParamFindAbove( boolean value )
	{
		setRecordFilterParamFlagEnabled( value, RECORD_FILTER_PARAMS_FIND_ABOVE );
	}
	
	public void setRecordFilterParamFindBelow( boolean value )
	{
		setRecordFilterParamFlagEnabled( value, RECORD_FILTER_PARAMS_FIND_BELOW );
	}
	
	public void setRecordFilterParamFindRelated( boolean value )
	{
		setRecordFilterParamFlagEnabled( value, RECORD_FILTER_PARAMS_FIND_RELATED );
	}
	
	/**
	 * Read-modify-write of the parameter word: with word 6 (above and below), clearing FIND_BELOW
	 * gives 6 & ~4 = 2, leaving FIND_ABOVE set.
	 */
	private void setRecordFilterParamFlagEnabled( boolean value, int flag )
	{
		int	temp = getRecordFilterParams();
		if ( value )
		{
			temp |= flag;
		}
		else
		{
			temp &= ~flag;
		}
		setRecordFilterParams( temp );
	}
	
	/**
	 * Same read-modify-write for the global word: starting from 1, enabling the record filter
	 * gives 1 | 2 = 3.
	 */
	private void setGlobalFlagEnabled( boolean value, int flag )
	{
		int	temp = getGlobalFilterFlags();
		if ( value )
		{
			temp |= flag;
		}
		else
		{
			temp &= ~flag;
		}
		setGlobalFilterFlags( temp );		
	}

	public void setRecordFilterEnabled( boolean value )
	{
		setGlobalFlagEnabled( value, GLOBAL_FILTER_FLAG_USE_RECORD_FILTER );
	}

	public void setUseCategoryFilterResultsForRecordFilter( boolean value )
	{
		setGlobalFlagEnabled( value, GLOBAL_FILTER_FLAG_USE_CATEGORY_FILTER_RESULT_FOR_RECORD_FILTER );
	}

	public boolean isCategoryFilterEnabled()
	{
		return (getGlobalFilterFlags() & GLOBAL_FILTER_FLAG_USE_CATEGORY_FILTER) > 0;
	}

	public boolean isRecordFilterEnabled()
	{
		return (getGlobalFilterFlags() & GLOBAL_FILTER_FLAG_USE_RECORD_FILTER) > 0;
	}

	public boolean useCategoryFilterResultsForRecordFilter()
	{
		return (getGlobalFilterFlags() & GLOBAL_FILTER_FLAG_USE_CATEGORY_FILTER_RESULT_FOR_RECORD_FILTER) > 0;
	}


	public String getCategoryFilter()
	{
		// An absent filter reads as an empty string, not null.
		return getOption(KEY_QUERY_CATEGORY_FILTER, "");
	}
	
	public void setCategoryFilter(String value)
	{
		setOption(KEY_QUERY_CATEGORY_FILTER, value);
	}
	
	public String getRecordFilter()
	{
		return getOption(KEY_QUERY_RECORD_FILTER, "");
	}
	
	public void setRecordFilter(String value)
	{
		setOption(KEY_QUERY_RECORD_FILTER, value);
	}
}
