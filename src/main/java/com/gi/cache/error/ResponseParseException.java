package com.gi.cache.error;

/**
 * Esta excepción se produce cuando se ha producido algún error tratando la
 * respuesta del servidor
 */
public class ResponseParseException extends Exception
{

    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = -5788971286578669500L;

}
