/*
 * Keeps the product packs in a list pack and caches one Product wrapper per UID in the registry
 * inherited from ListPackManager. Wrappers are built lazily: getProduct scans the list on a cache
 * miss, and createProduct appends a new pack and registers it at its list index.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//
// An object of this class represents the list of products.
//
public class ProductList
    extends ListPackManager
{
	ProductList(JPack data)
	{
		super(data, null);
	}
	
	public Product createProduct(String sProductUID, String sProductName)
	{
		// An existing UID is returned as it stands, so creating with a known UID does not change
		// that product's name.
		Product result = getProduct(sProductUID);
		if(result == null)
		{
			result = new Product(JPack.newRecordPack());
			result.setUID(sProductUID);
			result.setName(sProductName);
			int nPos = append(result.getPack());
			register(sProductUID, nPos, result);
		}
		return result;
	}
	
	public void removeProduct(Product product)
	{
		remove(product.getUID());
	}
	
	public List getProductUIDs()
	{
		List result;
		// Each pack contributes its UID in list order; a pack without one adds a null entry.
		int nProducts = countOptions();
		result = new ArrayList(nProducts);
		for(int i = 0; i < nProducts; i++)
		{
			try
			{
				JPack core = coreData.getPackageAt(i);
				String sUID = Product.readUID(core);
				result.add(sUID);
			}
			catch(JPack.NoSuchElementException _e1)
			{
			}
		}
		return result;
	}
	
	public List getProducts()
	{
		List uids = getProductUIDs();
		List result = new ArrayList(uids.size());
		for(Iterator i = uids.iterator(); i.hasNext();)
		{
			result.add(getProduct((String)i.next()));
		}
		return result;
	}
	
	public Product getProduct(String sProductUID)
	{
		Product result = (Product)getBaseManager(sProductUID);
		if(result == null)
		{
			String sUID;
			int i;
			int nProducts = countOptions();
			// A miss wraps and registers every not-yet-registered pack it passes, not just the
			// match, so later lookups hit the cache; the loop runs to the end even after a match.
			for(i = 0; i < nProducts; i++)
			{
				try
				{
					JPack core = coreData.getPackageAt(i);
					sUID = Product.readUID(core);
					if(isRegistered(sUID) == false)
					{
						Product product = new Product(core);
						register(sUID, i, product);
						if(sProductUID.equals(sUID))
							result = product;
					}
				}
				catch(JPack.NoSuchElementException _e1)
				{
				}
			}
		}
		return result;
	}
}
