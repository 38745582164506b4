/*
 * Stand-in for the project's remote servers (config, ads config, "more apps", promotion images,
 * downloads). It is not the real service: it serves the files of a folder on this machine over HTTP,
 * as <folder>/<host>/<path>. The app's URLs stay as written; the JVM's standard proxy settings
 * (http.proxyHost / http.proxyPort, which URLConnection honours) send them here; https URLs come as http.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public class StandInServer {

	private final HttpServer server;

	public StandInServer(final File root, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> serve(root, exchange));
		server.start();
	}

	private static void serve(File root, HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		File file = new File(new File(root, host == null ? "" : host.replaceAll(":.*", "")), uri.getPath());
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Points the JVM's HTTP proxy settings at this server. While a proxy is set, https URLs are opened
	 * as plain http, so the app's https URLs, as written, reach this server too (it has no TLS; an https
	 * proxy would need a CONNECT tunnel and a trusted certificate). The hook is JVM-wide and set once;
	 * with no proxy set, the JDK's own https handler opens them.
	 */
	public StandInServer useAsProxy() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		try {
			URL jdkHttps = new URL("https://localhost/");
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return System.getProperty("http.proxyHost") == null ? new URL(jdkHttps, u.toExternalForm()).openConnection()
							: new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
				}
			});
		} catch (Error | IOException alreadySet) {
		}
		return this;
	}

	/** Stops the server; if it is the proxy, the proxy settings are cleared (and https is https again). */
	public void stop() {
		if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		server.stop(0);
	}
}
