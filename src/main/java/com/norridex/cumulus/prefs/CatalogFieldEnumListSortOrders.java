package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collection;

/**
 * CatalogFieldEnumListSortOrders handles sort orders of a given field.
 * 
 * Warning: Do not instantiate directly; instead, please use the correspondent
 * methods provided by the CatalogFieldEnumListSort
 * class, which is where the sortorders are stored.
 */
public class CatalogFieldEnumListSortOrders extends BaseManager
{
	private static final int[] EMPTY_INT_ARRAY = new int[0];

	protected CatalogFieldEnumListSortOrders(JPack coreData, Saver saver)
	{
		super(coreData, saver);
	}
    
	/**
	 * Every item key in this pack is an order ID, returned as an Integer in pack order. Keys that
	 * fail to read are skipped.
	 */
	public Collection getAvailableOrderIDs()
	{
		int counter = coreData.countItems();
		Collection result = new ArrayList(counter);
		for (int i = 0; i < counter; i++) {
			try {
			result.add(new Integer(coreData.getIndKey(i)));
			}
			catch(JPack.NoSuchElementException e) {} // can't happen
		}
		
		return result;
	}

	public int[] getSortOrder(int id)
	{
		// An unknown ID yields an empty array, never null.
		return getOption(id, EMPTY_INT_ARRAY);
	}
	
	public void setSortOrder(int id, int[] order)
	{
		setOption(id, order);
	}
}
