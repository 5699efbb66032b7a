package com.norridex.cumulus.prefs.server;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.RecordPackWrapper;

/**
 * The names that a Cumulus server instance is registered with.
 */
public class RegistrationNamesData extends RecordPackWrapper {

	/**
	 * Creates a RegistrationNamesData object from the pack supplied.
	 * 
	 * @param coreData
	 *            The pack of data.
	 */
	public RegistrationNamesData(JPack coreData) {
		super(coreData);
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
