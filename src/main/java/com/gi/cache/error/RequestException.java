package com.gi.cache.error;

/**
 * Error que ocurrirá al procesar la petición
 */
public class RequestException extends Exception
{
    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = -8000175977235828443L;

    /**
     * Used without a message when the cause needs no detail.
     */
    public RequestException()
    {
        super();
        

    }

    /**
     * The message becomes the description that callers see for the failure.
     */
    public RequestException(String detailMessage)
    {
        super(detailMessage);
    }

}
