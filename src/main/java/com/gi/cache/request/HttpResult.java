package com.gi.cache.request;

/**
 * Contiene el resultado de la peticion al servidor
 */
public final class HttpResult
{

    /**
     * El código de estado
     */
    public int statusCode;

    /**
     * El cuerpo de la respuesta
     */
    public String body;

    /**
     * The empty constructor leaves the status at 0 and the body null.
     */
    public HttpResult()
    {

    }

    /**
     * Holds the body as the raw string; it is parsed later by the subclasses.
     */
    public HttpResult(int statusCode, String body)
    {
        this.statusCode = statusCode;
        this.body = body;
    }
}
