package com.norridex.cumulus.ui.event;

import java.util.EventObject;

/**
 * Tells which record of which catalog has changed
 */
public class RecordEvent extends EventObject
{
	private int m_catalogID;
	private int m_recordID;

	/**
	 * Constructs a record event.
	 *
	 * @param source The element that generated the event
	 * @param catalogID The catalog ID
	 * @param recordID The record ID
	 */
	public RecordEvent(Object source, int catalogID, int recordID)
	{
		super(source);
		m_catalogID = catalogID;
		m_recordID = recordID;
	}

	/**
	 * Returns the ID of the catalog
	 */
	public int getCatalogID()
	{
		return m_catalogID;
	}

	/**
	 * Returns the ID of the record
	 */
	public int getRecordID()
	{
		return m_recordID;
	}
}
