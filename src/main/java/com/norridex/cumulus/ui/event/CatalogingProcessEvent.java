package com.norridex.cumulus.ui.event;

import com.norridex.cumulus.Record;

import java.util.EventObject;

/**
 * Tells which asset a cataloging process has handled. Added and updated assets carry their
 * record; ignored and failed ones carry the asset name, a record ID and an error.
 */
public class CatalogingProcessEvent extends EventObject
{
	private Record	m_record = null;
	private String	m_assetName = null;
	private int		m_recordID = -1;
	private String	m_error = null;

	/**
	 * Constructs an event for an added or updated asset.
	 *
	 * @param source The cataloging process
	 * @param record The record of the asset
	 */
	public CatalogingProcessEvent(Object source, Record record)
	{
		super(source);
		m_record = record;
	}

	/**
	 * Constructs an event for an ignored or failed asset.
	 *
	 * @param source The cataloging process
	 * @param assetName The name of the asset
	 * @param recordID The record ID
	 * @param error The error, or null if there is none
	 */
	public CatalogingProcessEvent(Object source, String assetName, int recordID, String error)
	{
		super(source);
		m_assetName = assetName;
		m_recordID = recordID;
		m_error = error;
	}

	/**
	 * Returns the record, or null for an ignored or failed asset
	 */
	public Record getRecord()
	{
		return m_record;
	}

	/**
	 * Returns the asset name, or null for an added or updated asset
	 */
	public String getAssetName()
	{
		return m_assetName;
	}

	/**
	 * Returns the record ID, -1 unless given
	 */
	public int getRecordID()
	{
		return m_recordID;
	}

	/**
	 * Returns the error, or null if there is none
	 */
	public String getError()
	{
		return m_error;
	}
}
