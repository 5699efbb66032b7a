/*
 * Wraps a native category view held by an int handle and forwards nearly every query, edit,
 * selection, expand/collapse and import/export call to native methods. The main Java-side logic is
 * listener handling: selection and category listeners live in one static map keyed by the view's
 * ID, and the protected fire methods look them up there and notify each one. Import and export
 * take a File and pass its absolute path to the native side.
 */
package com.norridex.cumulus.ui;

import com.norridex.cumulus.ui.event.CategoryListener;
import com.norridex.cumulus.ui.event.EventListenerHashMap;
import com.norridex.cumulus.ui.event.SelectionListener;

public class 
CategoryCollection
{
	/**
	 * Shared by every instance; entries are keyed by the value getID returns plus the listener
	 * type, so listeners are not tied to one particular wrapper object.
	 */
	private static EventListenerHashMap g_listeners = new EventListenerHashMap();

	/**
	 * Private, so Java callers outside this class cannot wrap a handle themselves.
	 */
	private
	CategoryCollection(int nativeRef)
	{
		m_native = nativeRef;
	}


	private
	int m_native = 0;

	private native 
	void 
	finalizeNative();


	/**
	 * Releases the native side first, then runs the superclass finalizer; any Throwable from that
	 * is swallowed so finalization does not fail here.
	 */
	protected  
	void 
	finalize()
	{
		finalizeNative();

		try
		{
			super.finalize();
		}

		catch (Throwable t)
		{
		}
	}

	public
	boolean
	equals(Object other)
	{
		if (this == other)
			return true;

		if (other == null)
			return false;

		// Requires an exact class match, so a subclass instance never equals a plain instance,
		// even if both wrap the same handle.
		if (other.getClass() != getClass())
			return false;

		return isEqual((CategoryCollection)other);
	}

	private native boolean isEqual(CategoryCollection collection);

	/**
	 * Must agree with isEqual, because hash-based collections rely on equal objects returning
	 * equal hashes.
	 */
	public native int hashCode();

	public native Object getParent();

	public native void addCategory(/* Record */ int recID, /* Category */ int catID);

	public native void removeCategory(/* Record */ int recID, /* Category */ int catID);

	private native int getID();

	public native com.norridex.cumulus.ui.Menu getContextMenu();

	public native com.norridex.cumulus.ui.Menu getSelectionContextMenu();

	public native /* Catalog */ int[] getCatalogIDs();

	public native com.norridex.cumulus.Categories getCategoriesByCatalogID(/* Catalog */ int catID);

	public native 
	int
	countSelectedCategories();

	public native
	com.norridex.cumulus.Category
	getSelectedCategory(/* Index */ int index);

	// 
	//   Event handling
	// 

	public 
	void 
	addSelectionListener(SelectionListener listener)
	{
		// A fresh Integer is built from getID on each call, so add, remove and get address the
		// entry by the ID value rather than by this object.
		g_listeners.add(new Integer(getID()), SelectionListener.class, listener);
	}
  
	public 
	void 
	removeSelectionListener(SelectionListener listener)
	{
		g_listeners.remove(new Integer(getID()), SelectionListener.class, listener);
	}
	public 
	SelectionListener[] 
	getSelectionListeners()
	{
		return (SelectionListener[])g_listeners.getListeners(new Integer(getID()), SelectionListener.class);
	}
	/**
	 * Fetches the current selection listeners and sends them one shared event whose source and
	 * collection are both this object.
	 */
	protected
	void
	fireSelectionChanged()
	{
		SelectionListener[] listeners = (SelectionListener[])g_listeners.getListeners(new Integer(getID()), SelectionListener.class);
		com.norridex.cumulus.ui.event.SelectionEvent event = new com.norridex.cumulus.ui.event.SelectionEvent(this, this);

		// Walks the array from the last element to the first.
		for (int i = listeners.length - 1; i >= 0; i--)
		{
			try
			{
				listeners[i].selectionChanged(event);
			}

			catch (Exception ex)
			{
				// A listener that throws is only printed, so the listeners after it in the loop
				// are still notified; Errors are not caught.
				ex.printStackTrace();
			}
		}
	}

	public 
	void 
	addCategoryListener(CategoryListener listener)
	{
		g_listeners.add(new Integer(getID()), CategoryListener.class, listener);
	}
  
	public 
	void 
	removeCategoryListener(CategoryListener listener)
	{
		g_listeners.remove(new Integer(getID()), CategoryListener.class, listener);
	}
	public 
	CategoryListener[] 
	getCategoryListeners()
	{
		return (CategoryListener[])g_listeners.getListeners(new Integer(getID()), CategoryListener.class);
	}
	/**
	 * Same dispatch loop as fireSelectionChanged. The event receives catID before recID, the
	 * reverse of this method's parameter order.
	 */
	protected
	void
	fireCategoryModified(int recID, int catID)
	{
		CategoryListener[] listeners = (CategoryListener[])g_listeners.getListeners(new Integer(getID()), CategoryListener.class);
		com.norridex.cumulus.ui.event.CategoryEvent event = new com.norridex.cumulus.ui.event.CategoryEvent(this, catID, recID);

		for (int i = listeners.length - 1; i >= 0; i--)
		{
			try
			{
				listeners[i].categoryModified(event);
			}

			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same dispatch pattern, calling categoryDeleted on each listener.
	 */
	protected
	void
	fireCategoryDeleted(int recID, int catID)
	{
		CategoryListener[] listeners = (CategoryListener[])g_listeners.getListeners(new Integer(getID()), CategoryListener.class);
		com.norridex.cumulus.ui.event.CategoryEvent event = new com.norridex.cumulus.ui.event.CategoryEvent(this, catID, recID);

		for (int i = listeners.length - 1; i >= 0; i--)
		{
			try
			{
				listeners[i].categoryDeleted(event);
			}

			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Same dispatch pattern, calling categoryAdded on each listener.
	 */
	protected
	void
	fireCategoryAdded(int recID, int catID)
	{
		CategoryListener[] listeners = (CategoryListener[])g_listeners.getListeners(new Integer(getID()), CategoryListener.class);
		com.norridex.cumulus.ui.event.CategoryEvent event = new com.norridex.cumulus.ui.event.CategoryEvent(this, catID, recID);

		for (int i = listeners.length - 1; i >= 0; i--)
		{
			try
			{
				listeners[i].categoryAdded(event);
			}

			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Always passes selectionOnly as false, so this entry point exports without limiting to the
	 * selection. The absolute path keeps the native call independent of the working directory.
	 */
	public
	void
	exportCategories(java.io.File asciiFile, boolean utf8)
	throws com.norridex.cumulus.CumulusException
	{
		exportCategoriesToPath(asciiFile.getAbsolutePath(), utf8, false);
	}

	// 
	//   Native methods
	// 

	private native
	void
	exportCategoriesToPath(String asciiFilePath, boolean utf8, boolean selectionOnly)
	throws com.norridex.cumulus.CumulusException;

	/**
	 * Converts the File to its absolute path before the native import into the given catalog.
	 */
	public
	void
	importCategories(/* Catalog */ int catalogID, java.io.File asciiFile)
	throws com.norridex.cumulus.CumulusException
	{
		importCategoriesFromPath(catalogID, asciiFile.getAbsolutePath());
	}

	// 
	//   Native methods
	// 

	private native
	void
	importCategoriesFromPath(/* Catalog */ int catID, String asciiFilePath)
	throws com.norridex.cumulus.CumulusException;

	// 
	//   Native methods
	// 

	public native 
	void 
	expandAll();

	public native 
	void 
	collapseAll();

	public native 
	void 
	expand(/* Index */ int index);

	public native 
	void 
	collapse(/* Index */ int index);

	public native 
	boolean 
	isExpanded(/* Index */ int index);

	public native 
	boolean 
	isCollapsed(/* Index */ int index);

	public native 
	void 
	selectCategory(/* Index */ int index);

	public native 
	void 
	deselectCategory(/* Index */ int index);

	public native 
	void 
	deselectAll();

	public native 
	void 
	selectAll();

	public native 
	boolean 
	isCategorySelected(/* Index */ int index);

	public native
	int
	getCategoryIndex(/* Record */ int recID, /* Category */ int catID);
}
