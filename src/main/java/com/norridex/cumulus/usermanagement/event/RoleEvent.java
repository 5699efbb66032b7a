package com.norridex.cumulus.usermanagement.event;

import java.util.EventObject;

/**
 * Events built with the two-argument constructor carry one name; rename events carry both old and
 * new.
 */
public class RoleEvent
extends EventObject {

	private String m_sRoleName;
	private String m_sNewRoleName;

	/**
	 * Default constructor
	 *
	 * @param source Object
	 * @param sRoleName String
	 */
	public RoleEvent (Object source, String sRoleName) {
		// EventObject throws IllegalArgumentException for a null source.
		super (source);
		m_sRoleName = sRoleName;
	}

	/**
	 * Constructor for a renamed role
	 *
	 * @param source Object
	 * @param sOldRoleName String
	 * @param sNewRoleName String
	 */
	public RoleEvent (Object source, String sOldRoleName, String sNewRoleName) {
		super (source);
		m_sRoleName = sOldRoleName;
		m_sNewRoleName = sNewRoleName;
	}

	/**
	 * @return String role name
	 */
	public String getName () {
		return m_sRoleName;
	}

	/**
	 * Null unless the three-argument rename constructor was used.
	 */
	public String getNewName () {
		return m_sNewRoleName;
	}

} /* class RoleEvent */
