package com.gi.androidmarket.billing.exception;

/**
 * Thrown by a billing hook that could not take an item the store reported.
 */
public class BillingException extends Exception {
}
