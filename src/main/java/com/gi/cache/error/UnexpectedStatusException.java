package com.gi.cache.error;

/**
 * Esta excepción indica que el servidor ha devuelto un código de estado
 * inesperado
 */
public class UnexpectedStatusException extends Exception
{

    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = 5320791327257044959L;

    /**
     * Raised for any status other than 200 or 400.
     */
    public UnexpectedStatusException()
    {

    }

    /**
     * The message carries the response body of the unexpected status.
     */
    public UnexpectedStatusException(String detailMessage)
    {
        super(detailMessage);

    }

}
