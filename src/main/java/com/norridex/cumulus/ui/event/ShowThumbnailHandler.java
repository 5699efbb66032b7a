package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.Pixmap;

import java.util.EventListener;

/**
 * Supplies the thumbnail shown for a record in place of the built-in one.
 */
public interface ShowThumbnailHandler extends EventListener
{
	/**
	 * Called when a thumbnail is to be shown.
	 *
	 * @param e The event with the record ID and the current icon
	 * @return The icon to show, or null to keep the current one
	 */
	public Pixmap showThumbnail(ShowThumbnailEvent e);
}
