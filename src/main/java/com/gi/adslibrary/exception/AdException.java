package com.gi.adslibrary.exception;

/**
 * An ad could not be set up (missing config, activity, container or ad unit).
 */
public class AdException extends Exception {
}
