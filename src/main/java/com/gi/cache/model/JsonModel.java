/*
 * Base model whose toString gives the object's Gson JSON serialization.
 */
package com.gi.cache.model;

import com.google.gson.Gson;

public class JsonModel
{
    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
