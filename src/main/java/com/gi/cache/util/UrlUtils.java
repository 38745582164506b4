/*
 * Builds a URL with a URL-encoded query string from a parameter map. The pairs come out in the
 * map's iteration order.
 */
package com.gi.cache.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

	/** Appends the parameters, URL-encoded, as the query string of url. */
	public static String buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
		if (params == null || params.isEmpty())
			return url;
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet())
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		// If url already has a query, the pairs are appended after "&"; for example, "a?x=1" with
		// {y: "2 3"} gives "a?x=1&y=2+3".
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
