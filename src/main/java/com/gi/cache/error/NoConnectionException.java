package com.gi.cache.error;

/**
 * Error que ocurrirá cuando no exista conexión a internet
 */
public class NoConnectionException extends Exception
{
    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = 3347845729455573187L;

}
