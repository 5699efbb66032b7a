package com.norridex.cumulus.prefs.server;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.RecordPackWrapper;

/**
 * The admin account of a Cumulus server instance.
 */
public class AdminData extends RecordPackWrapper {

	/** Key of the admin name */
	protected static final int ADMIN_NAME = JPack.buildKey("ADMN");
	/** Key of the admin password */
	protected static final int ADMIN_PASSWORD = JPack.buildKey("ADPW");

	/**
	 * Creates an AdminData object from the pack supplied.
	 * 
	 * @param coreData
	 *            The pack of data.
	 */
	public AdminData(JPack coreData) {
		super(coreData);
	}

	/**
	 * Sets the name of the admin account.
	 * 
	 * @param name the admin name
	 */
	public void setAdminName(String name) {
		setOption(ADMIN_NAME, name);
	}

	/**
	 * Sets the password of the admin account.
	 * 
	 * @param password the admin password
	 */
	public void setAdminPassword(String password) {
		setOption(ADMIN_PASSWORD, password);
	}

	/**
	 * Returns the pack of data that is sent to the server.
	 * 
	 * @return the pack
	 */
	JPack getData() {
		return getPack();
	}
}
