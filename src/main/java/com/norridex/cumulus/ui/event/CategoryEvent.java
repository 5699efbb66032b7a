package com.norridex.cumulus.ui.event;

import java.util.EventObject;

/**
 * Tells which category record has changed
 */
public class CategoryEvent extends EventObject
{
	private int m_categoryID;
	private int m_recordID;

	/**
	 * Constructs a category event.
	 *
	 * @param source The element that generated the event
	 * @param categoryID The category ID
	 * @param recordID The record ID
	 */
	public CategoryEvent(Object source, int categoryID, int recordID)
	{
		super(source);
		m_categoryID = categoryID;
		m_recordID = recordID;
	}

	/**
	 * Returns the ID of the category
	 */
	public int getCategoryID()
	{
		return m_categoryID;
	}

	/**
	 * Returns the ID of the record
	 */
	public int getRecordID()
	{
		return m_recordID;
	}
}
