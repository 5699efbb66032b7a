package com.norridex.cumulus.ui;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CatalogCollection;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiCatalogCollection;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.Pixmap;
import com.norridex.cumulus.Record;
import com.norridex.cumulus.Records;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.ui.event.EventListenerHashMap;
import com.norridex.cumulus.ui.event.RecordCollectionEvent;
import com.norridex.cumulus.ui.event.RecordCollectionListener;
import com.norridex.cumulus.ui.event.RecordEvent;
import com.norridex.cumulus.ui.event.RecordListener;
import com.norridex.cumulus.ui.event.SelectionEvent;
import com.norridex.cumulus.ui.event.SelectionListener;
import com.norridex.cumulus.ui.event.ShowThumbnailEvent;
import com.norridex.cumulus.ui.event.ShowThumbnailHandler;

import java.io.File;

/**
 * Cumulus supports the idea of a record collection, which is a list of catalogs
 * records selected in the record grid and any other related information necessary
 * to future processing. A record collection must be owned by a cumulus session and will have inputs
 * of a record menu, toolbar, search text box, catalog and category view, and a record grid.
 */
public class RecordCollection {

	/**
	 * Handle of the native record collection, stored by the private constructor.
	 */
	private int m_native = 0;

	private RecordCollection (int nativeObj) {
		super();
		m_native = nativeObj;
		}

	private int m_type = 1;

	/**
	 * Releases the native side first, then runs Object.finalize, swallowing any Throwable.
	 */
	protected void finalize () {
		finalizeNative();
		try {super.finalize();} catch (Throwable e) {}
		}

	private native void finalizeNative ();
	private native int getID ();

	public boolean equals (Object obj)	{
		if (this == obj)
			return true;
		// Exact class comparison, so subclasses never compare equal. Equality itself is decided
		// natively.
		if (obj != null && obj.getClass() == getClass())
			return isEqual((RecordCollection) obj);
		return false;
		}

	private native boolean isEqual (RecordCollection obj);
	public native int hashCode ();

	/**
	 * Get the parent of a record collection.
	 * @return the parent object
	 */
	public native Object getParent ();

	/**
	 * Get the server associated with this record collection
	 * @return the server
	 */
	public native Server getServer ();

	/**
	 * Get the cumulus session associated with this record collection
	 * @return the cumulus session
	 */
	public native CumulusSession getCumulusSession ();

	/**
	 * Get the number of catalogs represented by this record collection
	 * @return the number of catalogs
	 */
	public native int countCatalogs ();

	/**
	 * Get a catalog given a catalog index
	 * @param index the index of the catalog to get
	 * @return a catalog object
	 */
	public native Catalog getCatalog (int index);

	/**
	 * Get the number of records represented by this record collection
	 * @return the number of records
	 */
	public native int countRecords ();

	/**
	 * Get a record given an index
	 * @param index the index of the record to get
	 * @return a record object
	 */
	public native Record getRecord (int index);

	/**
	 * Get a record given the catalog ID and record ID
	 * @param catalogID the catalog ID
	 * @param recordID the record ID
	 * @return the specified record
	 */
	public Record getRecord (int catalogID, int recordID) {
		return getRecord1 (catalogID, recordID);
		}

	private native Record getRecord1 (int catalogID, int recordID);

	/**
	 * Check if a record collection contains a particular record
	 * @param catalogID the catalog ID
	 * @param recordID the record ID
	 * @return true if records resides in this collection
	 */
	public native boolean containsRecordByID (int catalogID, int recordID);

	/**
	 * Add a record given the catalog ID and record ID
	 * @param catalogID the catalog ID
	 * @param recordID the record ID
	 */
	public native void addRecord (int catalogID, int recordID);

	/**
	 * Remove a record given the catalog ID and record ID
	 * @param catalogID the catalog ID
	 * @param recordID the record ID
	 */
	public native void removeRecord (int catalogID, int recordID);

