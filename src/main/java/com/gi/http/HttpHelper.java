/*
 * Static helpers that send either a POST with a string body and optional headers or a plain GET,
 * through a new AppHttpClient built from the Context on each call, and return the response entity.
 * Every exception is printed and swallowed, so a null return means no response was obtained.
 */
package com.gi.http;

import android.content.Context;

import com.gi.androidutilities.utils.log.Logger;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    private static final String TAG = HttpHelper.class.getSimpleName();

    public static HttpEntity post(Context context, String uri, String data) {
        return post(context, uri, null, data);
    }

    public static HttpEntity post(Context context, String uri, List<BasicNameValuePair> headers, String data) {
        HttpEntity httpEntity = null;
        try {
            AppHttpClient httpClient = new AppHttpClient(context);
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setEntity(new StringEntity(data));
            // setHeader replaces any earlier value, so a name repeated in the list keeps its last
            // value.
            if (headers != null && headers.size() > 0) {
                for (BasicNameValuePair header : headers) {
                    httpPost.setHeader(header.getName(), header.getValue());
                }
            }
            Logger.debug("POST REQUEST: ", "URL: " + httpPost.getURI().toString());
            // StringEntity is repeatable, so reading it for the log leaves the body intact for the
            // send.
            Logger.debug("POST REQUEST: ", "DATA: " + EntityUtils.toString(httpPost.getEntity()));
            HttpResponse response = httpClient.execute(httpPost);
            // The entity is returned unread, whatever the status code, and the caller consumes it.
            httpEntity = response.getEntity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return httpEntity;
    }

    public static HttpEntity get(Context context, String uri) {
        HttpEntity httpEntity = null;
        try {
            AppHttpClient httpClient = new AppHttpClient(context);
            HttpGet httpGet = new HttpGet(uri);
            HttpResponse response = httpClient.execute(httpGet);
            httpEntity = response.getEntity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return httpEntity;
    }
}
