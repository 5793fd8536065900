/*
 * Each test gets a fresh HttpServer under /app/api/ that records the request method and body and
 * answers BODY. Paths ending in "broken" get status 500. The parameters mix a value that needs
 * encoding, a null and a plain value, so one request checks encoding, null omission and order. The
 * last test reaches the server through BaseAPI and the linfo.api.host property, and counts how
 * many tries reach it.
 */
package com.orange.linfo.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The one HTTP call every API request goes through: a UTF-8 form POST, "neterror" on failure. */
public class NetworkConnectorTest {
	private static final String BODY = "{\"status\":\"2000\",\"response\":\"已发送\"}";
	private HttpServer server;
	private String url;
	private final String[] seen = new String[2];
	/**
	 * A LinkedHashMap keeps insertion order, so the expected form body is fixed.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app/api/", ex -> {
			seen[0] = ex.getRequestMethod();
			seen[1] = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			byte[] out = BODY.getBytes(UTF_8);
			// The status depends on the path: 500 for "broken", 200 for everything else.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("broken") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/api/";
		// A space, an '&' and non-ASCII characters all need form encoding.
		params.put("keyword", "咖啡 店&茶");
		params.put("lng", null);
		params.put("v", "1.5");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsTheMapAsUtf8FormWithoutNullsAndReturnsTheBody() throws Exception {
		assertEquals(BODY, NetworkConnector.doPost(url + "sendAroundMsg", params));
		assertEquals("POST", seen[0]);
		// URLEncoder turns the space into '+' and the '&' into %26. The lng entry is left out
		// because its value is null.
		assertEquals("keyword=" + URLEncoder.encode("咖啡 店&茶", "UTF-8") + "&v=1.5", seen[1]);
	}

	@Test
	public void anErrorStatusOrNoServerGivesNeterror() {
		assertEquals("neterror", NetworkConnector.doPost(url + "broken", params));
		// With the server stopped, the refused connection also gives "neterror".
		server.stop(0);
		assertEquals("neterror", NetworkConnector.doPost(url + "sendAroundMsg", params));
	}

	@Test
	public void aRetryThatGetsThroughGivesItsAnswer() throws Exception {
		final int[] calls = new int[1];
		// HttpServer picks the longest matching context, so this handler wins over /app/api/ for
		// "flaky". It answers 500 on the first two calls and 200 on the third.
		server.createContext("/app/api/flaky", ex -> {
			byte[] out = BODY.getBytes(UTF_8);
			ex.sendResponseHeaders(++calls[0] < 3 ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		System.setProperty("linfo.api.host", url.substring(0, url.indexOf("/app/api/")));
		try {
			assertEquals(BODY, new BaseAPI().postAPI("flaky", params));
			// Exactly three calls show that postAPI retried twice after two failures.
			assertEquals(3, calls[0]);
		} finally {
			System.clearProperty("linfo.api.host");
		}
	}
}
