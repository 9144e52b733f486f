/*
 * Drives the sign-in flow from the game's showSdk command through the SDK's login screens, the
 * sign-in server and the game server's login.php, and checks what each side recorded. Tests act
 * through the phone (typing, tapping, back, waiting) and the helpers of the AppTest base. They
 * then read the test servers' request lists, where the last entry is the newest, along with the
 * lines sent back to the game script, toasts, alerts and the saved-account table. Tests that
 * remove a server's HTTP context put it back in finally, so later tests still reach that server.
 */
package com.alvora.SanguoGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.torberio.game.proxy.GameProxy;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.utils.ThreeDES;
import com.vellalin.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** showSdk: the proxy, the sign-in SDK's screens and server, then the game server. */
public class LoginTest extends AppTest {
	/**
	 * Expected as the first line the script receives after showSdk; tests where sign-in fails
	 * expect it to be the only line.
	 */
	private static final String SHOW_SDK_0 =
			"nativeResponse {\"func\":\"showSdk\",\"evt\":\"SGStartUpNode.shellShowSdkHandler\",\"data\":\"0\"}";

	/**
	 * Counts rows in the SDK's saved-account table; the cursor is closed by try-with-resources,
	 * and 0 means nothing was stored.
	 */
	private int savedAccounts() {
		try (Cursor cursor = DatabaseUtil.getInstance(game).getAllUserCursor()) {
			return cursor.getCount();
		}
	}

	@Test
	public void firstLoginSignsInThroughTheProxyAndTheGameServer() throws Exception {
		login("player1", "pass111");
		assertTrue(phone.events.contains("opened MGLoginActivity"));
		// The newest login.php query, since the game server appends each one; its user is the id
		// 10001 rather than the typed name, with server 7 and fixed product and channel values.
		Map<String, String> query = servers.game.logins.get(servers.game.logins.size() - 1);
		assertEquals("10001", query.get("user"));
		assertEquals("7", query.get("serverId"));
		assertEquals("sanguogo", query.get("productCode"));
		assertEquals("e94df97ed66245fb95439aa57086318b", query.get("channel"));
		// Only the key's length is fixed here; its value is checked below against the token the
		// script gets.
		assertEquals(36, query.get("key").length());
		List<String> toGame = toGame();
		assertEquals(SHOW_SDK_0, toGame.get(0));
		// Drops the "nativeResponse " prefix to parse the second line as JSON; the game server
		// copies key into token, so equal values show its answer reached the script.
		JSONObject answer = new JSONObject(toGame.get(1).substring("nativeResponse ".length()));
		assertEquals(query.get("key"), answer.getJSONObject("data").getString("token"));
		assertEquals("登录成功!", toast());
		// After success the typed account is remembered in preferences and exactly one account row
		// is saved.
		assertEquals("player1", Util.getValueFromSharedPreferencesSave("mg_prefix_username", game));
		assertEquals(1, savedAccounts());
		// The sign-in server's newest cpSid report pairs the user id (mid) with the game server id
		// (sid).
		Map<String, String> cpSid = servers.signIn.cpSids.get(servers.signIn.cpSids.size() - 1);
		assertEquals("10001", cpSid.get("mid"));
		assertEquals("7", cpSid.get("sid"));
		// Sign-in ends with the game activity back on top.
		assertEquals(game, phone.top());
	}

