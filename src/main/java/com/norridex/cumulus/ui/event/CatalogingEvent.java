package com.norridex.cumulus.ui.event;

import java.util.EventObject;

/**
 * Tells which cataloging process has started or finished
 */
public class CatalogingEvent extends EventObject
{
	private CatalogingProcess m_process;

	/**
	 * Constructs a cataloging event.
	 *
	 * @param source The element that generated the event
	 * @param process The cataloging process
	 */
	public CatalogingEvent(Object source, CatalogingProcess process)
	{
		super(source);
		m_process = process;
	}

	/**
	 * Returns the cataloging process
	 */
	public CatalogingProcess getCatalogingProcess()
	{
		return m_process;
	}
}
