/*
 * Static log tag and Context shared across classes; context stays null until assigned.
 */
package com.gi.cache;

import android.content.Context;

public class CacheConfig
{
    /**
     * Tag de log
     */
    public static final String logTag = CacheConfig.class.getSimpleName();

    /**
     * Contexto
     */
    public static Context context;
}
