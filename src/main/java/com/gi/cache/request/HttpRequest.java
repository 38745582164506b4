package com.gi.cache.request;

import android.app.Activity;

import com.gi.cache.CacheConfig;
import com.gi.cache.error.ApiErrorException;
import com.gi.cache.error.CacheMissException;
import com.gi.cache.error.NoConnectionException;
import com.gi.cache.error.RequestException;
import com.gi.cache.error.ResponseParseException;
import com.gi.cache.error.ServerErrorException;
import com.gi.cache.error.UnexpectedStatusException;
import com.gi.cache.store.CacheManager;
import com.gi.cache.util.UrlUtils;
import com.gi.androidutilities.connection.ConnectionUtils;
import com.gi.androidutilities.utils.log.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP request Se encarga de comprobar la conexión y de hacer la request http.
 * Parseará el resultado y devolverá el objeto creado.
 */
public abstract class HttpRequest
{
    /**
     * La URL donde se realizará la petición http
     */
    private String url;

    /**
     * Los parametros para la petición
     */
    private Map<String, String> params;

    /**
     * Extra headers for request
     */
    private Map<String, String> extraHeaders;

    /*******************************************************************************************************************
     * Cache
     ******************************************************************************************************************/
    private boolean useCache;

    /**
     * Extra headers start as null, so sendGet gets no extra headers from here.
     */
    public HttpRequest(String url, Map<String, String> params) throws MalformedURLException
    {
        this.setUrl(url);
        this.setParams(params);
        this.extraHeaders = null;
        this.useCache = true;
    }

    /**
     * Comprueba la conexión y realiza la petición al servidor
     * 
     * @throws NoConnectionException
     *             Si no hay conexión
     * @throws RequestException
     *             En caso de que la respuesta del servidor halla sido erroena
     * @throws ApiErrorException
     */
    public void execute() throws NoConnectionException, RequestException, ApiErrorException
    {
        /*******************************************************************************************************************
         * Comprueba la conexión a internet
         ******************************************************************************************************************/
        if (!ConnectionUtils.isAvailable((Activity) CacheConfig.context))
            throw new NoConnectionException();

        // Every lower-level failure is mapped to one of the three declared exceptions.
        try
        {
            /*******************************************************************************************************************
             * Realiza la petición
             ******************************************************************************************************************/
            performRequest();
        }
        catch (org.apache.http.conn.ConnectTimeoutException e)
        {
            // La conexión ha excedido el tiempo de espera
            throw new RequestException("Connection Timeout");
        }
        catch (SocketTimeoutException e)
        {
            // La conexión ha excedido el tiempo de espera
            throw new RequestException("Socket Timeout");
        }
        catch (ClientProtocolException e)
        {
            // Error de protocolo
            throw new RequestException("Protocolo erroneo");
        }
        catch (IOException e)
        {
            // Error al realizar la petición
            throw new RequestException("Error al realizar la petición");
        }
        catch (UnexpectedStatusException e)
        {
            // Respuesta del servidor inesperada
            throw new RequestException("Respuesta del servidor no contemplada");
        }
        catch (ResponseParseException e)
        {
            // Se ha producido un error manipulando la respuesta del servidor
            throw new RequestException("Error al manipular los datos de la resupesta del servidor");
        }
        catch (ServerErrorException e)
        {
            // Without a parsed error body, a RequestException is the result.
            if (e.getError() != null)
                throw new ApiErrorException(e.getError());
            else
                throw new RequestException("El servidor devuelve error");
        }

    }

