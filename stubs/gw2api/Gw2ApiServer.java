// Stand-in for the game's public web API (v1 World-vs-World), which these machines cannot reach:
// a small HTTP server on 127.0.0.1 that serves the JSON files of a data folder, read anew on each
// request. Start: java stubs/gw2api/Gw2ApiServer.java PORT DATADIR (PORT 0 takes a free
// port); it prints the port it listens on.
package gw2api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

public class Gw2ApiServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println(server.getAddress().getPort());
	}

	/** Serves DATADIR/matches.json and DATADIR/ID.json for each match id. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/v1/wvw/matches.json",
				exchange -> send(exchange, new File(dataDir, "matches.json")));
		server.createContext("/v1/wvw/match_details.json", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String id = query != null && query.startsWith("match_id=") ? query.substring(9) : "";
			send(exchange, id.matches("\\d+-\\d+") ? new File(dataDir, id + ".json") : null);
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, File file) throws IOException {
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		boolean gzip = accept != null && accept.contains("gzip");
		if (gzip) {
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody())
				: exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