	/**
	 * Get the catalog ID of a record
	 * @param recordID the record ID
	 * @return the catalog ID
	 */
	public native int getRecordCatalogID (int recordID);

	public native CatalogCollection getCatalogCollection (int index);
	public native CatalogCollection getCatalogCollectionByCatalogID (int catalogID);
	public native Records getRecordsByCatalogID (int catalogID);
	public native Records getRecords (int catalogID);
	public native String [] getCatalogNames ();
	public native int [] getCatalogIDs ();

	/**
	 * Get the selected records in a record collection
	 * @return the record collection that contains the selected records
	 */
	public native RecordCollection getSelectedRecords ();

	/**
	 * Get the category collection that is currently displayed
	 * @return the category collection
	 */
	public native CategoryCollection getCurrentCategoryCollection ();


	/**
	 * Looks the category collection up by catalog name, through getCategoryCollection2.
	 */
	public CategoryCollection getCategoryCollection (String catalogName) {
		return getCategoryCollection2(catalogName);
		}

	/**
	 * Get the number of category collections this record collection holds
	 * @return the number of category collections
	 */
	public native int countCategoryCollections ();


	/**
	 * Index-based lookup, through getCategoryCollection1. The valid range presumably runs up to
	 * countCategoryCollections().
	 */
	public CategoryCollection getCategoryCollection (int index) {
		return getCategoryCollection1(index);
		}


	private native CategoryCollection getCategoryCollection1 (int index);

	private native CategoryCollection getCategoryCollection2 (String catalogName);
	public native String [] getCategoryCollectionNames ();

	/**
	 * Get the popup menu for the record collection. The parent will be the record collection
	 * @return the context menu associated with this record collection
	 */
	public native Menu getContextMenu ();

	public native void addCatalogCollection (CatalogCollection collection);


	public void addCatalogCollection (File collection) {
		// The File is turned into an absolute path before crossing to native code. A null file
		// throws NullPointerException here.
		addCatalogCollection1(collection.getAbsolutePath());
		}


 	private native void addCatalogCollection1 (String collection);

	public native void removeCatalogCollection (CatalogCollection collection);
	public native void removeCatalogCollectionByCatalogID (int catalogID);

	/**
	 * Get the column that sorting will be done on
	 * @return the column guid
	 */
	public native GUID getSorting ();

	/**
	 * Set the column that sorting will be done on. This should match one of the columns in the
	 * record grid
	 * @param sorting the column
	 */
	public native void setSorting (GUID sorting);

	/**
	 * Get the sort direction
	 * @return the direction
	 */
	public native int getSortDirection ();

	/**
	 * Set the sort direction
	 * @param direction the value to set
	 */
	public native void setSortDirection (int direction);

	/**
	 * Execute a find on the records in the record collection
	 * @param expression the search expression
	 * @param option the find options
	 * @return the number of records found
	 * @throws CumulusException
	 */
	public native int find (String expression, int option) throws CumulusException;

	/**
	 * Execute a find in all records
	 */
	public native void findAll ();

	/**
	 * Execute a find in all categories
	 */
	public native void findAllCategories ();

	/**
	 * Execute a find on the categories in the record collection
	 * @param expression the search expression
	 * @param option the find options
	 * @return the number of records found
	 * @throws CumulusException
	 */
	public native int findCategories (String expression, int option) throws CumulusException;

	/**
	 * Static and shared by every instance, keyed by getID(). Two objects with the same ID
	 * therefore see the same listeners and handlers.
	 */
	final private static EventListenerHashMap g_listeners = new EventListenerHashMap ();

	/**
	 * Add a listener that receives notification of any selection changing actions.
	 * @param listener the listener to add
	 */
	public void addSelectionListener (SelectionListener listener) {
		// The key is taken from getID() at call time, so the listener follows the native ID rather
		// than this Java object.
		g_listeners.add(new Integer(getID()), SelectionListener.class, listener);
		}

