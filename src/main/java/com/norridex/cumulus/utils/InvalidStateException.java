package com.norridex.cumulus.utils;

/**
 * Thrown when an object is not in the state a method requires.
 */
public class InvalidStateException
	extends Exception {

	public InvalidStateException(String message) {
		super(message);
	}
}
