// Stand-in for the app's server, on 127.0.0.1: GET /draws?after=N gives the draws handed to it
// with a higher drawID, GET /affiliates the affiliates, POST /register stores the token posted.
package com.jallevo.auozlotto;

import com.sun.net.httpserver.*;

import org.json.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

	public final List<String> tokens = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public AppServer(JSONArray draws, JSONArray affiliates) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/draws", exchange -> {
			int after = Integer.parseInt(exchange.getRequestURI().getQuery().replace("after=", ""));
			JSONArray found = new JSONArray();
			try {
				for ( int i = 0; i < draws.length(); i++ ) {
					if ( draws.getJSONObject(i).getInt("drawID") > after ) {
						found.put(draws.getJSONObject(i));
					}
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			reply(exchange, found.toString());
		});
		server.createContext("/affiliates", exchange -> reply(exchange, affiliates.toString()));
		server.createContext("/register", exchange -> {
			tokens.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(exchange, "");
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
