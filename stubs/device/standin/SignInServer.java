/*
 * Stand-in for the sign-in SDK's server (outside this project). It keeps accounts in memory,
 * starting from accounts.txt beside this file, and answers from what it is sent:
 * {"response_code","response_msg","body":{...}}, 000 for success.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInServer implements HttpHandler {
	public static final String DATA = "stubs/device/standin/accounts.txt";

	static class Account {
		String name;
		String password; // MD5, as the app sends it
		long mid;
		String nickname;
		String mobile;
		boolean disabled;
		final List<String[]> gifts = new ArrayList<>();
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String[]> ads = new HashMap<>();
	/** The paths asked for, in order. */
	public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
	/** The zone reports (mid, sid) and the orders that were made. */
	public final List<Map<String, String>> cpSids = Collections.synchronizedList(new ArrayList<>());
	public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
	/** The codes that were texted, by account. */
	public final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());
	private final Random random = new Random();
	private long nextMid = 20001;

	public SignInServer() {
		reset();
	}

	/** Forgets all changes: the accounts are those of the data file again. */
	public synchronized void reset() {
		accounts.clear();
		ads.clear();
		try {
			for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (f[0].equals("account")) {
					Account account = new Account();
					account.name = f[1];
					account.password = md5(f[2]);
					account.mid = Long.parseLong(f[3]);
					account.nickname = f[4];
					account.mobile = f[5].equals("-") ? "" : f[5];
					account.disabled = f[6].equals("disabled");
					accounts.put(account.name, account);
				} else if (f[0].equals("gift")) {
					accounts.get(f[1]).gifts.add(new String[] { f[2], f[3] });
				} else if (f[0].equals("ad")) {
					ads.put(f[1], new String[] { f[2], f[3], f[4], f[5] });
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = StandInServers.form(StandInServers.body(exchange));
		paths.add(path);
		JSONObject answer;
		try {
			synchronized (this) {
				answer = answer(path.substring("/vellalin2/".length()), form);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		System.out.println("[sign-in server] " + path + " " + form + " -> " + answer);
		StandInServers.reply(exchange, answer == null ? 404 : 200, answer == null ? "not found" : answer.toString());
	}

	private JSONObject answer(String path, Map<String, String> form) throws JSONException {
		Account account = accounts.get(form.get("game_user_name"));
		switch (path) {
		case "gameUser/login.json":
			if (account == null) {
				return result("303", "用户名不存在", null);
			} else if (account.disabled) {
				return result("302", "该帐号已被冻结，请联系客服", null);
			} else if (!account.password.equals(form.get("game_user_password"))) {
				return result("301", "密码错误", null);
			}
			return signedIn(account);
		case "gameUser/checkUserMobile.do":
			if (account == null) {
				return result("303", "用户名不存在", null);
			}
			return result("000", "", new JSONObject().put("isBind", !account.mobile.isEmpty())
					.put("mobile", account.mobile));
		case "gameUser/register.json":
			if (account != null) {
				return result("304", "该用户名已被注册", null);
			}
			account = new Account();
			account.name = form.get("game_user_name");
			account.password = form.get("game_user_password");
			account.mid = nextMid++;
			account.nickname = account.name;
			account.mobile = "";
			accounts.put(account.name, account);
			return signedIn(account);
		case "gameUser/sendMobileCode.json":
			if (account == null || account.mobile.isEmpty()) {
				return result("303", "帐号未绑定手机", null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(account.name, code);
			System.out.println("[sign-in server] text to " + account.mobile + ": 验证码 " + code);
			return result("000", "验证码已发送", null);
		case "gameUser/findPassword.json":
			if (account == null || form.get("code") == null || !form.get("code").equals(codes.get(account.name))) {
				return result("305", "验证码错误", null);
			}
			codes.remove(account.name);
			account.password = form.get("new_password");
			return result("000", "密码已重置", null);
		case "gameUser/updatePassword.json":
			if (account == null || !account.password.equals(form.get("game_user_password"))) {
				return result("301", "原密码错误", null);
			}
			account.password = form.get("new_password");
			return result("000", "密码已修改", null);
		case "gameUser/sendCpSid.json":
			cpSids.add(form);
			return result("000", "", null);
		case "order/create.json":
			if (form.get("amount") == null || form.get("productName") == null) {
				return result("401", "订单信息不全", null);
			}
			Map<String, String> order = new HashMap<>(form);
			order.put("order_id", UUID.randomUUID().toString().replace("-", ""));
			orders.add(order);
			return result("000", "", new JSONObject().put("order_id", order.get("order_id"))
					.put("amount", Integer.parseInt(form.get("amount")))
					.put("productName", form.get("productName")).put("eif", form.get("eif"))
					.put("notifyUri", form.get("notifyUri")));
		case "ad/check.json":
			String[] ad = ads.get(form.get("app_id"));
			if (ad == null) {
				return result("404", "没有广告信息", null);
			}
			return result("000", "", new JSONObject().put("ad", new JSONObject().put("ad_name", ad[0])
					.put("game_name", ad[1]).put("channel_name", ad[2]).put("ad_type_name", ad[3])));
		case "gift/list.json":
			JSONArray gifts = new JSONArray();
			for (Account owner : accounts.values()) {
				if (String.valueOf(owner.mid).equals(form.get("mid"))) {
					for (String[] gift : owner.gifts) {
						gifts.put(new JSONObject().put("name", gift[0]).put("code", gift[1]));
					}
				}
			}
			return result("000", "", new JSONObject().put("gifts", gifts));
		default:
			return null;
		}
	}

	private static JSONObject signedIn(Account account) throws JSONException {
		return result("000", "登录成功", new JSONObject().put("mid", String.valueOf(account.mid))
				.put("username", account.name).put("nickname", account.nickname)
				.put("mobile", account.mobile).put("token", UUID.randomUUID().toString())
				.put("maintail", false));
	}

	private static JSONObject result(String code, String message, JSONObject body) throws JSONException {
		JSONObject result = new JSONObject().put("response_code", code).put("response_msg", message);
		return body == null ? result : result.put("body", body);
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
