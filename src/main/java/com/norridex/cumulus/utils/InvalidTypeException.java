package com.norridex.cumulus.utils;

/**
 * Thrown when an item or object is not of the expected type.
 */
public class InvalidTypeException
	extends Exception {

	public InvalidTypeException() {
		super();
	}

	public InvalidTypeException(String message) {
		super(message);
	}

	public InvalidTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