    /**
     * Realiza la petición al servidor
     * 
     * @throws ClientProtocolException
     * @throws IOException
     * @throws ConnectTimeoutException
     * @throws ResponseParseException
     * @throws ServerErrorException
     * @throws UnexpectedStatusException
     */
    private void performRequest() throws ClientProtocolException, IOException,
            ConnectTimeoutException, ResponseParseException, ServerErrorException, UnexpectedStatusException
    {
        // A response with no entity comes with a null body.
        HttpResult result;

        // Si hay cache habilitado...
        if (useCache)
        {
            // .... intenta recuperar los datos de memoria
            Logger.debug(CacheConfig.logTag, "Request", "Intentando recuperar los datos de la cache");
            try
            {
                // The cache key is the full URL including its parameters, so different parameters
                // are cached apart.
                result = CacheManager.getInstance().getCachedResponse(UrlUtils.buildUrl(url, params));
                Logger.debug(CacheConfig.logTag, "Request", "Información recuperada de la cache con exito");
                // lanza el evento sin preocuparse ya por la cache
            }
            catch (CacheMissException e)
            {
                Logger.debug(CacheConfig.logTag, "Request", "Fallo al acceder a la cache de datos");
                // .... realiza la petición
                // Realiza la petición http y obtiene el resultado
                result = sendGet(url, params, null);

                // Only 200 responses are cached; a 400 or other status is always fetched again.
                if (result.statusCode == HttpStatus.SC_OK)
                    try
                    {
                        // The same built URL as the lookup must be used, or stored entries would
                        // never be found.
                        CacheManager.getInstance().putCachedResponse(UrlUtils.buildUrl(url, params), result);
                    }
                    catch (CacheMissException e1)
                    {
                        // No se puede almcenar la información
                        Logger.debug(CacheConfig.logTag, "Request", "No se puedo guardar la información en la cache");
                    }
            }
        }
        else
            // Realiza la petición http y obtiene el resultado
            result = sendGet(url, params, null);

        // Comprueba el estado de la respuesta
        switch (result.statusCode)
        {
            // Cached results also pass through here, so onSuccess runs for them too.
            case HttpStatus.SC_OK:
                onSuccess(result);
                break;

            // A 400 goes to the subclass handler instead of throwing.
            case HttpStatus.SC_BAD_REQUEST:
                Logger.error(CacheConfig.logTag, "Request", "El servidor devolvio error: " + result.body);
                onError(result);
                break;

            // Any other code, including redirects and 5xx, becomes UnexpectedStatusException.
            default:
                throw new UnexpectedStatusException(result.body);
        }
    }

    /**
     * Crea los parámetros para la conexión http
     * 
     * @return Los parametros para la conexión
     */
    private HttpParams createHttpParams()
    {
        HttpParams httpParams = new BasicHttpParams();
        // Connecting gives up after 3,000 ms with ConnectTimeoutException.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3 * 1000); // tiempo de espera de la conexion (3s)
        // A read that waits longer than 5,000 ms throws SocketTimeoutException.
        HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000); // el cliente esperará 5s por si el servidor responde
        return httpParams;
    }

    /**
     * Realiza la petición al servidor
     * 
     * @param url
     *            La url
     * @param params
     *            Los parametros
     * @param extraHeaders
     * @return El resultado de la conexión
     * @throws ClientProtocolException
     * @throws IOException
     * @throws ConnectTimeoutException
     */
    public HttpResult sendGet(String url, Map<String, String> params, Map<String, String> extraHeaders)
            throws ClientProtocolException, IOException, ConnectTimeoutException
    {
        // Comprueba la integridad de los datos
        if (url == null)
            throw new IllegalArgumentException("url");

        HttpGet httpGet;
        // Null parameters mean the URL is used as given.
        if (params != null)
            // Añade los parametros
            httpGet = new HttpGet(UrlUtils.buildUrl(url, params));
        else
            httpGet = new HttpGet(url);

        // Add headers
        if (extraHeaders != null)
        {
            for (Map.Entry<String, String> header : extraHeaders.entrySet())
            {
                httpGet.addHeader(header.getKey(), header.getValue());
            }
        }

        // A new client is built on every call, so no connection pool is shared.
        DefaultHttpClient httpclient = new DefaultHttpClient(createHttpParams());
        ResponseHandler<HttpResult> responseHandler = new ResponseHandler<HttpResult>()
        {
            public HttpResult handleResponse(final HttpResponse response) throws ClientProtocolException, IOException
            {
                return parseResponse(response);
            }

            public HttpResult parseResponse(HttpResponse response) throws ClientProtocolException, IOException
            {
                HttpEntity entity = response.getEntity();

                // A response with no entity gives a result with a null body.
                if (entity != null)
                    return new HttpResult(response.getStatusLine().getStatusCode(), EntityUtils.toString(entity));

                return new HttpResult(response.getStatusLine().getStatusCode(), null);
            }
        };

        HttpResult result = httpclient.execute(httpGet, responseHandler);

        return result;
    }

    /**
     * @param url
     *            the url to set
     * @throws MalformedURLException
     */
    public void setUrl(String url) throws MalformedURLException
    {
        if (url == null)
            throw new NullPointerException("url");

        // This is built only to check the URL; a bad form throws MalformedURLException.
        new URL(url); // por si lanza la excepcion

        this.url = url;
    }

    /**
     * @param params
     *            the params to set
     */
    public void setParams(Map<String, String> params)
    {
        this.params = params;
    }

    /**
     * Este método se ejecutará cuando la respuesta irá bien
     * 
     * @param result
     *            El resultado de la respuesta
     * @throws ResponseParseException
     */
    protected abstract void onSuccess(HttpResult result) throws ResponseParseException;

    /**
     * Se ejecuta cuando el servidor devuelve un codigo <b>400</b> (error)
     * 
     * @param result
     *            El resultado de la respuesta
     */
    protected abstract void onError(HttpResult result) throws ServerErrorException;

}