	/**
	 * Remove the specified selection listener
	 * @param listener the listener to remove
	 */
	public void removeSelectionListener (SelectionListener listener) {
		g_listeners.remove(new Integer(getID()), SelectionListener.class, listener);
		}

	/**
	 * Get the list of selection listeners
	 * @return a array of selection listeners
	 */
	public SelectionListener [] getSelectionListeners () {
		return (SelectionListener []) g_listeners.getListeners(new Integer(getID()), SelectionListener.class);
		}

	/**
	 * Send an event to any interested listeners that the selection has changed
	 */
	protected void fireSelectionChanged () {
		// Works on the array returned at this point, so listeners added or removed during dispatch
		// do not affect this round.
		SelectionListener listeners [] = (SelectionListener []) g_listeners.getListeners(new Integer(getID()), SelectionListener.class);

		SelectionEvent selectionEvent = new SelectionEvent (this, this);
		// Listeners are notified in reverse order. An exception from one is printed and the
		// remaining listeners still run.
		for (int i = listeners.length - 1; i >= 0; --i) {
			try {
				listeners[i].selectionChanged(selectionEvent);
			} catch (Exception ex) {
				ex.printStackTrace();
				}
			}
		}

	/**
	 * Add a listener that receives notification of any record events in this record collection
	 * @param listener the listener to add
	 */
	public void addRecordListener (RecordListener listener) {
		g_listeners.add(new Integer(getID()), RecordListener.class, listener);
		}

	/**
	 * Remove the specified record listener
	 * @param listener the listener to remove
	 */
	public void removeRecordListener (RecordListener listener) {
		g_listeners.remove(new Integer(getID()), RecordListener.class, listener);
		}

	/**
	 * Get all of the record listeners
	 * @return a array of record listeners
	 */
	public RecordListener [] getRecordListeners () {
		return (RecordListener []) g_listeners.getListeners(new Integer(getID()), RecordListener.class);
		}

	/**
	 * Send an event to all record listeners that a record has been modified
	 * @param recordID the record ID
	 * @param catalogID the catalog ID
	 */
	protected void fireRecordModified (int recordID, int catalogID) {
		RecordListener listeners [] = (RecordListener []) g_listeners.getListeners(new Integer(getID()), RecordListener.class);

		// RecordEvent takes catalogID before recordID, the reverse of this method's parameter
		// order.
		RecordEvent recordEvent = new RecordEvent (this, catalogID, recordID);
		for (int i = listeners.length - 1; i >= 0; --i) {
			try {
				listeners[i].recordModified(recordEvent);
			} catch (Exception ex) {
				ex.printStackTrace();
				}
			}
		}

	/**
	 * Send an event to all record listeners that a record has been deleted
	 * @param recordID the record ID
	 * @param catalogID the catalog ID
	 */
	protected void fireRecordDeleted (int recordID, int catalogID) {
		RecordListener listeners [] = (RecordListener []) g_listeners.getListeners(new Integer(getID()), RecordListener.class);

		// Same argument order as in fireRecordModified: catalogID first, then recordID.
		RecordEvent recordEvent = new RecordEvent (this, catalogID, recordID);
		for (int i = listeners.length - 1; i >= 0; --i) {
			try {
				listeners[i].recordDeleted(recordEvent);
			} catch (Exception ex) {
				ex.printStackTrace();
				}
			}
		}

	/**
	 * Send an event to all record listeners that a record has been added to a catalog
	 * @param recordID the record ID
	 * @param catalogID the catalog ID
	 */
	protected void fireRecordAdded (int recordID, int catalogID) {
		RecordListener listeners [] = (RecordListener []) g_listeners.getListeners(new Integer(getID()), RecordListener.class);

		// Same argument order as in fireRecordModified: catalogID first, then recordID.
		RecordEvent recordEvent = new RecordEvent (this, catalogID, recordID);
		for (int i = listeners.length - 1; i >= 0; --i) {
			try {
				listeners[i].recordAdded(recordEvent);
			} catch (Exception ex) {
				ex.printStackTrace();
				}
			}
		}


