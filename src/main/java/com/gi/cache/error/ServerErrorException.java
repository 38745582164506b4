package com.gi.cache.error;

import com.gi.cache.model.ErrorModel;

/**
 * Carries an optional API error body; a null error becomes a RequestException upstream.
 */
public class ServerErrorException extends Exception
{
    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = 3718428078472683931L;

    /**
     * Error de la API
     */
    private ErrorModel error;

    /**
     * @return the error
     */
    public ErrorModel getError()
    {
        return error;
    }

    /**
     * @param error
     *            the error to set
     */
    public void setError(ErrorModel error)
    {
        this.error = error;
    }
}
