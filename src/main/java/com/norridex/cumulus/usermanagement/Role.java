/*
 * Wraps a role's record pack, which holds the role name and sub-packages for permissions, server
 * permissions, conversions, live filtering, user names, catalog names and seven entity
 * restrictors. Each sub-package accessor first returns the manager already registered under its
 * key. Otherwise it wraps the stored sub-package, or a fresh empty pack when none is stored, and
 * registers it so later calls get the same object and its edits. save passes the whole role to
 * AuthenticationManager.saveRole. UserNames and CatalogNames copy their names into a HashSet at
 * construction and rebuild their pack from that set only in savePack.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.prefs.ListPackManager;
import com.norridex.cumulus.utils.JPack;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

//
// An object of this class represents a set of permissions that can be
// given to a user.
//
public class Role
    extends BaseManager
{
	protected static final int KEY_NAME = JPack.buildKey("RNam");
	protected static final int KEY_PERMISSIONS = JPack.buildKey("Perm");
	protected static final int KEY_CONVERSIONS = JPack.buildKey("Conv");
	protected static final int KEY_SERVER_PERMISSIONS = JPack.buildKey("SPrm");
	
	protected static final int KEY_NAMES = JPack.buildKey("Name");
	protected static final int KEY_GLOBAL_OBJ = JPack.buildKey("Glob");

	protected static final int KEY_CATALOGS = JPack.buildKey("Cata");		// list of catalog names
	protected static final int KEY_CATALOG_NAME = JPack.buildKey("CNam");
	protected static final int KEY_CATALOG_OBJ = JPack.buildKey("CObj");
	protected static final int KEY_ROLE_CATALOGS = JPack.buildKey("Cats");
	
	protected static final int KEY_USER_NAMES = JPack.buildKey("UNms");

	// Locations of the entity restrictor packages.
	protected static final int KEY_AHS = JPack.buildKey("AHST");
	protected static final int KEY_RVS = JPack.buildKey("RCVW");
	protected static final int KEY_CVS = JPack.buildKey("CTVW");
	protected static final int KEY_AA = JPack.buildKey("AASt");
	protected static final int KEY_METADATA_TEMPLATES = JPack.buildKey("MDTL");
	protected static final int KEY_RECORD_QUERIES = JPack.buildKey("RQry");
	protected static final int KEY_CATEGORY_QUERIES = JPack.buildKey("CQry");

	protected static final int KEY_LIVE_FILTERING = JPack.buildKey("LQer");
	
	/**
	 * Handed to the permission, conversion, filtering and restrictor managers, and used by save;
	 * the two name lists get the Role itself instead.
	 */
	private AuthenticationManager m_mgr;
	
	/**
	 * Parses the raw bytes into a JPack before BaseManager sees them; the JPack constructor below
	 * wraps an existing pack instead.
	 */
	Role(AuthenticationManager mgr, byte[] data)
	{
		super(new JPack(data), null);
		m_mgr = mgr;
	}
	
	Role(AuthenticationManager mgr, JPack data)
	{
		super(data, null);
		m_mgr = mgr;
	}
	
	void setName(String sName)
	{
		setOption(KEY_NAME, sName);
	}
	
	public String getName()
	{
		return getOption(KEY_NAME, "");
	}
	
	public CatalogNames getCatalogNames()
	{
		CatalogNames result = (CatalogNames) getBaseManager(KEY_CATALOGS);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(KEY_CATALOGS);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				// With no stored package the manager starts from an empty record pack, so a role
				// without catalogs reads as an empty set rather than failing.
				data = JPack.newRecordPack();
			}
			result = new CatalogNames(this, data);
			register(KEY_CATALOGS, result);
		}
		return result;
	}
	
	public ServerPermissions getServerPermissions()
	{
		ServerPermissions result = (ServerPermissions) getBaseManager(KEY_SERVER_PERMISSIONS);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(KEY_SERVER_PERMISSIONS);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				data = JPack.newRecordPack();
			}
			result = new ServerPermissions(m_mgr, data);
			register(KEY_SERVER_PERMISSIONS, result);
		}
		return result;
	}
	
	public RolePermissions getRolePermissions()
	{
		RolePermissions result = (RolePermissions) getBaseManager(KEY_PERMISSIONS);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(KEY_PERMISSIONS);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				data = JPack.newRecordPack();
			}
			result = new RolePermissions(m_mgr, data);
			register(KEY_PERMISSIONS, result);
		}
		return result;
	}
	
	public LiveFiltering getLiveFiltering()
	{
		LiveFiltering result = (LiveFiltering) getBaseManager(KEY_LIVE_FILTERING);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(KEY_LIVE_FILTERING);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				// Unlike the other accessors, this one falls back to a list pack, not a record
				// pack.
				data = JPack.newListPack();
			}
			result = new LiveFiltering(m_mgr, data);
			register(KEY_LIVE_FILTERING, result);
		}
		return result;
	}
	
	public RoleConversions getRoleConversions()
	{
		RoleConversions result = (RoleConversions) getBaseManager(KEY_CONVERSIONS);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(KEY_CONVERSIONS);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				data = JPack.newRecordPack();
			}
			result = new RoleConversions(m_mgr, data);
			register(KEY_CONVERSIONS, result);
		}
		return result;
	}
	
	public UserNames getUserNames()
	{
		UserNames result = (UserNames) getBaseManager(KEY_USER_NAMES);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(KEY_USER_NAMES);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				data = JPack.newRecordPack();
			}
			result = new UserNames(this, data);
			register(KEY_USER_NAMES, result);
		}
		return result;
	}

    protected EntityRestrictor getEntityRestrictor(int nKey)
	{
		// Each of the seven getters below passes its own key, so every kind of entity gets a
		// separate restrictor cached under that key.
		EntityRestrictor result = (EntityRestrictor) getBaseManager(nKey);
		if (result == null)
		{
			JPack data = null;
			try
			{
				data = coreData.getPackage(nKey);
			}
			catch(JPack.NoSuchElementException _e1)
			{
				data = JPack.newRecordPack();
			}
			result = new EntityRestrictor(m_mgr, data);
			register(nKey, result);
		}
		return result;
	}
	
	public EntityRestrictor getAssetHandlingSets()
	{
		return getEntityRestrictor(KEY_AHS);
	}
	public EntityRestrictor getRecordViewSets()
	{
		return getEntityRestrictor(KEY_RVS);
	}
	public EntityRestrictor getCategoryViewSets()
	{
		return getEntityRestrictor(KEY_CVS);
	}
	public EntityRestrictor getAssetActions()
	{
		return getEntityRestrictor(KEY_AA);
	}
	public EntityRestrictor getMetadataTemplates()
	{
		return getEntityRestrictor(KEY_METADATA_TEMPLATES);
	}
	public EntityRestrictor getRecordQueries()
	{
		return getEntityRestrictor(KEY_RECORD_QUERIES);
	}
	public EntityRestrictor getCategoryQueries()
	{
		return getEntityRestrictor(KEY_CATEGORY_QUERIES);
	}

	//
	// Splits a conversion string at up to two tab characters into
	// at most three tokens; missing tokens stay null.
	//
	private String[] parseConversion(String sConversion)
	{
		String[] sConversions = new String[3];

		sConversions[0] = sConversion;
		// For "a\tb\tc\td" the result is {"a", "b", "c\td"}: only the first two tabs split and
		// later tabs stay in the third token; "a\t" gives {"a", "", null}; a null argument throws
		// NullPointerException here.
		int nPos = sConversions[0].indexOf('\t');
		if(nPos != -1)
		{
			sConversions[1] = sConversions[0].substring(nPos+1);
			sConversions[0] = sConversions[0].substring(0, nPos);
			nPos = sConversions[1].indexOf('\t');
			if(nPos != -1)
			{
				sConversions[2] = sConversions[1].substring(nPos+1);
				sConversions[1] = sConversions[1].substring(0, nPos);
			}
		}
		return sConversions;
	}

	/**
	 * A CumulusException from the manager reaches the caller as the cause of a RuntimeException
	 * (this overrides a save() that declares no checked exception): the role was not stored.
	 */
	public void save()
	{
		try
		{
			m_mgr.saveRole(this);
		}
		catch(CumulusException _e)
		{
			throw new RuntimeException(_e);
		}
	}
	
	public static class UserNames
		extends ListPackManager
	{
	    /**
	     * Working copy of the names; a HashSet, so duplicates in the stored pack collapse to one
	     * and the stored order is not kept.
	     */
	    Set usernames;
	    private final Role role;
	
	    public UserNames(Role parent, JPack data)
	    {
	        super(data, null);
	        role = parent;
	        usernames = new HashSet();
	        init();
	    }
	    
	    private void init()
	    {
			// Load names.
			int count = coreData.countItems();
			for(int i = 0; i < count; i++)
			{
				try
				{
					// An item that cannot be read as a string is skipped, so the set may hold
					// fewer names than countItems reported.
					String name = coreData.getStringAt(i);
					usernames.add(name);
				}
				catch(JPack.NoSuchElementException _e)
				{
				}
			}

	    }

	    /**
	     * Returns the live set; changes to it, like those from addUser and removeUser, reach the
	     * pack only at the next savePack.
	     */
	    public Set getUsernames()
	    {
	        return usernames;
	    }
	    
	    public void addUser(String sName)
	    {
	        usernames.add(sName);
	    }
	    
	    public void removeUser(String sName)
	    {
	        usernames.remove(sName);
	    }
	    
	    public synchronized JPack savePack()
	    {
	    	// Replaces coreData with a new list pack rather than clearing the old one, so the pack
	    	// given to the constructor keeps its old contents; names are written in HashSet
	    	// iteration order.
	    	coreData = JPack.newListPack();
	        for (Iterator i = usernames.iterator(); i.hasNext();)
	        {
	            String name = (String)i.next();
	            coreData.putStringAt(name);
	        }
	
	        return coreData;
	    }
	}

	public static class CatalogNames
	extends ListPackManager
	{
	    /**
	     * Same set-backed pattern as UserNames: duplicates collapse at load, and edits stay in
	     * this set until savePack rebuilds coreData from it.
	     */
	    Set catalogNames;
	    private final Role role;

		public CatalogNames(Role parent, JPack data)
		{
			super(data, null);
			role = parent;
			catalogNames = new HashSet();
			init();
		}
		
		private void init()
		{
			// Load names.
			int count = coreData.countItems();
			for(int i = 0; i < count; i++)
			{
				try
				{
					String name = coreData.getStringAt(i);
					catalogNames.add(name);
				}
				catch(JPack.NoSuchElementException _e)
				{
				}
			}
	
		}
	
	    public Set getCatalogNames()
	    {
	        return catalogNames;
	    }
	    
	    public void addCatalog(String sName)
	    {
	        catalogNames.add(sName);
	    }
	    
	    public void removeCatalog(String sName)
	    {
	        catalogNames.remove(sName);
	    }
	    
	    public synchronized JPack savePack()
	    {
	    	// A new list pack again replaces coreData, so a catalog removed from the set
	    	// disappears from the saved pack.
	    	coreData = JPack.newListPack();
	        for (Iterator i = catalogNames.iterator(); i.hasNext();)
	        {
	            String name = (String)i.next();
	            coreData.putStringAt(name);
	        }
	
	        return coreData;
	    }
	}
}
