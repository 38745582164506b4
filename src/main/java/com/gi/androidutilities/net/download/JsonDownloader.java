package com.gi.androidutilities.net.download;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDownloader {
	private static int timeoutMillis = 4500;
	
	/**
	 * Retrieve a JSON object from a remote url
	 * Call it from a worker thread
	 */
	public static Object fetchJson(String url, String charset, boolean gzip) throws Exception {
		String text = fetchText(url, charset, gzip);
		// Throws ClassCastException if the body is valid JSON but not an object, for example an
		// array.
		return (JSONObject) new JSONTokener(text).nextValue();
	}

	/**
	 * Return text from a remote url
	 */
	private static String fetchText(String url, String charset, boolean gzip) throws Exception {
		
		try {
			String result = "";
			URL weburl = new URL(url);
			URLConnection conn = weburl.openConnection();
			
			conn.setReadTimeout(timeoutMillis);
			conn.setConnectTimeout(timeoutMillis);
			
			InputStream is = conn.getInputStream();			
			// Buffered and marked so the stream can be rewound if the gzip header check fails.
			if (!(is instanceof GZIPInputStream))
				is = new BufferedInputStream(is);
			is.mark(Integer.MAX_VALUE);
			
			BufferedReader reader = null;
			
			if(gzip)	
			{
				if(is instanceof GZIPInputStream)
					reader = new BufferedReader(new InputStreamReader(is));
				else
				{
					try{
						GZIPInputStream gzipis = new GZIPInputStream(is);
						reader = new BufferedReader(new InputStreamReader(gzipis));
					}catch(Exception e)
					{
						//si la respuesta no se puede leer como gzip, se lee sin descomprimir
						is.reset();
						// The fallback reads the rewound stream from its start.
						reader = new BufferedReader(new InputStreamReader(is, charset));
					}
				}
			}
			else
				reader = new BufferedReader(new InputStreamReader(is, charset));
			
			// Reads to the end of the body. Line breaks are dropped, and only a literal backslash-r
			// text sequence is removed.
			String line;
			while ((line = reader.readLine()) != null)
				result += line.replace("\\r", "");
			return result;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}	
}
