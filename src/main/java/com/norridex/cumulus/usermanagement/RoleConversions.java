/*
 * Exposes GenericObjects storage as conversion strings, in a catalog-free form and a form scoped
 * by catalog name; listing maps the IDs from getIDsForObject back to names.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

public class RoleConversions
    extends GenericObjects
{
	public RoleConversions(AuthenticationManager mgr, JPack data)
	{
		super(mgr, data);
	}
	
	public List getObjectNames()
	{
		return super.getObjectNames();
	}
	
	public void addConversion(String sConversion)
	{
		addObject(sConversion);
	}
	
	public void removeConversion(String sConversion)
	{
		removeObject(sConversion);
	}
	
	public List getConversions()
	{
		// Passes null where the scoped overload passes a catalog name.
		return getObjectNames(getIDsForObject(null));
	}
	
	public void addConversion(String catalogName, String sConversion)
	{
		addObject(catalogName, sConversion);
	}
	
	public void removeConversion(String catalogName, String sConversion)
	{
		removeObject(catalogName, sConversion);
	}
	
	public List getConversions(String catalogName)
	{
		return getObjectNames(getIDsForObject(catalogName));
	}
}
