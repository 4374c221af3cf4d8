/*
 * Routes each request by its Host header alone, with the port stripped, to answers built from
 * local data files. Any other host or path gets a 404, and an exception gets a 500 carrying the
 * exception's text.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the servers the app calls, which can't be had here: one HTTP server on
 * 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443, each answering by the request's host name.
 * The JVM resolves the app's host names to this machine through stubs/hosts
 * (-Djdk.net.hosts.file) and trusts stubs/data/stand-ins.p12 (-Djavax.net.ssl.trustStore).
 * Each request served is printed.
 */
public class Servers implements HttpHandler {
	private static boolean started;
	/** The click statistics received, in order. */
	public static final List<String> clicks = new CopyOnWriteArrayList<String>();

	/** Starts both servers, once per JVM. */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		Servers handler = new Servers();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.start();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(data("stand-ins.p12"), "stand-ins".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stand-ins".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", handler);
		https.start();
		started = true;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		// Body parameters are merged after the query's, so a body value replaces a query value of
		// the same name.
		params.putAll(parse(new String(read(exchange.getRequestBody()), "UTF-8")));
		System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
		try {
			if (host.equals("server.hotspots.example") || host.equals("server.hotspot-finder.example"))
				send(exchange, 200, "application/json", Venues.answer(params).getBytes("UTF-8"));
			else if (host.equals("hotspots.example"))
				sendFile(exchange, "feed" + path);
			else if (host.equals("stats.example") && path.equals("/track.php"))
				send(exchange, 200, "text/plain", click(params).getBytes("UTF-8"));
			else if (host.equals("api.foursquare.com") && path.equals("/v2/checkins/add"))
				send(exchange, 200, "application/json", Foursquare.checkin(params).getBytes("UTF-8"));
			else if ((host.equals("payserver.example") || host.equals("billing.example")) && path.equals("/payments/"))
				send(exchange, 200, "application/json", Payments.answer(params).getBytes("UTF-8"));
			else
				send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** Records a click from one app's list to another app, as from_app>to_app@store_id. */
	private static String click(Map<String, String> params) {
		String click = params.get("from_app") + ">" + params.get("to_app") + "@" + params.get("store_id");
		clicks.add(click);
		return "recorded " + click;
	}

	/** Pictures go out as application/octet-stream, so that URL.getContent() hands back a stream. */
	private static void sendFile(HttpExchange exchange, String name) throws IOException {
		InputStream in = name.contains("..") ? null : data(name);
		if (in == null)
			send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
		else
			send(exchange, 200, name.endsWith(".xml") ? "text/xml" : "application/octet-stream", read(in));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A data file of stubs/data, as text. */
	static String text(String name) throws IOException {
		return new String(read(data(name)), "UTF-8");
	}

	static InputStream data(String name) {
		return Servers.class.getResourceAsStream("/stubs/" + name);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			int at = pair.indexOf('=');
			// A pair with no '=' or with an empty name is dropped.
			if (at > 0)
				params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		return params;
	}
}