	/**
	 * Add a listener that receives notification of any record collection events.
	 * @param listener the listener to add
	 */
	public void addRecordCollectionListener (RecordCollectionListener listener) {
		g_listeners.add(new Integer(getID()), RecordCollectionListener.class, listener);
		}

	/**
	 * Remove the specified record collection listener
	 * @param listener the listener to remove
	 */
	public void removeRecordCollectionListener (RecordCollectionListener listener) {
		g_listeners.remove(new Integer(getID()), RecordCollectionListener.class, listener);
		}

	/**
	 * Get all of the record collection listeners
	 * @return a array of record collection listeners
	 */
	public RecordCollectionListener [] getRecordCollectionListeners () {
		return (RecordCollectionListener []) g_listeners.getListeners(new Integer(getID()), RecordCollectionListener.class);
		}

	/**
	 * Send an event to all record collection listeners that a thumbnail has been clicked on
	 * @param thumbnailIndex the index of the thumbnail
	 */
	protected void fireThumbnailClicked (int thumbnailIndex) {
		RecordCollectionListener listeners [] = (RecordCollectionListener []) g_listeners.getListeners(new Integer(getID()), RecordCollectionListener.class);

		// The event carries only the thumbnail index. Listeners run in reverse order, and their
		// exceptions are printed.
		RecordCollectionEvent recordCollectionEvent = new RecordCollectionEvent (this, thumbnailIndex);
		for (int i = listeners.length - 1; i >= 0; --i) {
			try {
				listeners[i].thumbnailClicked(recordCollectionEvent);
			} catch (Exception ex) {
				ex.printStackTrace();
				}
			}
		}

	/**
	 * Tell the native side whether a custom show thumbnail handler is registered
	 * @param supported if true use the callback mechanism
	 */
	private native void useCustomShowThumbnailHandler (boolean supported);

	/**
	 * Set the handler that runs in the case that a thumbnail needs to be shown
	 * @param handler the handler to execute when the thumbnail is shown, specify
	 * <code>null</code> to have Cumulus support the thumbnail handler
	 * @return the old handler
	 */
	public ShowThumbnailHandler setShowThumbnailHandler (ShowThumbnailHandler handler) {
		ShowThumbnailHandler retval = null;
		// At most one thumbnail handler is kept per ID. Any existing one is removed before the new
		// one is added.
		ShowThumbnailHandler handlers [] = (ShowThumbnailHandler []) g_listeners.getListeners(new Integer(getID()), ShowThumbnailHandler.class);
		if (handlers.length > 0) {
			g_listeners.remove(new Integer(getID()), ShowThumbnailHandler.class);
			retval = handlers[0];
		} else
			retval = new ShowThumbnailHandler () {
				public Pixmap showThumbnail (ShowThumbnailEvent e) {
					return null;
					}
				};

		// The native flag mirrors whether a Java handler is now registered. Passing null reverts
		// to the built-in thumbnail drawing.
		if (handler != null) {
			g_listeners.add(new Integer(getID()), ShowThumbnailHandler.class, handler);
			useCustomShowThumbnailHandler(true);
		} else
			useCustomShowThumbnailHandler(false);
		return retval;
		}

	/**
	 * Get the handler that is registered for showing a thumbnail
	 * @return the registered handler or the built in handler
	 */
	public ShowThumbnailHandler getShowThumbnailHandler () {
		ShowThumbnailHandler handlers [] = (ShowThumbnailHandler []) g_listeners.getListeners(new Integer(getID()), ShowThumbnailHandler.class);
		if (handlers.length > 0)
			return handlers[0];
		else
			return new ShowThumbnailHandler () {
				public Pixmap showThumbnail (ShowThumbnailEvent e) {
					return null;
					}
				};
		}

