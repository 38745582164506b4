package com.gi.cache.error;

import com.gi.cache.model.ErrorModel;

/**
 * Raised to the caller when the server reports an error that has a parsed body.
 */
public class ApiErrorException extends Exception
{
    /**
     * Número de versión de esta clase
     */
    private static final long serialVersionUID = -8000175977235828443L;

    /**
     * Error de la api
     */
    private ErrorModel error;

    public ApiErrorException()
    {

    }

    /**
     * Stores the parsed API error so the caller can inspect it.
     */
    public ApiErrorException(ErrorModel error)
    {
        this.setError(error);
    }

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
