/*
 * Empty JSON model for an error body; inherits Gson-based toString.
 */
package com.gi.cache.model;

public class ErrorModel extends JsonModel
{
}
