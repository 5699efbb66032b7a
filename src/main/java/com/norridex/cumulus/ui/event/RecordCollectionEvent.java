package com.norridex.cumulus.ui.event;

import java.util.EventObject;

/**
 * Tells which thumbnail of a record collection was clicked
 */
public class RecordCollectionEvent extends EventObject
{
	private int m_thumbnailIndex;

	/**
	 * Constructs a record collection event.
	 *
	 * @param source The element that generated the event
	 * @param thumbnailIndex The index of the thumbnail
	 */
	public RecordCollectionEvent(Object source, int thumbnailIndex)
	{
		super(source);
		m_thumbnailIndex = thumbnailIndex;
	}

	/**
	 * Returns the index of the thumbnail
	 */
	public int getThumbnailIndex()
	{
		return m_thumbnailIndex;
	}
}
