/*
 * Stand-in for the game server (outside this project): login.php answers JSON made from the
 * query it got.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameServer implements HttpHandler {
	/** The queries login.php got. */
	public final List<Map<String, String>> logins = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = StandInServers.form(exchange.getRequestURI().getRawQuery());
		System.out.println("[game server] " + path + " " + query);
		if (path.endsWith("/login.php")) {
			logins.add(query);
			JSONObject answer = new JSONObject();
			try {
				String user = query.get("user");
				String key = query.get("key");
				if (user == null || user.isEmpty() || key == null || key.isEmpty()) {
					answer.put("ret", 1).put("msg", "缺少用户或密钥");
				} else {
					answer.put("ret", 0).put("uid", user).put("token", key)
							.put("serverId", query.get("serverId")).put("productCode", query.get("productCode"))
							.put("channel", query.get("channel"));
				}
			} catch (org.json.JSONException e) {
				throw new IOException(e);
			}
			StandInServers.reply(exchange, 200, answer.toString());
		} else {
			StandInServers.reply(exchange, 404, "not found");
		}
	}
}
