package com.norridex.cumulus.db.trigger;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.Category;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.utils.InvalidTypeException;
import com.norridex.cumulus.utils.JPack;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * TriggerManager objects are responsible for installing and removing
 * server, catalog, record and category triggers. They also give access to
 * triggers that are currently attached to the objects.
 * <p>
 * This class is not intended to be
 * directly instantiated by client code. Instead, use
 * {@link #getInstance(Server) getInstance(Server)} which creates (or reuses)
 * the TriggerManager for the server.
 * 
 */
public class TriggerManager
{
	// sourceType constants
	final static int SOURCE_TYPE_SERVER = 1;

	final static int SOURCE_TYPE_CATALOG = 2;

	final static int SOURCE_TYPE_RECORD = 3;

	/**
	 * The plural source types address every record or every category of a catalog and send no ID.
	 * The singular record and category types also send the item's ID under KEY_ID.
	 */
	final static int SOURCE_TYPE_RECORDS = 4;

	final static int SOURCE_TYPE_CATEGORY = 5;

	final static int SOURCE_TYPE_CATEGORIES = 6;

	private static final String SERVER_MODULE = "{EFA034AD-126F-401F-A007-6D8D110DFC55}";

	private static final int KEY_MESSAGE = JPack.buildKey("Mess");

	private static final int MSG_INSTALL_TRIGGER = JPack.buildKey("Inst");

	private static final int MSG_REMOVE_TRIGGER = JPack.buildKey("Remv");

	private static final int MSG_GET_TRIGGERS = JPack.buildKey("List");

	// used for creating the key in the data
	private static final int KEY_TRIGGER_DATA = JPack.buildKey("Trig");

	// types of sources we pass to the server
	private static final int KEY_SOURCE_TYPE = JPack.buildKey("Srce");

	/**
	 * The two trailing spaces make this a four-character tag like the others.
	 */
	private static final int KEY_ID = JPack.buildKey("ID  ");

	private static Map instances = new WeakHashMap();

	private Server server;

	private Binding rootBinding = null;

	/**
	 * Creates the manager for the given server and binds it to that server.
	 */
	private TriggerManager(Server server)
	{
		this.server = server;

		// Kept for the manager's lifetime. Catalog, record and category calls clone it, so each
		// request gets a binding of its own.
		rootBinding = new Binding(server);

		// Perform some prefetching
		rootBinding.getUserContext();
	}

	/**
	 * Returns the one live manager for this server. It creates a new one on first use, or after
	 * the previous one has been collected. The map holds the server only weakly and the manager
	 * through a WeakReference. If the map held the manager directly, the manager's own reference
	 * to its server would keep the key reachable, and the entry could never be dropped.
	 */
	public static TriggerManager getInstance(Server server)
	{
		TriggerManager result = null;
		WeakReference ref = (WeakReference) instances.get(server);
		if (ref != null)
		{
			result = (TriggerManager) ref.get();
		}
		if (result == null)
		{
			result = new TriggerManager(server);
			instances.put(server, new WeakReference(result));
		}
		return result;
	}

	/**
	 * Adds the given server trigger to the server. The trigger's id is set
	 * from the server's reply, or to -1 if the reply contains no id.
	 * 
	 * @param trigger
	 *        the ServerTrigger object to add
	 * @throws CumulusException
	 *         if a communication error occurs.
	 */
	public void addServerTrigger(Trigger trigger) throws CumulusException,
			InvalidTypeException
	{

		// Each server call uses a fresh Binding rather than rootBinding, and the trigger stays
		// bound to that binding after the call.
		JPack result = sendServerTriggerMessage(	MSG_INSTALL_TRIGGER, 
													new Binding(server), 
													trigger);
		
		
		setTriggerID(trigger, result);

	}

	public void removeServerTrigger(Trigger trigger) throws CumulusException,
			InvalidTypeException
	{
		sendServerTriggerMessage(MSG_REMOVE_TRIGGER, new Binding(server),
				trigger);
	}

	/**
	 * Returns a collection containing all ServerTrigger objects attached to
	 * the server.
	 * 
	 * @return a Collection containing all the ServerTrigger objects attached
	 *         to the server.
	 * @throws CumulusException
	 *         if a communication error occurs.
	 */
	public Collection getServerTriggers() throws CumulusException,
			InvalidTypeException
	{
		return getServerTriggers(new Binding(server));
	}

	/** Gets the triggers for a new list */
	private Collection getServerTriggers(Binding binding)
			throws CumulusException, InvalidTypeException
	{
		JPack result = sendServerTriggerMessage(MSG_GET_TRIGGERS, binding, null);

		Collection triggerList = createCollectionFromPack(result, binding);
		return triggerList;
	}

	/**
	 * Sends a trigger message to the server's trigger module.
	 */
	private JPack sendServerTriggerMessage(	int message, 
											Binding binding,
											Trigger trigger)
																throws CumulusException,
																InvalidTypeException
	{
		JPack msg = JPack.newRecordPack();
		JPack result = null;
		msg.putInt(KEY_MESSAGE, message);
		// The trigger is bound before getData() is read, so the packed data is built for this
		// binding. A null trigger, as for a list request, sends only the message and the source
		// type.
		if (trigger != null)
		{
			// set the trigger instance
			trigger.bind(binding);
			JPack triggerPack = trigger.getData();
			msg.putPackage(KEY_TRIGGER_DATA, triggerPack);
		}
		msg.putInt(KEY_SOURCE_TYPE, binding.getSourceType());
		// Returns null when the server sends back no bytes.
		byte[] bytes = server.sendMessage(SERVER_MODULE, msg.getData());
		if (bytes != null)
		{
			result = new JPack(bytes);
		}
		return result;
	}

	/**
	 * Adds a catalog trigger to the catalog. The trigger's id is set from
	 * the server's reply, or to -1 if the reply contains no id.
	 * 
	 * @param catalog
	 *        the Catalog on which to attach the specified trigger
	 * @param trigger
	 *        the trigger to attach.
	 * @throws InvalidTypeException
	 *         if the trigger is not compatible with the catalog.
	 * @throws CumulusException
	 *         if a communication error occurred.
	 * @see  TriggerManager#addServerTrigger(Trigger)
	 */
	public void addCatalogTrigger(Catalog catalog, Trigger trigger)
			throws CumulusException, InvalidTypeException
	{
		JPack result = sendCatalogTriggerMessage(MSG_INSTALL_TRIGGER, 
													rootBinding.clone(catalog), 
													trigger);
		setTriggerID(trigger, result);
	}

	/**
	 * Removes the given catalog trigger from the catalog.
	 * 
	 * @param catalog
	 *        the Catalog from which to remove the specified trigger
	 * @param trigger
	 *        the trigger to remove
	 * @throws InvalidTypeException
	 *         if the trigger is not valid for the catalog
	 * @throws CumulusException
	 *         if a communication error occurred
	 * @see TriggerManager#removeServerTrigger(Trigger)
	 */
	public void removeCatalogTrigger(Catalog catalog, Trigger trigger)
			throws CumulusException, InvalidTypeException
	{
		sendCatalogTriggerMessage(	MSG_REMOVE_TRIGGER,
									rootBinding.clone(catalog), 
									trigger);

	}

	/**
	 * Return a collection containing all catalog triggers for the
	 * specified catalog.
	 * 
	 * @param catalog
	 *        the Catalog containing the desired triggers.
	 * @return a Collection containing the catalog triggers.
	 * @throws CumulusException
	 *         if a communication error occurred
	 * @throws InvalidTypeException
	 *         if the catalog is not valid for this trigger
	 * @see TriggerManager#getServerTriggers()
	 */
	public Collection getCatalogTriggers(Catalog catalog)
			throws CumulusException, InvalidTypeException
	{
		return getCatalogTriggers(rootBinding.clone(catalog));
	}

	/**
	 * 
	 * @param	catalog		The catalog on which to add the trigger.
	 * @param	trigger	The trigger you want to add.
	 * 
	 * @throws	InvalidTypeException	If you pass in a catalog from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * @throws	CumulusException
	 * 
	 * @see	#addRecordTrigger(Record, Trigger)
	 */
	public void addRecordsTrigger(Catalog catalog, Trigger trigger)
			throws InvalidTypeException, CumulusException
	{
		// Same catalog as addCatalogTrigger, but the RECORDS source type attaches the trigger to
		// the catalog's records instead of the catalog itself.
		JPack result = sendCatalogTriggerMessage(	MSG_INSTALL_TRIGGER, 
													rootBinding.clone(	catalog, 
																		SOURCE_TYPE_RECORDS),
													trigger);
		setTriggerID(trigger, result);
	}

	/**
	 * 
	 * @param	catalog		The catalog on which to remove the trigger.
	 * @param	trigger	The trigger you want to remove.
	 * 
	 * @throws	InvalidTypeException	If you pass in a catalog from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * @throws	CumulusException
	 * 
	 * @see	#removeRecordTrigger(Record, Trigger)
	 */
	public void removeRecordsTrigger(Catalog catalog, Trigger trigger)
			throws InvalidTypeException, CumulusException
	{
		sendCatalogTriggerMessage(	MSG_REMOVE_TRIGGER, 
									rootBinding.clone(	catalog, 
														SOURCE_TYPE_RECORDS),
									trigger);
	}

	/**
	 * 
	 * @param	catalog		The catalog whose records triggers are wanted
	 * @return				A collection of triggers registered for this catalog
	 * 
	 * @throws	CumulusException
	 * @throws	InvalidTypeException	If you pass in a catalog from a different
	 * Server than was used to create the TriggerManager instance with.
	 * 
	 * @see	#getRecordTriggers
	 */
	public Collection getRecordsTriggers(Catalog catalog)
			throws CumulusException, InvalidTypeException
	{
		// Uses the same RECORDS binding as add and remove, so only triggers attached to the
		// catalog's records are listed.
		return getCatalogTriggers(rootBinding.clone(catalog,
				SOURCE_TYPE_RECORDS));
	}

	/**
	 * 
	 * @param	catalog		The catalog in which the category must reside
	 * @param	trigger		The trigger you want to add.
	 * 
	 * @throws	InvalidTypeException	If you pass in a category from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * @throws	CumulusException
	 * 
	 * @see	#addCategoryTrigger(Category, Trigger)
	 */
	public void addCategoriesTrigger(Catalog catalog, Trigger trigger)
			throws CumulusException, InvalidTypeException
	{
		// The CATEGORIES source type attaches the trigger to the catalog's categories rather than
		// the catalog.
		JPack result = sendCatalogTriggerMessage(	MSG_INSTALL_TRIGGER, 
													rootBinding.clone(	catalog,
																		SOURCE_TYPE_CATEGORIES),
													trigger);
		setTriggerID(trigger, result);
	}

	/**
	 * 
	 * @param	catalog	The catalog in which the category must reside
	 * @param	trigger	The trigger you want to remove.
	 * 
	 * @throws	InvalidTypeException	If you pass in a category from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * @throws	CumulusException
	 * 
	 * @see	#removeCategoryTrigger(Category, Trigger)
	 */
	public void removeCategoriesTrigger(Catalog catalog, Trigger trigger)
			throws CumulusException, InvalidTypeException
	{
		sendCatalogTriggerMessage(	MSG_REMOVE_TRIGGER, 
									rootBinding.clone(	catalog,
														SOURCE_TYPE_CATEGORIES),
									trigger);
	}

	/**
	 * 
	 * @param	catalog	The catalog whose categories triggers are wanted
	 * @return			A collection of triggers registered for this catalog
	 * 
	 * @throws	CumulusException
	 * @throws	InvalidTypeException	If you pass in a category from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * 
	 * @see	#getCategoryTriggers
	 */
	public Collection getCategoriesTriggers(Catalog catalog)
			throws CumulusException, InvalidTypeException
	{
		return getCatalogTriggers(rootBinding.clone(catalog,
				SOURCE_TYPE_CATEGORIES));
	}

	/**
	 * 
	 * @param	record		The Record on which to attach the trigger, which
	 * must have been obtained from the Server this TriggerManager was created
	 * with.
	 * @param	trigger	The trigger you want to attach.
	 * 
	 * @throws	InvalidTypeException	If you pass in a Record from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * @throws	CumulusException
	 * 
	 * @see	#addCatalogTrigger(Catalog, Trigger)
	 * @see	#addRecordsTrigger(Catalog, Trigger)
	 */
	public void addRecordTrigger(Record record, Trigger trigger)
			throws InvalidTypeException, CumulusException
	{
		// The clone is derived from the record, so the record's ID goes into the message under
		// KEY_ID.
		JPack result = sendCatalogTriggerMessage(MSG_INSTALL_TRIGGER, rootBinding
				.clone(record), trigger);
		setTriggerID(trigger, result);
	}

	/**
	 * 
	 * @param	record		The Record from which to remove the trigger, which
	 * must have been obtained from the Server this TriggerManager was created
	 * with.
	 * @param	trigger	The trigger you want to remove.
	 * 
	 * @throws	InvalidTypeException	If you pass in a Record from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * @throws	CumulusException
	 * 
	 * @see	#removeCatalogTrigger(Catalog, Trigger)
	 * @see	#removeRecordsTrigger(Catalog, Trigger)
	 */
	public void removeRecordTrigger(Record record, Trigger trigger)
			throws InvalidTypeException, CumulusException
	{
		sendCatalogTriggerMessage(	MSG_REMOVE_TRIGGER, 
									rootBinding.clone(record),
									trigger);

	}

	/**
	 * 
	 * @param	record
	 * @return	A list of triggers
	 * 
	 * @throws	CumulusException
	 * @throws	InvalidTypeException	If you pass in a Record from a different
	 *	Server than was used to create the TriggerManager instance with.
	 * 
	 * @see	{@link #getCatalogTriggers(Catalog) getCatalogTriggers(Catalog)}
	 * @see	{@link #getRecordsTriggers(Catalog) getRecordsTriggers(Catalog)}
	 * @see	{@link #getCategoryTriggers(Category) 
	 *	getCategoryTriggers(Category)}
	 * @see	{@link #getCategoriesTriggers(Catalog) 
	 *	getCategoriesTriggers(Catalog)}
	 */
	public Collection getRecordTriggers(Record record) throws CumulusException,
			InvalidTypeException
	{
		return getCatalogTriggers(rootBinding.clone(record));
	}

	/**
	 * 
	 * @param	category
	 * @param	trigger
	 * 
	 * @throws	InvalidTypeException	If you pass in a category from a Server
	 *	different from that used to instantiate the TriggerManager
	 * @throws	CumulusException
	 * 
	 * @see	#addCatalogTrigger(Catalog, Trigger)
	 * @see	#addCategoriesTrigger(Catalog, Trigger)
	 */
	public void addCategoryTrigger(Category category, Trigger trigger)
			throws CumulusException, InvalidTypeException
	{
		// The clone is derived from the category, so the category's ID goes into the message under
		// KEY_ID.
		JPack result = sendCatalogTriggerMessage(	MSG_INSTALL_TRIGGER, 
													rootBinding.clone(category),
													trigger);
		setTriggerID(trigger, result);
	}

	/**
	 * @param	category
	 * @param	trigger
	 * 
	 * @throws	InvalidTypeException	If you pass in a category from a Server
	 *	different from that used to instantiate the TriggerManager.
	 * @throws	CumulusException
	 * 
	 * @see	#removeCatalogTrigger(Catalog, Trigger)
	 * @see	#removeCategoriesTrigger(Catalog, Trigger)
	 */
	public void removeCategoryTrigger(Category category, Trigger trigger)
			throws CumulusException, InvalidTypeException
	{
		sendCatalogTriggerMessage(	MSG_REMOVE_TRIGGER, 
									rootBinding.clone(category),
									trigger);
	}

	/**
	 * @param	category
	 * @return	A list of triggers
	 * 
	 * @throws	CumulusException
	 * @throws	InvalidTypeException	If you pass in a category from a Server
	 *	different from that used to instantiate the TriggerManager.
	 * 
	 * @see	#getCatalogTriggers(Catalog) getCatalogTriggers(Catalog)
	 * @see	#getCategoriesTriggers(Catalog) getCategoriesTriggers(Catalog)
	 */
	public Collection getCategoryTriggers(Category category)
			throws CumulusException, InvalidTypeException
	{
		return getCatalogTriggers(rootBinding.clone(category));
	}

	/**
	 * Sends a trigger message through the binding's catalog, adding the
	 * record or category id if the binding has one.
	 */
	private JPack sendCatalogTriggerMessage(int message, Binding binding,
			Trigger trigger) throws CumulusException, InvalidTypeException
	{
		JPack result = null;
		JPack msg = JPack.newRecordPack();
		msg.putInt(KEY_MESSAGE, message);
		if (trigger != null)
		{
			// set the trigger instance
			trigger.bind(binding);
			JPack triggerPack = trigger.getData();
			msg.putPackage(KEY_TRIGGER_DATA, triggerPack);
		}
		msg.putInt(KEY_SOURCE_TYPE, binding.getSourceType());
		// A record ID wins over a category ID. A binding with neither, such as a catalog, records
		// or categories binding, sends no KEY_ID.
		Record record = binding.getRecord();
		Category category = binding.getCategory();
		if (record != null)
		{
			msg.putInt(KEY_ID, record.getID());
		}
		else if (category != null)
		{
			msg.putInt(KEY_ID, category.getID());
		}
		// Catalog messages go through the binding's catalog rather than the server, to the same
		// module GUID.
		byte[] bytes = binding.getCatalog().sendMessage(SERVER_MODULE, msg
				.getData());
		if (bytes != null)
		{
			result = new JPack(bytes);
		}
		return result;
	}

	/** Gets the trigger list for a new catalog */
	private Collection getCatalogTriggers(Binding binding)
			throws CumulusException, InvalidTypeException
	{
		JPack result = sendCatalogTriggerMessage(MSG_GET_TRIGGERS, binding, null);

		Collection triggerList = createCollectionFromPack(result, binding);
		return triggerList;
	}

	/**
	 * Builds a TriggerList from a list reply. Every trigger in it shares the binding the list was
	 * requested with.
	 */
	private TriggerList createCollectionFromPack(JPack pack, Binding binding)
			throws InvalidTypeException
	{
		// Each item of the reply is one trigger. The item's key is the trigger's ID, and the
		// item's package is the trigger's data. Items whose key or package cannot be read are
		// skipped, so the list may hold fewer triggers than countItems() reported. No reply gives
		// an empty list.
		int size = (pack != null) ? pack.countItems() : 0;
		TriggerList result = new TriggerList(size, binding);
		for (int i = 0; i < size; i++)
		{
			int id;
			try
			{
				id = pack.getIndKey(i);
				result.add(new Trigger(pack.getPackage(id), id, binding));
			}
			catch (JPack.NoSuchElementException e)
			{
				// do nothing, simply skip the element
			}
		}
		return result;
	}

	/*
	 * Try to set the trigger ID from the result
	 */
	private void setTriggerID(Trigger trigger, JPack result)
	{
		// No reply, or a reply without KEY_ID, leaves the trigger with ID -1, which marks it as
		// having no valid ID.
		try
		{
			trigger.setID((result != null) ? result.getInt(KEY_ID) : -1);
		} catch (JPack.NoSuchElementException e)
		{
			// No id in the reply: mark the trigger ID as invalid
			trigger.setID(-1);
		}
	}

}
