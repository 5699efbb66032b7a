package com.norridex.cumulus.usermanagement.event;

import com.norridex.cumulus.GUID;

import java.util.EventObject;

/**
 * Carries only the field GUID. It is stored unchecked and may be null.
 */
public class FieldEvent
extends EventObject {

	private GUID m_guid;

	/**
	 * Default constructor
	 *
	 * @param source Object
	 * @param guid GUID of field
	 */
	public FieldEvent (Object source, GUID guid) {
		// EventObject throws IllegalArgumentException for a null source.
		super (source);
		m_guid = guid;
	}

	/**
	 * Get the guid this event applies to
	 *
	 * @return GUID
	 */
	public GUID getGUID () {
		return m_guid;
	}

} /* class FieldEvent */
