package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.ui.CategoryCollection;
import com.norridex.cumulus.ui.RecordCollection;

import java.util.EventObject;

/**
 * Tells which record or category collection has changed its selection
 */
public class SelectionEvent extends EventObject
{
	private RecordCollection	m_recordCollection = null;		// Set for a record selection
	private CategoryCollection	m_categoryCollection = null;	// Set for a category selection

	/**
	 * Constructs a record selection event.
	 *
	 * @param source The element that generated the event
	 * @param collection The record collection whose selection changed
	 */
	public SelectionEvent(Object source, RecordCollection collection)
	{
		super(source);
		m_recordCollection = collection;
	}

	/**
	 * Constructs a category selection event.
	 *
	 * @param source The element that generated the event
	 * @param collection The category collection whose selection changed
	 */
	public SelectionEvent(Object source, CategoryCollection collection)
	{
		super(source);
		m_categoryCollection = collection;
	}

	/**
	 * Returns the record collection, or null for a category selection
	 */
	public RecordCollection getRecordCollection()
	{
		return m_recordCollection;
	}

	/**
	 * Returns the category collection, or null for a record selection
	 */
	public CategoryCollection getCategoryCollection()
	{
		return m_categoryCollection;
	}
}
