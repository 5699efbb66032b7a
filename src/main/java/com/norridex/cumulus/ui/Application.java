package com.norridex.cumulus.ui;

import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.Cumulus;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.StartStopListener;
import com.norridex.cumulus.ui.event.CatalogEvent;
import com.norridex.cumulus.ui.event.CatalogListener;
import com.norridex.cumulus.ui.event.CatalogingEvent;
import com.norridex.cumulus.ui.event.CatalogingListener;
import com.norridex.cumulus.ui.event.CatalogingProcess;
import com.norridex.cumulus.ui.event.EventListenerHashMap;
import com.norridex.cumulus.ui.event.FrontCollectionEvent;
import com.norridex.cumulus.ui.event.FrontCollectionListener;
import com.norridex.cumulus.ui.event.SelectionEvent;
import com.norridex.cumulus.ui.event.SelectionListener;

import java.io.File;

/**
 *
 *	This is the central access point of the user interface.
 *	To get the single instance of the Application object, call
 *	<pre><code>
 *		Application app = com.norridex.cumulus.ui.Application.getInstance();
 *	</code></pre>
 */
public class Application implements StartStopListener
{
	/**
	 * One static registry holds every listener list and every running cataloging process. Each
	 * entry is keyed by an owner object plus a class. The owners used here are the application
	 * instance, the two selection key strings, and an Integer job number. beforeShutdown replaces
	 * it with an empty registry, which drops every listener and process.
	 */
	private static EventListenerHashMap g_listeners = new EventListenerHashMap();
	/**
	 * This is null until initialize runs and null again after beforeShutdown.
	 */
	private static Application 			g_application = null;

	/**
	 * The record and category selection lists both use SelectionListener as their class. These two
	 * distinct owner keys keep them apart. The same listener object can sit in both lists, and
	 * each list is added to and removed from independently.
	 */
	private static String g_recListeners = "Record Listeners";
	private static String g_catListeners = "Category Listeners";

	/**
	 * Reference passed in by initialize and handed to nothing else in Java. The native methods of
	 * this object rely on it.
	 */
	private int		m_native = 0;

	/**
	 * The constructor is private, and instances come only from initialize. Registering as a
	 * StartStopListener is what makes beforeShutdown run and clear the statics.
	 */
	private Application(int nativeRef)
	{
		m_native = nativeRef;
		// Sets the singleton before registering with Cumulus, so it is already visible if a
		// start/stop callback arrives during registration. initialize assigns the same object
		// again afterwards.
		g_application = this;
		Cumulus.addStartStopListener(this);
	}

	/**
	 * No Java code in this class calls this. It is the only path here that creates the instance,
	 * and each call replaces the previous singleton.
	 */
	private static void initialize(int nativeRef)
	{
		g_application = new Application(nativeRef);
	}

	/**
	 * Native resources are released first, then the superclass finalizer runs. Anything that
	 * superclass finalizer throws is discarded so finalization always completes.
	 */
	protected void finalize()
	{
		finalizeNative();
		try
		{
			super.finalize();
		}
		catch (Throwable t)
		{}
	}

	private native void finalizeNative();

	/**
	 *
	 *	Returns the instance of the Exposé Application.
	 *	@return Application
	 */
	public static Application getInstance()
	{
		// Returns null before initialize and after beforeShutdown, so callers must expect null.
		return g_application;
	}

	/**
	 *	Quits the Exposé Application
	 */
	public native void quit();

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		// The classes must match exactly, so an instance of a subclass never equals an
		// Application.
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;