	/**
	 * Show a thumbnail.
	 * @param recordID the record ID for the thumbnail
	 * @param icon the current icon
	 * @return the Pack for the new icon or null if it should not be replaced
	 */
	protected Pack fireShowThumbnail (int recordID, Pack icon) {
		// Only handlers[0] is consulted. With no handler, the result is null.
		ShowThumbnailHandler handlers [] = (ShowThumbnailHandler []) g_listeners.getListeners(new Integer(getID()), ShowThumbnailHandler.class);
		if (handlers.length > 0) {
			Pixmap iconPixmap = null;
			// A null icon reaches the handler as a null Pixmap rather than failing here.
			if (icon != null)
				iconPixmap = new Pixmap (icon);
			ShowThumbnailEvent thumbnailEvent = new ShowThumbnailEvent (this, recordID, iconPixmap);
			iconPixmap = handlers[0].showThumbnail(thumbnailEvent);
			// A null from the handler leads to a null return, which per the contract means the
			// icon is not replaced.
			if (iconPixmap != null)
				return iconPixmap.getPack();
			}
		return null;
		}

	/**
	 * Get the MultiCatalogCollection associated with the RecordCollection
	 * @return the multi catalog collection or null if does not exist
	 */
	public native MultiCatalogCollection getMultiCatalogCollection ();

	/**
	 * The record collection has a background that the categories are navigated in. This
	 * call will show and hide the background. This applies to list and icon views
	 * @param show true if the background should be shown
	 */
	public native void showCategories (boolean show);

	/**
	 * Export the records in a record collection to a file
	 * @param file the file to export to
	 * @param uniCodeExport true if the export should be unicode
	 */
	public void exportRecords (File file, boolean uniCodeExport) throws CumulusException {
		// Passes the absolute path, so a relative File is resolved against the current working
		// directory first.
		exportRecordsToPath(file.getAbsolutePath(), uniCodeExport);
		}


	private native void exportRecordsToPath (String filename, boolean uniCodeExport) throws CumulusException;

	/**
	 * Import the records in a file and put them in a record collection
	 * @param catalogID the catalog ID to import to
	 * @param file the file to import from
	 */
	public void importRecords (int catalogID, File file) throws CumulusException {
		// Absolute path of the import file. A null file throws NullPointerException before any
		// native call.
		importRecordsFromPath(catalogID, file.getAbsolutePath());
		}

	private native void importRecordsFromPath (int catalogID, String fileName) throws CumulusException;

	/**
	 * Make an exact copy of a record collection.
	 * @return the new record collection
	 */
	public native RecordCollection cloneRecordCollection ();

	/**
	 * Select a record given its index
	 * @param index the index of the record to select
	 */
	public native void selectRecord (int index);

	/**
	 * Deselect a record given its index
	 * @param index the index of the record to deselect
	 */
	public native void deselectRecord (int index);

	/**
	 * Select all the records in the record collection
	 */
	public native void selectAll ();

	/**
	 * Deselect all the records in the record collection
	 */
	public native void deselectAll ();

	/**
	 * Check to see if a record is selected
	 * @param index the index of the record to check
	 * @return true if the record is selected
	 */
	public native boolean isRecordSelected (int index);

	/**
	 * Save a record collection to disk.
	 * @param file the file to save to
	 */
	public void save (File file) throws CumulusException {
		// Saves to the absolute path of the file. A null file throws NullPointerException here.
		saveN(file.getAbsolutePath());
		}

	private native void saveN (String filename) throws CumulusException;

	/**
	 * Get the catalogs of the selected records
	 * @return an array containing the catalog IDs
	 */
	public int [] getSelectedRecordsCatalogIDs () {
		return getSelectedRecordsCatalogIDsN();
		}

	private native int [] getSelectedRecordsCatalogIDsN ();
}
