package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.Pixmap;

import java.util.EventObject;

/**
 * Tells which record's thumbnail is to be shown and with what icon
 */
public class ShowThumbnailEvent extends EventObject
{
	private int		m_recordID;
	private Pixmap	m_icon;

	/**
	 * Constructs a show thumbnail event.
	 *
	 * @param source The element that generated the event
	 * @param recordID The record ID for the thumbnail
	 * @param icon The current icon, may be null
	 */
	public ShowThumbnailEvent(Object source, int recordID, Pixmap icon)
	{
		super(source);
		m_recordID = recordID;
		m_icon = icon;
	}

	/**
	 * Returns the ID of the record
	 */
	public int getRecordID()
	{
		return m_recordID;
	}

	/**
	 * Returns the current icon, or null if there is none
	 */
	public Pixmap getIcon()
	{
		return m_icon;
	}
}