		// Equality beyond identity is decided natively. hashCode is native as well, and the two
		// must agree for objects that compare equal.
		return isEqual((Application) obj);
	}

	private native boolean isEqual(Application app);

	public native int hashCode();

	/**
	 *	Returns the parent object. The only Parent is the object of
	 *	the EventQueue thread. This parent might be important for
	 *	GUI resources like Menus and Toolbars
	 *	@return Object
	 */
	public native Object getParent();

	/**
	 * @exclude
	 */
	public native MenuBar getMenuBar();

	/**
	 * @exclude
	 */
	public native Toolbar getToolbar();

	/**
	 * @see #getRecordCollections()
	 */
	public native RecordCollection getCurrentRecordCollection();

	/**
	 *	Returns a RecordCollections instance for accessing catalogs.
	 *	@return RecordCollections
	 */
	public native RecordCollections getRecordCollections();

	/**
	 *	Creates a RecordCollection for a new catalog file.
	 *	@see #newRecordCollection(Server, CatalogCollection)
	 *	@param catalog Path to a non-existing catalog file.
	 *	@return A new RecordCollection. Note: If the catalog already exists, null is returned.
	 *	@exception NullPointerException If <code>catalog</code> is null.
	 */
	public RecordCollection newRecordCollection(File catalog)
	{
		// The path is made absolute before it reaches the native side, so a relative File is
		// resolved against the current working directory. A null catalog throws
		// NullPointerException here.
		return newRecordCollection(catalog.getAbsolutePath());
	}

	private native RecordCollection newRecordCollection(String catalogPath);

	/**
	 *	Creates a RecordCollection for a catalog collection.
	 *	@see #newRecordCollection(File)
	 *	@param server A server object. If the <code>server</code> contains a valid connection
	 *		   the catalogs are remote catalogs.
	 *	@param coll A collection of catalog names (stored on the <code>server</code>).
	 *	@return A new RecordCollection.
	 *	@exception NullPointerException If <code>server</code> or <code>coll</code> is null.
	 */
	public RecordCollection newRecordCollection(Server server, CatalogCollection coll)
	{
		// This is a plain delegation. Null checks for server and coll are left to the native
		// method.
		return newRecordCollection1(server, coll);
	}

	private native RecordCollection newRecordCollection1(Server server, CatalogCollection collection);

	/**
	 = Events
	 *	Adds a CatalogingListener.
	 *	@param listener A CatalogingListener.
	 */
	public void addCatalogingListener(CatalogingListener listener)
	{
		// Listeners are keyed under the current g_application, so this relies on initialize having
		// run.
		g_listeners.add(g_application, CatalogingListener.class, listener);
		// Every add switches native custom cataloging handling on, even if the same listener was
		// already registered.
		useCustomCatalogingListener(true);
	}

	/**
	 *	Removes a CatalogingListener.
	 *	@param listener A CatalogingListener.
	 */
	public void removeCatalogingListener(CatalogingListener listener)
	{
		g_listeners.remove(g_application, CatalogingListener.class, listener);
		// Native custom cataloging handling stays switched on only while at least one
		// CatalogingListener remains registered. Removing the last one turns it off. The count is
		// taken after the removal, so the order of these two lines matters.
		useCustomCatalogingListener(g_listeners.countListeners(g_application, CatalogingListener.class) > 0);
	}

	/**
	 *	Returns the current CatalogingListeners.
	 *	@return An array of CatalogingListeners.
	 */
	public CatalogingListener[] getCatalogingListeners()
	{
		return (CatalogingListener[]) g_listeners.getListeners(g_application, CatalogingListener.class);
	}

	private native void useCustomCatalogingListener(boolean use);

	/**
	 *	Adds a CatalogListener.
	 *	@param listener A CatalogListener.
	 */
	public void addCatalogListener(CatalogListener listener)
	{
		g_listeners.add(g_application, CatalogListener.class, listener);
	}

	/**
	 *	Removes a CatalogListener.
	 *	@param listener A CatalogListener.
	 */
	public void removeCatalogListener(CatalogListener listener)
	{
		g_listeners.remove(g_application, CatalogListener.class, listener);
	}

	/**
	 *	Returns the current CatalogListeners.
	 *	@return An array of CatalogListeners.
	 */
	public CatalogListener[] getCatalogListeners()
	{
		return (CatalogListener[]) g_listeners.getListeners(g_application, CatalogListener.class);
	}

	/**
	 *	Adds a FrontCollectionListener.
	 *	@param listener A FrontCollectionListener.
	 */
	public void addFrontCollectionListener(FrontCollectionListener listener)
	{
		g_listeners.add(g_application, FrontCollectionListener.class, listener);
	}

	/**
	 *	Removes a FrontCollectionListener.
	 *	@param listener A FrontCollectionListener.
	 */
	public void removeFrontCollectionListener(FrontCollectionListener listener)
	{
		g_listeners.remove(g_application, FrontCollectionListener.class, listener);
	}

	/**
	 *	Returns the current FrontCollectionListeners.
	 *	@return An array of FrontCollectionListeners.
	 */
	public FrontCollectionListener[] getFrontCollectionListeners()
	{
		return (FrontCollectionListener[]) g_listeners.getListeners(g_application, FrontCollectionListener.class);
	}

	/**
	 = Our knowledge about the Exposé environment
	 *	Returns the application type. Possible values are:
	 *	  <ul>
	 *	  	<li>APP_TYPE_SINGLE_USER
	 *	  	<li>APP_TYPE_WORKGROUP_CLIENT
	 *	  	<li>APP_TYPE_ENTERPRISE_CLIENT
	 *	  	<li>APP_TYPE_VIEWER
	 *	  </ul>
	 *	@return Application Type. If this method returns 0, an error occurred in the
	 *				connection to the Exposé Application.
	 */
	public native int getApplicationType();

	/**
	 = Other
	 *	Activates and shows the help for the given topic
	 *	@param topic Name of the topic to show
	 */
	public native void showHelp(String topic);

	protected void fireCatalogOpened(int catalogID, RecordCollection project)
	{
		// The listener array is fetched once before the loop, so listeners added or removed during
		// notification do not change this round.
		CatalogListener listeners[] = (CatalogListener[]) g_listeners.getListeners(g_application, CatalogListener.class);
		// A single event object is shared by all listeners, so changes one listener makes to it
		// are visible to the ones called after it.
		CatalogEvent evt = new CatalogEvent(this, catalogID, project);

		// Listeners are called from the last array entry to the first. An Exception from one
		// listener is printed and the rest are still called. Errors are not caught and end the
		// loop.
		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].catalogOpened(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	protected void fireCatalogClosed(int catalogID, RecordCollection project)
	{
		CatalogListener listeners[] = (CatalogListener[]) g_listeners.getListeners(g_application, CatalogListener.class);
		// Same notification as fireCatalogClosed, with no native follow-up. Compare
		// fireCatalogClosedSync.
		CatalogEvent evt = new CatalogEvent(this, catalogID, project);

		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].catalogClosed(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	protected void fireCatalogClosedSync(int catalogID, RecordCollection project)
	{
		CatalogListener listeners[] = (CatalogListener[]) g_listeners.getListeners(g_application, CatalogListener.class);
		// Same listener loop as fireCatalogClosed. The difference is the native notice sent after
		// it.
		CatalogEvent evt = new CatalogEvent(this, catalogID, project);

		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].catalogClosed(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Runs only after every listener's catalogClosed has returned or failed. This is the
		// difference from fireCatalogClosed: the native side hears that the close is over only
		// once all Java listeners are done.
		fireCatalogClosedOver(catalogID, project);
	}

	private native void fireCatalogClosedOver(int catalogID, RecordCollection project);

	protected void fireFrontCollectionChanged()
	{
		FrontCollectionListener listeners[] = (FrontCollectionListener[]) g_listeners.getListeners(g_application, FrontCollectionListener.class);

		// getInstance() returns this same object while the application is running. After shutdown
		// it returns null, and this line would then throw.
		RecordCollection c = getInstance().getCurrentRecordCollection();
		FrontCollectionEvent evt = new FrontCollectionEvent(this, c);

		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].frontCollectionChanged(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	protected void fireCatalogingStarted(int jobNum, CatalogCollection catalogs)
	{
		// Listeners are read before the process is stored, so a listener added from inside a
		// started callback is not called for this event.
		CatalogingListener listeners[] = (CatalogingListener[]) g_listeners.getListeners(g_application, CatalogingListener.class);

		// Each started job gets a new process object. The event passes that object, not the raw
		// job number.
		CatalogingProcess p = new CatalogingProcess(jobNum, catalogs);
		CatalogingEvent evt = new CatalogingEvent(this, p);

		// The process is stored under its job number before any listener runs. A listener can then
		// call getCatalogingProcess(jobNum) from inside catalogingProcessStarted and get this same
		// object.
		g_listeners.add(new Integer(jobNum), CatalogingProcess.class, p);

		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].catalogingProcessStarted(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	protected void fireCatalogingFinished(int jobNum)
	{
		CatalogingListener listeners[] = (CatalogingListener[]) g_listeners.getListeners(g_application, CatalogingListener.class);
		// This looks up the process that fireCatalogingStarted stored under the same job number.
		// For a job number that was never started, the array is empty and no finished event is
		// sent. If several entries exist, only the first is used.
		CatalogingProcess procs[] = (CatalogingProcess[]) g_listeners.getListeners(new Integer(jobNum), CatalogingProcess.class);

		if (procs.length > 0)
		{
			// The event carries the stored process object, so listeners see the same instance they
			// received at start.
			CatalogingEvent evt = new CatalogingEvent(this, procs[0]);

			for (int i = listeners.length - 1; i >= 0; --i)
			{
				try
				{
					listeners[i].catalogingProcessFinished(evt);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// The job is over: its process leaves the registry, so its number can be used again.
			g_listeners.remove(new Integer(jobNum), CatalogingProcess.class, procs[0]);
		}
	}

	public CatalogingProcess getCatalogingProcess(int processNr)
	{
		// Returns null for a process number that was never started or has finished. If several
		// processes share a number, the first one wins.
		CatalogingProcess procs[] = (CatalogingProcess[]) g_listeners.getListeners(new Integer(processNr), CatalogingProcess.class);

		if (procs.length > 0)
			return procs[0];

		return null;
	}

	public void beforeStartup(boolean coldStart)
	{
	}

	public void afterStartup()
	{
	}

	public void beforeShutdown()
	{
		// Drops every listener and process, and getInstance returns null until the host
		// initializes the application again.
		g_listeners = new EventListenerHashMap();
		g_application = null;
	}

	public void afterShutdown()
	{
	}

	public void addRecordSelectionListener(SelectionListener listener)
	{
		// Record selection listeners are stored under the record key string, separate from the
		// category list below.
		g_listeners.add(g_recListeners, SelectionListener.class, listener);
	}

	public void removeRecordSelectionListener(SelectionListener listener)
	{
		g_listeners.remove(g_recListeners, SelectionListener.class, listener);
	}

	/**
	 *	Returns the selection listeners.
	 *	@see #addRecordSelectionListener
	 *	@see #removeRecordSelectionListener
	 *	@see com.norridex.cumulus.ui.event.SelectionListener
	 *	@return Selection Listener array.
	 */
	public SelectionListener[] getRecordSelectionListeners()
	{
		return (SelectionListener[]) g_listeners.getListeners(g_recListeners, SelectionListener.class);
	}

	protected void fireRecordSelectionChanged(RecordCollection project)
	{
		// Only listeners registered through addRecordSelectionListener are notified. The event
		// carries the record collection.
		SelectionListener listeners[] = (SelectionListener[]) g_listeners.getListeners(g_recListeners, SelectionListener.class);
		SelectionEvent evt = new SelectionEvent(this, project);

		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].selectionChanged(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void addCategorySelectionListener(SelectionListener listener)
	{
		// Category selection listeners are stored under the category key string. Adding a listener
		// here does not register it for record selection changes.
		g_listeners.add(g_catListeners, SelectionListener.class, listener);
	}

	public void removeCategorySelectionListener(SelectionListener listener)
	{
		g_listeners.remove(g_catListeners, SelectionListener.class, listener);
	}

	/**
	 *	Returns the category selection listeners.
	 *	@return listeners.
	 */
	public SelectionListener[] getCategorySelectionListeners()
	{
		return (SelectionListener[]) g_listeners.getListeners(g_catListeners, SelectionListener.class);
	}

	protected void fireCategorySelectionChanged(CategoryCollection catColl)
	{
		// Only listeners registered through addCategorySelectionListener are notified. The event
		// carries the category collection.
		SelectionListener listeners[] = (SelectionListener[]) g_listeners.getListeners(g_catListeners, SelectionListener.class);
		SelectionEvent evt = new SelectionEvent(this, catColl);

		for (int i = listeners.length - 1; i >= 0; --i)
		{
			try
			{
				listeners[i].selectionChanged(evt);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 *	Opens a catalog specified by f. The file does not need to be a path to a catalog file.
	 *	It may also contain the path to a Canto Cumulus Gallery(TM) file. Depending on the
	 *	file type of the catalog, the catalog is opened in a Record View and/or Media View.
	 *	For valid positions and widths of the windows the value of the persistent data facility
	 *	is taken into account. If there is no value available, the windows are opened with the
	 *	values specified in the data facility. If the file type is unknown in this application
	 *	an error message to the user is displayed.
	 *
	 *	An Initial Catalog Find may be performed after the opening.
	 *	@param f A File denoting the catalog path (may also be a gallery file).
	 *	@return A RecordCollection or <code>null</code>, if the collection could not be opened.
	 *		(this may be the case if the level of visibility is hidden or windowContext)
	 *	@exception CumulusException If the catalog could not be opened.
	 */
	public RecordCollection openCollection(File f) throws CumulusException
	{
		// The absolute path of f is passed on, and a null f throws NullPointerException before the
		// native call. A null return means the collection was not opened, as documented above.
		return openCollectionN(f.getAbsolutePath());
	}

	/**
	 * Internal, see #openCollection
	 */
	private native RecordCollection openCollectionN(String canonicalPath) throws CumulusException;

	/**
		Makes all windows of Cumulus modal.
		<p>
		<b>Note:</b> This functions should only be used by Cumulus Desk or
		Cumulus Gallery.
		</p>
		@param modal <code>true</code> makes modal
	*/
	public void setModal(boolean modal)
	{
		// This is a plain delegation to the native implementation.
		setModal1(modal);
	}

	private native void setModal1(boolean modal);

	// Commands //

	private final static int AVOID_CPLAT_ID_CONFLICT = 500;

	/** The File menu */
	public final static int MENU_MID_FILE_MENU = 37;
	/** Create a new catalog. */
	public final static int MENUITEM_ID_FILE_NEW = 38;
	/** Open a catalog (direct access with a local file name). */
	public final static int MENUITEM_ID_FILE_OPEN_DIRECT = 39;
	/** Open a catalog (remote access with a http URL path). */
	public final static int MENUITEM_ID_FILE_OPEN_REMOTE = 40;
	/** Quits the application */
	public final static int MENUITEM_ID_FILE_QUIT = 47;
	/** Closes the active catalog. */
	public final static int MENUITEM_ID_FILE_CLOSE = 41;
	/** Saves all changes of the current catalog. */
	public final static int MENUITEM_ID_FILE_SAVE = 221;
	/** Starts cataloging new files (local drives) for the active folder. */
	public final static int MENUITEM_ID_FILE_CATALOG_FILES = 75;
	/** Updates records of file deleted outside of Cumulus. */
	public final static int MENUITEM_ID_FILE_UPDATE = 76;
	/** Checks integrity of local file records. */
	public final static int MENUITEM_ID_FILE_CHECK_FILE_REFS = 77;
	/** Imports Data from files exported in different formats. */
	public final static int MENUITEM_ID_FILE_SUB_IMPORT = 42;
	/** Exports Data to different formats. */
	public final static int MENUITEM_ID_FILE_SUB_EXPORT = 43;
	/** Administration commands. */
	public final static int MENUITEM_ID_FILE_ADMINISTRATION = 302;

	/** The 'Edit' menu. */
	public final static int MENU_MID_EDIT_MENU = 48;
	/** Edit: Undo */
	public final static int MENUITEM_ID_EDIT_UNDO = 10;
	/** Edit: Cut */
	public final static int MENUITEM_ID_EDIT_CUT = 11;
	/** Edit: Copy */
	public final static int MENUITEM_ID_EDIT_COPY = 12;
	/** Edit: Paste - paste a formatted element from the clipboard into the catalog */
	public final static int MENUITEM_ID_EDIT_PASTE = 13;
	/** Edit: Clear - delete data from the catalog, when no next record exists, the last record is selected */
	public final static int MENUITEM_ID_EDIT_CLEAR = 14;
	/** Edit: Select All - select all records of the catalog */
	public final static int MENUITEM_ID_EDIT_SELECT_ALL = 15;
	/** Edit: Deselect All - deselect all records of the catalog */
	public final static int MENUITEM_ID_EDIT_DESELECT_ALL = 55;
	/** Edit: Rotate Thumbnail */
	public final static int MENUITEM_ID_EDIT_SUB_ROTATE_THUMB = 56;
	/** Edit: Optimize Thumbnail */
	public final static int MENUITEM_ID_EDIT_OPTIMIZE_THUMB = 57;
	/** Edit: Preferences */
	public final static int MENUITEM_ID_PREFERENCES = 58;

	/** The View menu */
	public final static int MENU_MID_VIEW_MENU = 59;
	/**
		Alias for MENUITEM_ID_VIEW_CATEGORIES
		@see #MENUITEM_ID_VIEW_CATEGORIES
	*/
	public final static int MENUITEM_ID_VIEW_PALETTE_VIEW = 282;
	/** Show/Hide Toolbar */
	public final static int MENUITEM_ID_VIEW_VIEW_TOOLBAR = 260;
	/** Show/Hide Statusbar */
	public final static int MENUITEM_ID_VIEW_VIEW_STATUSBAR = 261;
	/** Show/Hide Categories */
	public final static int MENUITEM_ID_VIEW_CATEGORIES = 60;
	/** Show/Hide the View containing the Record View tabs/help view/color palette */
	public final static int MENUITEM_ID_VIEW_RECORDS = 61;
	/** View records in a Detail View */
	public final static int MENUITEM_ID_VIEW_DETAILS = 65;
	/** View records in the Thumb View */
	public final static int MENUITEM_ID_VIEW_THUMBNAILS = 304;
	/** View records in a Preview View */
	public final static int MENUITEM_ID_VIEW_PREVIEW = 305;
	/** View records in a Form View (Detail View in Preview format) */
	public final static int MENUITEM_ID_VIEW_INFO = 306;
	/** Record View: Show large Thumbnail Format */
	public final static int MENUITEM_ID_VIEW_LARGE_THUMBNAILS = 62;
	/** Record View: Show medium Thumbnail Format */
	public final static int MENUITEM_ID_VIEW_MEDIUM_THUMBNAILS = 63;
	/** Record View: Show small Thumbnail Format */
	public final static int MENUITEM_ID_VIEW_SMALL_THUMBNAILS = 64;
	/** View Customize Dialog */
	public final static int MENUITEM_ID_VIEW_CUSTOMIZE = 66;
	/** Record View: Select sort order */
	public final static int MENUITEM_ID_VIEW_SUB_SORT_BY = 67;
	/** Record View: Set sort direction */
	public final static int MENUITEM_ID_VIEW_SUB_SORT_ORDER = 68;
	/** Refresh View. */
	public final static int MENUITEM_ID_VIEW_REFRESH = 311;
	/** Page back to the first record. */
	public final static int MENUITEM_ID_VIEW_PAGE_FIRST = 312;
	/** Move one record before in view. */
	public final static int MENUITEM_ID_VIEW_PAGE_PREVIOUS = 313;
	/** Move one forward in view. */
	public final static int MENUITEM_ID_VIEW_PAGE_NEXT = 314;
	/** Jump to last record. */
	public final static int MENUITEM_ID_VIEW_PAGE_LAST = 315;
	/** Zooms in. */
	public final static int MENUITEM_ID_VIEW_ZOOM_IN = 316;
	/** Zooms out. */
	public final static int MENUITEM_ID_VIEW_ZOOM_OUT = 317;


	/** The Administration menu */
	public final static int MENU_MID_ADMINISTRATION_MENU = 73;
	/** Administration: Backups the catalog file */
	public final static int MENUITEM_ID_ADMINISTRATION_BACKUP = 81;
	/** Administration: Saves a copy of the current catalogs */
	public final static int MENUITEM_ID_ADMINISTRATION_SAVE_AS = 82;
	/** Administration: Saves the current catalog as default catalog */
	public final static int MENUITEM_ID_ADMINISTRATION_SET_DEFAULT = 83;
	/** Administration: Restores a default catalog. */
	public final static int MENUITEM_ID_ADMINISTRATION_RESTORE_DEFAULTS = 84;
	/** Administration: Create an empty copy of the current catalog */
	public final static int MENUITEM_ID_ADMINISTRATION_EMPTY_COPY = 85;
	/** Administration: Compresses deleted records in the catalog */
	public final static int MENUITEM_ID_ADMINISTRATION_COMPRESS = 86;
	/** Administration: Tool to repair damaged catalogs */
	public final static int MENUITEM_ID_ADMINISTRATION_REPAIR = 87;
	/** Administration: Tries to find and recover deleted records */
	public final static int MENUITEM_ID_ADMINISTRATION_RECOVER_DELETED_RECS = 88;

	/** The Find menu */
	public final static int MENU_MID_FIND_MENU = 118;
	/** The new Collection command in the Find menu */
	public final static int MENUITEM_ID_FIND_NEW_COLLECTION = 119;
	/** The Open Collection command in the Find menu */
	public final static int MENUITEM_ID_FIND_OPEN_COLLECTION = 120;
	/** The save Collection command in the Find menu */
	public final static int MENUITEM_ID_FIND_SAVE_COLLECTION = 121;
	/** The save Collection as command in the Find menu */
	public final static int MENUITEM_ID_FIND_SAVE_COLLECTION_AS = 122;
	/** Reset the display to 'My Collection', remove catalog. */
	public final static int MENUITEM_ID_FIND_REMOVE_CATALOG = 303;
	/** Start Slide Show of selected record category. */
	public final static int MENUITEM_ID_FIND_SLIDE_SHOW = 136;
	/** The Find command for categories in the Find menu */
	public final static int MENUITEM_ID_FIND_CATEGORIES_FIND = 124;
	/** The Find All command for categories in the Find menu */
	public final static int MENUITEM_ID_FIND_FIND_ALL_CATEGORIES = 125;
	/** Removes all categories linked to the current expression in the collection */
	public final static int MENUITEM_ID_FIND_REMOVE_CAT_FROM_COLL = 126;
	/** The Find command in the Find menu */
	public final static int MENUITEM_ID_FIND_FIND = 127;
	/** The Find All command in the Find menu */
	public final static int MENUITEM_ID_FIND_FIND_ALL = 129;
	/** Removes all records in the current selection from the collection */
	public final static int MENUITEM_ID_FIND_REMOVE_FROM_COLLECTION = 130;
	/** The Insert Condition command in the Find menu */
	public final static int MENUITEM_ID_FIND_INSERT_CONDITION = 131;
	/** The Append Condition command in the Find menu */
	public final static int MENUITEM_ID_FIND_APPEND_CONDITION = 132;
	/** The Delete Condition command in the Find menu */
	public final static int MENUITEM_ID_FIND_DELETE_CONDITION = 134;
	/** The Delete All command in the Find menu */
	public final static int MENUITEM_ID_FIND_DELETE_ALL = 135;


	/** The Categories menu */
	public final static int MENU_MID_CATEGORIES_MENU = 104;
	/** Categories: Change the Properties of the current Category */
	public final static int MENUITEM_ID_CATEGORIES_PROPERTIES = 105;
	/** Categories: Create a new Sub-Category for the current category */
	public final static int MENUITEM_ID_CATEGORIES_NEW_SUB = 107;
	/** Categories: Adds a reference to the original of the selected Category */
	public final static int MENUITEM_ID_CATEGORIES_MAKE_ALIAS = 108;
	/** Categories: Selects the original of the selected Category */
	public final static int MENUITEM_ID_CATEGORIES_SHOW_ORIGINAL = 109;
	/** Categories: Selects related (alias) Categories of a Category */
	public final static int MENUITEM_ID_CATEGORIES_SHOW_RELATED = 110;
	/** Categories: Selects parent Categories of a Category */
	public final static int MENUITEM_ID_CATEGORIES_SHOW_CONTAINING = 111;
	/** Categories: Make a new collection from all records linked to the selection */
	public final static int MENUITEM_ID_CATEGORIES_FIND_MATCHING_RECS = 112;
	/** Categories: Saves all files contained in the selected Categories */
	public final static int MENUITEM_ID_CATEGORIES_SAVE_MATCHING_ASSETS = 113;
	/** Categories: Expand the category tree */
	public final static int MENUITEM_ID_CATEGORIES_EXPAND = 114;
	/** Categories: Expand the whole category trees */
	public final static int MENUITEM_ID_CATEGORIES_EXPAND_ALL = 115;
	/** Categories: Collapse the category tree */
	public final static int MENUITEM_ID_CATEGORIES_COLLAPSE = 116;
	/** Categories: Collapse the whole category trees */
	public final static int MENUITEM_ID_CATEGORIES_COLLAPSE_ALL = 117;
	/** Categories: Synchronizes the folder in the default file system. */
	public final static int MENUITEM_ID_CATEGORIES_SYNCRONIZE_NOW = 318;


	/** The Record menu */
	public final static int MENU_MID_RECORD_MENU = 89;
	/** Record: Show the information dialog for the current record */
	public final static int MENUITEM_ID_RECORD_INFORMATION = 90;
	/** Record: Opens the preview of the current record */
	public final static int MENUITEM_ID_RECORD_PREVIEW = 92;
	/** Records: Reveal File on Disk */
	public final static int MENUITEM_ID_RECORD_REVEAL_FILE = 93;
	/** Records: Open Selected Files as Next Picture/Document */
	public final static int MENUITEM_ID_RECORD_OPEN_FILE = 94;
	/** Records: Print Selected Files */
	public final static int MENUITEM_ID_RECORD_PRINT_FILE = 95;
	/** Records: Copy/Save Selected Files */
	public final static int MENUITEM_ID_RECORD_COPY_FILE = 96;
	/** Records: Move Selected Files */
	public final static int MENUITEM_ID_RECORD_MOVE_FILE = 97;
	/** Records: Mail Selected Files As Attachment */
	public final static int MENUITEM_ID_RECORD_MAIL_TO = 98;
	/** Records: Convert Selected Files... */
	public final static int MENUITEM_ID_RECORD_CONVERT_TO = 99;
	/** Records: Check Out the current Record */
	public final static int MENUITEM_ID_RECORD_CHECKOUT = 100;
	/** Records: Undo the Check Out of the current Record */
	public final static int MENUITEM_ID_RECORD_UNDO_CHECKOUT = 101;
	/** Records: Check In the current Record */
	public final static int MENUITEM_ID_RECORD_CHECKIN = 102;
	/** Records: Show a History for the current Record */
	public final static int MENUITEM_ID_RECORD_HISTORY = 103;

	/** The Window menu */
	public final static int MENU_MID_WINDOW_MENU = 183;

	/** The Update menu */
	public final static int MENU_MID_UPDATE_MENU = 34;
	/** Update: Enable the 'Update When Changed' Menu and Toolbar options */
	public final static int MENUITEM_ID_UPDATE_WHEN_CHANGED = 35;
	/** Update: Enable the 'Update Always' Menu and Toolbar option */
	public final static int MENUITEM_ID_UPDATE_ALWAYS = 36;

	/** The New Collection group menu item of the File menu */
	public final static int MENUITEM_ID_NEW_COLLECTION_MENU = 1;
	/** Create a new collection from current Selection. */
	public final static int MENUITEM_ID_NEW_COLLECTION_FROM_SELECTION = 284;
	/** Create a new, empty collection. */
	public final static int MENUITEM_ID_NEW_COLLECTION_EMPTY = 285;

	/** Group menu in the View menu */
	public final static int MENU_MID_SORT_BY_MENU = 9;
	/** Group menu in the View menu */
	public final static int MENU_MID_SORT_DIRECTION_MENU = 10;
	/** Ascending Sort order */
	public final static int MENUITEM_ID_SORT_ASCENDING = 511;
	/** Descending Sort order */
	public final static int MENUITEM_ID_SORT_DESCENDING = 512;

	/** The Rotate sub menu in the Edit menu */
	public final static int MENU_MID_ROTATE_MENU = 13;
	/** Rotate the Thumbnail to the right by 90 degrees */
	public final static int MENUITEM_ID_ROTATE_RIGHT = 514;
	/** Rotate the Thumbnail to the left by 90 degrees */
	public final static int MENUITEM_ID_ROTATE_LEFT = 515;
	/** Rotate the Thumbnail by 180 degrees */
	public final static int MENUITEM_ID_ROTATE180 = 516;

	/**	The Export menu in the File menu */
	public final static int MENU_MID_EXPORT_MENU = 20;
	/** Export selected records */
	public final static int MENUITEM_ID_EXPORT_SELECTED_RECORDS = 521;
	/** Export all records */
	public final static int MENUITEM_ID_EXPORT_ALL_RECORDS = 522;
	/** Export selected categories */
	public final static int MENUITEM_ID_EXPORT_SELECTED_CATEGORIES = 523;
	/** Export all categories */
	public final static int MENUITEM_ID_EXPORT_ALL_CATEGORIES = 524;

	/**	The Import menu in the File menu */
	public final static int MENU_MID_IMPORT_MENU = 17;
	/** Import records */
	public final static int MENUITEM_ID_IMPORT_RECORDS = 518;
	/** Import categories */
	public final static int MENUITEM_ID_IMPORT_CATEGORIES = 519;

	/**	The New Collection menu in the File menu */
	public final static int MENU_MID_COLLECTION_NEW_MENU = 18;

	/** View: Show first collection in the active view mode. */
	public final static int MENUITEM_ID_VIEW_FIRST = 307;
	/** View: Show previous collection in the active view mode. */
	public final static int MENUITEM_ID_VIEW_PREVIOUS = 308;
	/** View: Show next collection in the active view mode. */
	public final static int MENUITEM_ID_VIEW_NEXT = 309;
	/** View: Shows last collection in the active view mode. */
	public final static int MENUITEM_ID_VIEW_LAST = 310;

	/** The Help main menu */
	public final static int MENU_MID_HELP_MENU = 24;
	/** Help: Open the on-line help */
	public final static int MENUITEM_ID_HELP = 301;
	/** Help: Opens about, showing information about the software. */
	public final static int MENUITEM_ID_ABOUT = 319;
	/** Help: Installs a new local license. */
	public final static int MENUITEM_ID_LICENSE = 320;

	/** Application type: Unknown */
	public final static int APP_TYPE_UNKNOWN = 0;
	/** Application type: Single User */
	public final static int APP_TYPE_SINGLE_USER = 1;
	/** Application type: Client for the workgroup server */
	public final static int APP_TYPE_WORKGROUP_CLIENT = 2;
	/** Application type: Client for the enterprise server */
	public final static int APP_TYPE_ENTERPRISE_CLIENT = 3;
	/** Application type: Viewer */
	public final static int APP_TYPE_VIEWER = 4;

	/** The ID of the quicksearch label. */
	public final static int TEXT_ID_QUICKSEARCH = 326;

	/** The ID of the quicksearch button. */
	public final static int BUTTON_ID_QUICKSEARCH = 327;
}
