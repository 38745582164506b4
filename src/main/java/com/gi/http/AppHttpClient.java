package com.gi.http;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The app's HTTP client: connects through the proxy the system sets (http.proxyHost/http.proxyPort).
 */
public class AppHttpClient extends DefaultHttpClient {

	public AppHttpClient(Context context) {
		super();
		String proxyHost = System.getProperty("http.proxyHost");
		// Without http.proxyHost the client connects directly; the port defaults to 80, and a
		// non-numeric one throws NumberFormatException.
		if (proxyHost != null)
			getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY,
					new org.apache.http.HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
	}
}
