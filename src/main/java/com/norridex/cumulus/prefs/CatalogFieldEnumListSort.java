package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

/**
 * CatalogFieldEnumListSort handles all sort orders of a given field.
 * 
 * Warning: Do not instantiate directly; instead, please use the correspondent
 * methods provided by the CatalogField class, which is
 * where the sortorders are constructed.
 */
public class CatalogFieldEnumListSort extends BaseManager
{
	private static final int[] EMPTY_INT_ARRAY = new int[0];

	private static final int KEY_SORT_TYPE = JPack.buildKey("STyp");
	private static final int KEY_SORT_ORDERS = JPack.buildKey("Sort");
	
	protected CatalogFieldEnumListSort(JPack coreData, Saver saver)
	{
		super(coreData, saver);
	}
    
	public int getSortType()
	{
		// The sort type is 1 when none is stored.
		return getOption(KEY_SORT_TYPE, 1);
	}
	
	public void setSortType(int value)
	{
		setOption(KEY_SORT_TYPE, value);
	}
	
	public CatalogFieldEnumListSortOrders getSortOrders()
	{
		// Created once on first access and cached by register. A missing item starts as an empty
		// record pack.
		CatalogFieldEnumListSortOrders catalogFieldEnumListSortOrders = (CatalogFieldEnumListSortOrders) getBaseManager(KEY_SORT_ORDERS);
		if (catalogFieldEnumListSortOrders == null) {
			JPack core = null;
			try {
				core = coreData.getPackage(KEY_SORT_ORDERS);
			}
			catch(JPack.NoSuchElementException e) {
				core = JPack.newRecordPack();
			}
			catalogFieldEnumListSortOrders = new CatalogFieldEnumListSortOrders(core, saver);	 
			register(KEY_SORT_ORDERS, catalogFieldEnumListSortOrders);
		}
		return catalogFieldEnumListSortOrders;
     }


}