	@Test
	public void theGameServerIsAskedInTheBackgroundWhileTheLoadingShows() throws Exception {
		// Queues AsyncTask work instead of running it at once, as the Phone constructor's executor
		// would, so the test decides when each background step runs.
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		int logins = servers.game.logins.size();
		login("player1", "pass111");
		background.remove(0).run(); // the sign-in server's login
		phone.settle();
		// After only the first step, login.php has not been called yet while the loading dialog is
		// up.
		assertEquals(logins, servers.game.logins.size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		background.remove(0).run(); // login.php
		phone.settle();
		// The second step makes exactly one login.php call and closes the loading dialog.
		assertEquals(logins + 1, servers.game.logins.size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("登录成功!", toast());
	}

	@Test
	public void mistakesAreShownAndNothingIsSaved() throws Exception {
		showSdk();
		// Fields are filled one at a time so each tap reaches the next check: empty account, empty
		// password, then wrong password.
		phone.tap("mg_btn_login", 1);
		assertEquals("请输入蘑菇帐号", alert());
		phone.type("mg_account_input_edit", "player1");
		phone.tap("mg_btn_login", 1);
		assertEquals("请输入密码", alert());
		phone.type("mg_pwd_input_edit", "wrong");
		phone.tap("mg_btn_login", 1);
		assertEquals("用户名或密码错误。", alert());
		// Only the account changes, so the wrong password is still in its field; an unknown
		// account gets the same message as a wrong password.
		phone.type("mg_account_input_edit", "nobody");
		phone.tap("mg_btn_login", 1);
		assertEquals("用户名或密码错误。", alert());
		// A frozen account with its correct password gets its own message.
		phone.type("mg_account_input_edit", "frozen");
		phone.type("mg_pwd_input_edit", "pass333");
		phone.tap("mg_btn_login", 1);
		assertEquals("该帐号已被冻结，请联系客服", alert());
		// None of these failures sends anything to the script beyond the first showSdk line,
		// stores an account or leaves the login screen.
		assertEquals(List.of(SHOW_SDK_0), toGame());
		assertEquals(0, savedAccounts());
		assertEquals("", Util.getValueFromSharedPreferencesSave("mg_prefix_username", game));
		assertTrue(phone.top() instanceof MGLoginActivity);
	}

	@Test
	public void aSavedAccountSignsInAfterTwoSecondsWithoutTyping() throws Exception {
		login("player1", "pass111");
		// With an account saved, showSdk opens the automatic sign-in screen showing that account
		// instead of the form.
		showSdk();
		assertTrue(phone.top() instanceof MGLoginingActivity);
		TextView account = phone.top().findViewById(phone.top().getResources()
				.getIdentifier("mg_logining_tv", "id", game.getPackageName()));
		assertEquals("player1", account.getText().toString());
		int logins = servers.game.logins.size();
		// Nothing at 1.5 s and one login.php call by 2.1 s: the saved account signs in about two
		// seconds after the screen opens.
		phone.waitSeconds(1.5);
		assertEquals(logins, servers.game.logins.size());
		phone.waitSeconds(0.6);
		assertEquals(logins + 1, servers.game.logins.size());
		assertEquals(game, phone.top());
		assertEquals("登录成功!", toast());

		showSdk();
		// Tapping change-user opens the form and cancels the pending sign-in, so three more
		// seconds bring no new login.php call.
		phone.tap("mg_changeuser", 1);
		assertTrue(phone.top() instanceof MGLoginActivity);
		phone.waitSeconds(3);
		assertEquals(logins + 1, servers.game.logins.size());
	}

	@Test
	public void aSavedPasswordThatTheServerRefusesOpensTheLoginScreen() throws Exception {
		login("player1", "pass111");
		// Overwrites the saved sig preference with "old", encoded by ThreeDES under the key shown,
		// so the saved sign-in no longer matches.
		Util.setValueFromSharedPreferences("mg_prefix_sig", new ThreeDES().desedeEncoder("old", "5b2f8e71c4d94a0e9f36a1d7"), game);
		int logins = servers.game.logins.size();
		MGLoginActivity.listener = null; // as in a new run of the app, which finds the account saved
		showSdk();
		// Past the two-second delay the refused sign-in drops to the form with an alert and never
		// reaches the game server.
		phone.waitSeconds(2);
		assertTrue(phone.top() instanceof MGLoginActivity);
		assertEquals("用户名或密码错误。", alert());
		assertEquals(logins, servers.game.logins.size());
		// Only the password is typed, so the form must already hold the saved account name.
		phone.type("mg_pwd_input_edit", "pass111");
		phone.tap("mg_btn_login", 1);
		assertEquals(logins + 1, servers.game.logins.size());
	}

	@Test
	public void backOnTheLoginScreenCancels() throws Exception {
		showSdk();
		// Back on the form returns to the game with the failure toast.
		phone.back();
		assertEquals(game, phone.top());
		assertEquals("登录失败，请重试!", toast());
	}

	@Test
	public void aGameServerThatAnswersBadlyFailsTheLogin() throws Exception {
		// Without the game server's context login.php gets no proper answer; finally restores the
		// context even if login throws.
		servers.http.removeContext("/SanguoGoSDK/");
		try {
			login("player1", "pass111");
		} finally {
			servers.http.createContext("/SanguoGoSDK/", servers.game);
		}
		assertEquals("登录失败，请重试!", toast());
		// The loading dialog is closed again and the script gets nothing after the first showSdk
		// line.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		assertEquals(List.of(SHOW_SDK_0), toGame());
	}

	@Test
	public void aSignInServerThatAnswersBadlyClosesTheLoginScreen() throws Exception {
		// The same with the sign-in server's context: the form closes, the failure toast shows and
		// no account is saved.
		servers.http.removeContext("/vellalin2/");
		try {
			login("player1", "pass111");
		} finally {
			servers.http.createContext("/vellalin2/", servers.signIn);
		}
		assertEquals(game, phone.top());
		assertEquals("登录失败，请重试!", toast());
		assertEquals(0, savedAccounts());
	}

	@Test
	public void logoutsReachTheListenerAndTheGame() throws Exception {
		showSdk();
		// showSdk itself logs a logout_1 entry under lj_error.
		assertTrue(logged("lj_error", "退出登录：logout_1"));
		phone.back();
		// Each of the two logout reasons reaches the game as one logOff line, and the back before
		// them added no line.
		GameProxy.getInstance().logout(game, "logout");
		GameProxy.getInstance().logout(game, "float window logout");
		assertEquals(List.of(SHOW_SDK_0, "logOff", "logOff"), toGame());
		// relogin also sends logOff, as the fourth line, and after settling shows the login form
		// again.
		GameProxy.getInstance().logout(game, "relogin");
		phone.settle();
		assertEquals("logOff", toGame().get(3));
		assertTrue(phone.top() instanceof MGLoginActivity);
	}
}
