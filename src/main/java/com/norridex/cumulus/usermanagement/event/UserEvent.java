package com.norridex.cumulus.usermanagement.event;

import java.util.EventObject;

/**
 * Carries only the user name, stored unchecked.
 */
public class UserEvent
extends EventObject {

	private String m_sUserName;

	/**
	 * Default constructor
	 *
	 * @param source Object
	 * @param sUserName String
	 */
	public UserEvent (Object source, String sUserName) {
		// EventObject throws IllegalArgumentException for a null source.
		super (source);
		m_sUserName = sUserName;
	}

	/**
	 * @return String username
	 */
	public String getName () {
		return m_sUserName;
	}

} /* class UserEvent */
