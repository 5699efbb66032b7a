package com.norridex.cumulus.logmanager;

/**
 * Thrown when the server rejects the log settings of one or more catalogs.
 */
public class CumulusLogManagerException
	extends Exception {

	public CumulusLogManagerException(String message) {
		super(message);
	}
}
