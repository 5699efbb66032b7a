package com.norridex.cumulus.ui.event;

import java.util.EventListener;

/**
 * Receives selection changes of record or category collections.
 */
public interface SelectionListener extends EventListener
{
	/**
	 * Called when the selection has changed.
	 */
	public void selectionChanged(SelectionEvent event);
}
