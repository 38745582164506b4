/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.gi.androidutilities.exceptions;

public class DirectoryCreationException extends Exception {

	public DirectoryCreationException(String message) {
		super(message);
	}
}
