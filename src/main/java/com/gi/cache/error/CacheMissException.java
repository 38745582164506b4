package com.gi.cache.error;

/**
 * Signals that no usable cache entry or cache instance exists.
 */
public class CacheMissException extends Exception
{
    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = -8000175977235828443L;
    
}
