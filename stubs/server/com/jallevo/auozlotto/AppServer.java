// Stand-in for the app's server on 127.0.0.1: /draws?after=N, /affiliates, and /register storing tokens.
package com.jallevo.auozlotto;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

public class AppServer {

	public List<String> tokens = new Vector<>();
	HttpServer server;

	public AppServer(JSONArray draws, JSONArray affiliates) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			JSONArray body = new JSONArray();
			if ( path.startsWith("/draws?after=") ) {
				for ( int i = 0; i < draws.length(); i++ )
					if ( draws.optJSONObject(i).optInt("drawID") > Integer.parseInt(path.substring(13)) ) body.put(draws.opt(i));
			} else if ( path.equals("/affiliates") ) {
				body = affiliates;
			} else if ( path.equals("/register") ) {
				tokens.add(new String(exchange.getRequestBody().readAllBytes()));
			}
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(body.toString().getBytes());
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
