// Stand-in for the app's API server (not part of the app): HTTP on 127.0.0.1 for the app and its tests.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server. Serves, on 127.0.0.1 only:
 * <ul>
 * <li>POST /app/api/&lt;method&gt; (UTF-8 form, as http/BaseAPI posts it): the method's JSON answer from {@link Api};</li>
 * <li>GET /pic/&lt;name&gt;: a picture (an upload, or a solid-colour placeholder PNG);</li>
 * <li>GET /news/index.jsp?city=&amp;u=: the news page that MainActivityNew.startNewsActivity opens;</li>
 * <li>GET /download/&lt;name&gt;: the app's download.</li>
 * </ul>
 * Run: {@code java stubs.server.StubServer <port> <data.json>}; tests: {@link #start(int, String)}.
 */
public class StubServer {
	private final HttpServer http;
	private final ExecutorService pool;
	final Api api;

	private StubServer(HttpServer http, ExecutorService pool, Api api) {
		this.http = http;
		this.pool = pool;
		this.api = api;
	}

	/** Starts the stand-in on the port (0: any free one) with the store loaded from the data file. */
	public static StubServer start(int port, String dataFile) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		Api api = new Api(db, "http://127.0.0.1:" + http.getAddress().getPort());
		ExecutorService pool = Executors.newFixedThreadPool(8);
		http.createContext("/app/api/", ex -> serve(ex, api, "application/json; charset=utf-8",
				q -> api.call(ex.getRequestURI().getPath().substring("/app/api/".length()), q).toString().getBytes(StandardCharsets.UTF_8)));
		http.createContext("/pic/", ex -> serve(ex, api, "image/png", q -> api.pic(ex.getRequestURI().getPath().substring(5))));
		http.createContext("/news/", ex -> serve(ex, api, "text/html; charset=utf-8", q -> api.news(q).getBytes(StandardCharsets.UTF_8)));
		http.createContext("/download/", ex -> serve(ex, api, "application/vnd.android.package-archive",
				q -> "stand-in download".getBytes(StandardCharsets.UTF_8)));
		http.setExecutor(pool);
		http.start();
		return new StubServer(http, pool, api);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	interface Answer {
		byte[] of(Map<String, String> q) throws Exception;
	}

	/** Reads the query and the form body, answers under the store's lock; a failure answers 500. */
	private static void serve(HttpExchange ex, Api api, String type, Answer answer) throws IOException {
		int code = 200;
		byte[] body;
		try {
			Map<String, String> q = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), q);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			synchronized (api) {
				body = answer.of(q);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: StubServer <port> <data.json>");
			System.exit(2);
		}
		StubServer s = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("API stand-in listening on http://127.0.0.1:" + s.getPort() + "/app/api/");
	}
}
