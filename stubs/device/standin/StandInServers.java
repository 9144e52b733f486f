/*
 * Stand-in for the servers the app calls (they are outside this project): one HTTP server on
 * 127.0.0.1:80, which the hosts file stubs/hosts names for the game server's and the sign-in
 * server's hosts, with the sign-in server under /vellalin2/ and the game server under /SanguoGoSDK/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServers {
	private static StandInServers running;
	public final HttpServer http;
	public final SignInServer signIn = new SignInServer();
	public final GameServer game = new GameServer();

	private StandInServers() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/vellalin2/", signIn);
		http.createContext("/SanguoGoSDK/", game);
		http.start();
	}

	/** Starts the servers once; later calls give the running ones. */
	public static synchronized StandInServers start() throws IOException {
		if (running == null) {
			running = new StandInServers();
		}
		return running;
	}

	static Map<String, String> form(String text) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return fields;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
