package com.gi.cache.request;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.cache.error.ResponseParseException;
import com.gi.cache.error.ServerErrorException;
import com.gi.cache.model.ErrorModel;
import com.gi.cache.model.JsonModel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.MalformedURLException;
import java.util.Map;

/**
 * Petición que devolverá una respuesta JSON
 */
public class JsonRequest<T extends JsonModel> extends HttpRequest
{
    /**
     * Tag de log
     */
    private static final String TAG = JsonRequest.class.getSimpleName();

    /**
     * Clase resultado
     */
    private Class<T> responseClass;

    /*******************************************************************************************************************
     * Resultado
     ******************************************************************************************************************/
    private T result;

    /**
     * The URL is checked for a valid form in the super constructor, so a bad URL fails here.
     */
    public JsonRequest(String url, Map<String, String> params,
            Class<T> responseClass) throws MalformedURLException
    {
        super(url, params);
        this.responseClass = responseClass;
    }

    /**
     * Fills the result field only on a 200 status; otherwise it stays null.
     */
    @Override
    protected void onSuccess(HttpResult result) throws ResponseParseException
    {
        // Parsea la respuesta
        try
        {
            Logger.info(TAG, "Petición de lista de promociones realizada con éxito");

            // Gson returns null for an empty body, so the result can be null even on success.
            this.result = new Gson().fromJson(result.body, responseClass);

            Logger.info(TAG, "Extracción de información de la lista de promociones realizada con éxito");
        }
        catch (JsonParseException e)
        {
            Logger.error(TAG, "Error al parsear la respuesta");
            throw new ResponseParseException();
        }

    }

    /**
     * Throws the reply's body as the API error; a body that is not JSON leaves the error null.
     */
    @Override
    protected void onError(HttpResult result) throws ServerErrorException
    {
        ServerErrorException error = new ServerErrorException();
        try
        {
            error.setError(new Gson().fromJson(result.body, ErrorModel.class));
        }
        catch (JsonParseException e)
        {
            // Not JSON: the error stays null, and the caller gets a RequestException.
        }
        throw error;
    }

    /**
     * This only returns the parsed value; call execute first, or the value is null.
     */
    public T getResult()
    {
        return result;
    }
}
