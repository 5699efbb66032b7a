/*
 * Keeps a single global list of entity names, stored as IDs through the inherited name table.
 * initObjectIDs is left empty, so per-catalog lists in the pack are not loaded.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

public class EntityRestrictor extends GenericObjects
{

	public EntityRestrictor( AuthenticationManager	authenticationManager, JPack data )
	{
		super(authenticationManager, data);
	}

	public void addEntity(String entity)
	{
		addObject(entity);
	}
	
	public void removeEntity(String entity)
	{
		removeObject(entity);
	}
	
	public List getEntities()
	{
		return getObjectNames(getIDsForObject(null));
	}
	
	protected void initObjectIDs()
	{
	}


}
