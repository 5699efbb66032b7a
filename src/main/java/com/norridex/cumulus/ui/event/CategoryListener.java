package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives category changes in a category collection.
 */
public interface CategoryListener extends EventListener
{
	/**
	 * Called when a category was modified.
	 */
	public void categoryModified(CategoryEvent event);

	/**
	 * Called when a category was deleted.
	 */
	public void categoryDeleted(CategoryEvent event);

	/**
	 * Called when a category was added.
	 */
	public void categoryAdded(CategoryEvent event);
}
