package com.norridex.cumulus.utils;

/**
 * Thrown when a method is given an invalid parameter.
 */
public class InvalidParameterException
	extends RuntimeException {

	public InvalidParameterException() {
		super();
	}

	public InvalidParameterException(String message) {
		super(message);
	}
}
