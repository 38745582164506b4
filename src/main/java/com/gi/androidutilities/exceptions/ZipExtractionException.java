/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.gi.androidutilities.exceptions;

public class ZipExtractionException extends Exception {

	public ZipExtractionException(String message) {
		super(message);
	}
}
