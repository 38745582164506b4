package com.gi.cache.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.cache.CacheConfig;
import com.gi.cache.error.CacheMissException;
import com.gi.cache.request.HttpResult;

/**
 * Stores HTTP responses in SharedPreferences under the URL plus a "status", "data" or "time"
 * suffix.
 */
public class CacheManager
{
    /**
     * Instancia
     */
    private static CacheManager instance;

    /**
     * Preferencias
     */
    private SharedPreferences preferences;

    /**
     * Tiempo de caducidad de la cache (35 minutos)
     */
    private static final long CACHE_TIME = 2100000;

    /**
     * Obtiene la instancia de esta clase
     * 
     * @return La instancia de esta clase
     * @throws CacheMissException
     *             Si no existe la instancia
     */
    public static CacheManager getInstance() throws CacheMissException
    {
        // Made on first use, once the caller has set CacheConfig.context.
        if (instance == null && CacheConfig.context != null)
        {
            instance = new CacheManager();
            instance.preferences = CacheConfig.context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        }
        if (instance == null)
            throw new CacheMissException();

        return instance;
    }

    /**
     * Obtiene los datos cacheados
     * 
     * @param url
     *            La dirección
     * @return Los datos de la respuesta cacheados
     * @throws CacheMissException
     *             En caso de que no haya ningun dato o la cache haya caducado
     */
    public HttpResult getCachedResponse(String url) throws CacheMissException
    {
        // Obtiene el ultimo tiempo de modificacion de la cache
        long lastModifiedTime = preferences.getLong(url + "time", -1);
        // The timestamp is checked first, so a missing time hides any stored status or data.
        if (lastModifiedTime == -1)
        {
            Logger.info(CacheConfig.logTag, "Cache", "No existe información de tiempo");
            throw new CacheMissException();
        }

        // Comprueba si ha pasado mucho tiempo desde la ultima actualizacion
        if (lastModifiedTime + CACHE_TIME <= System.currentTimeMillis())
        {
            Logger.info(CacheConfig.logTag, "Cache", "La cache para esta petición ha caducado");
            throw new CacheMissException();
        }

        // Comprueba si hay estado
        int statusCode = preferences.getInt(url + "status", -1);
        // A stored status of -1 cannot be told apart from a missing one, so both count as a miss.
        if (statusCode == -1)
        {
            Logger.info(CacheConfig.logTag, "Cache", "El estado almacenado no es correcto");
            throw new CacheMissException();
        }

        // Obtiene los datos
        String strData = preferences.getString(url + "data", null);
        if (strData == null)
        {
            Logger.info(CacheConfig.logTag, "Cache", "No existian datos guardados");
            throw new CacheMissException();
        }

        Logger.info(CacheConfig.logTag, "Cache", "Datos obtenidos con exito");
        return new HttpResult(statusCode, strData);
    }

    /**
     * Guarda la respuesta en la memoria
     * 
     * @param url
     *            La url de la peticion
     * @param response
     *            EL resultado de la petición
     */
    public void putCachedResponse(String url, HttpResult response)
    {
        // All three keys go through one editor, so a single commit writes them together.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(url + "status", response.statusCode);
        editor.putString(url + "data", response.body);
        // The timestamp is taken at store time, so the 35-minute window starts here.
        editor.putLong(url + "time", System.currentTimeMillis());

        // The commit writes synchronously and blocks the calling thread until it is done.
        editor.commit();
    }

}
