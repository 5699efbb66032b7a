package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.ui.RecordCollection;

import java.util.EventObject;

/**
 * Tells which record collection is now at the front
 */
public class FrontCollectionEvent extends EventObject
{
	private RecordCollection m_collection;

	/**
	 * Constructs a front collection event.
	 *
	 * @param source The element that generated the event
	 * @param collection The current record collection
	 */
	public FrontCollectionEvent(Object source, RecordCollection collection)
	{
		super(source);
		m_collection = collection;
	}

	/**
	 * Returns the current record collection
	 */
	public RecordCollection getRecordCollection()
	{
		return m_collection;
	}
}
