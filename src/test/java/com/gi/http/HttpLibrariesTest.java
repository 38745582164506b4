/*
 * Tests JsonRequest and HttpHelper against an HttpServer on the loopback address that records each
 * request as its method, URI, X-App header and body. A path ending in /none gets a 204 with no
 * body, /bad gets a 400 with an error JSON, and /junk gets a 200 whose body is not JSON. Any other
 * path gets a book JSON, and CacheConfig.context is set to a fresh activity before each test.
 */
package com.gi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.gi.cache.CacheConfig;
import com.gi.cache.error.ApiErrorException;
import com.gi.cache.error.RequestException;
import com.gi.cache.model.JsonModel;
import com.gi.cache.request.HttpResult;
import com.gi.cache.request.JsonRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JsonRequest (com.gi.cache) and HttpHelper against a local server that records what it gets. */
@RunWith(RobolectricTestRunner.class)
public class HttpLibrariesTest {

	/**
	 * The field names match the reply's keys, title and pages, which the tests expect JsonRequest
	 * to map into them.
	 */
	public static class Book extends JsonModel {
		String title;
		int pages;
	}

	private HttpServer server;
	/**
	 * Written by the server's handler and read by the tests, and compared as a whole through its
	 * toString.
	 */
	private final List<String> requests = new ArrayList<>();

	@Before
	public void serve() throws Exception {
		// Port 0 picks a free port, which url() reads back. A backlog of 0 uses the system
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-App") + " " + body);
			if (exchange.getRequestURI().getPath().endsWith("/none")) {
				// A response length of -1 tells HttpServer there is no body, so the client
				// receives an empty 204.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			boolean bad = exchange.getRequestURI().getPath().endsWith("/bad");
			byte[] reply = (bad ? "{'message':'no'}" : exchange.getRequestURI().getPath().endsWith("/junk") ? "junk" : "{'title':'Emma','pages':12}").getBytes(StandardCharsets.UTF_8);
			// The length is the reply's byte count, which for these ASCII strings equals its
			// character count.
			exchange.sendResponseHeaders(bad ? 400 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		CacheConfig.context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
		// Clearing the proxy properties keeps the proxy set in the POST test from routing later
		// tests' requests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	@Test
	public void jsonRequestMapsAReplyAndServesTheSecondFromTheCache() throws Exception {
		// The space in the query value is encoded as '+', as the logged URI shows. The header is
		// logged as null because this request sets no X-App.
		JsonRequest<Book> request = new JsonRequest<>(url("/book"), Collections.singletonMap("id", "1 2"), Book.class);
		request.execute();
		assertEquals("Emma", request.getResult().title);
		assertEquals(12, request.getResult().pages);
		assertEquals("[GET /book?id=1+2 null ]", requests.toString());

		JsonRequest<Book> again = new JsonRequest<>(url("/book"), Collections.singletonMap("id", "1 2"), Book.class);
		again.execute();
		assertEquals("Emma", again.getResult().title);
		// Only one request is logged, so the second, identical request was answered without
		// reaching the server.
		assertEquals(1, requests.size());
	}

	@Test
	public void jsonRequestReportsABadRequestThroughOnErrorAndDoesNotCacheIt() throws Exception {
		final List<HttpResult> errors = new ArrayList<>();
		// The request is run twice to show a 400 is not cached: both requests reach the server.
		for (int i = 0; i < 2; i++) {
			JsonRequest<Book> request = new JsonRequest<Book>(url("/bad"), null, Book.class) {
				@Override
				protected void onError(HttpResult result) {
					errors.add(result);
				}
			};
			request.execute();
			assertNull(request.getResult());
		}
		assertEquals(400, errors.get(0).statusCode);
		assertEquals("{'message':'no'}", errors.get(0).body);
		assertEquals(2, requests.size());
	}

	@Test
	public void jsonRequestEndsABadRequestInAnApiErrorAndAReplyWithNoBodyInARequestError() throws Exception {
		try {
			// Without an override, the 400 ends in an ApiErrorException that carries the error.
			new JsonRequest<>(url("/bad"), null, Book.class).execute();
			fail("no ApiErrorException");
		} catch (ApiErrorException e) {
			assertNotNull(e.getError());
		}
		try {
			// A 204 with no body must throw RequestException, so reaching the empty catch is the
			// passing case.
			new JsonRequest<>(url("/none"), null, Book.class).execute();
			fail("no RequestException");
		} catch (RequestException e) {
		}
	}

	@Test(expected = RequestException.class)
	public void jsonRequestReportsAReplyThatIsNotJsonAsARequestError() throws Exception {
		new JsonRequest<>(url("/junk"), null, Book.class).execute();
	}

	@Test
	public void postSendsBodyAndHeadersThroughTheSystemProxy() throws Exception {
		// Pointing the system proxy at this server makes the POST to an outside host arrive here
		// with its absolute URI, as the logged line shows.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		HttpEntity reply = HttpHelper.post(CacheConfig.context, "http://api.example/track",
				Collections.singletonList(new BasicNameValuePair("X-App", "emma")), "{\"page\":3}");
		assertEquals("{'title':'Emma','pages':12}", EntityUtils.toString(reply));
		assertEquals("[POST http://api.example/track emma {\"page\":3}]", requests.toString());
	}
}
