/*
 * Drives the register and forgot-password paths of the login screen on the Phone helper against
 * the test servers. register and forgotPassword fill in and submit the forms. logsIn clears the
 * saved login, logs in afresh and reports whether the game server counted one more login, which is
 * how each test shows which password works. The validation cases also check that no request
 * reached the sign-in server.
 */
package com.alvora.SanguoGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellalin.activity.MGCheckMobileActivity;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGUpdatePassword;
import com.vellalin.activity.MobileFindPasswordActivity;
import com.vellalin.utils.Util;

import org.junit.Test;

/** The login screen's two other ways: register, and forgot password. */
public class AccountTest extends AppTest {

	/**
	 * All three fields are typed before a single tap, so each call overwrites what the call before
	 * it left behind.
	 */
	private void register(String account, String password, String again) throws Exception {
		phone.type("mg_account_input_edit_register", account);
		phone.type("mg_pwd_input_edit_register", password);
		phone.type("mg_check_pwd_input_edit", again);
		phone.tap("mg_btn_register_comm", 1);
	}

	/** Logs in on a fresh login screen; true when the game got the login. */
	private boolean logsIn(String account, String password) throws Exception {
		// Counting before and comparing after makes the result independent of any logins from
		// earlier steps.
		int logins = servers.game.logins.size();
		// With the saved login cleared, mgLogin opens the login screen instead of signing the
		// saved account in again.
		Util.clearFromSharedPreferences(game);
		login(account, password);
		// A refused login leaves an alert and the login screen open; closing both leaves the phone
		// ready for the next attempt.
		alert();
		if (phone.top() instanceof MGLoginActivity) {
			phone.back();
		}
		return servers.game.logins.size() == logins + 1;
	}

	private void forgotPassword(String account) throws Exception {
		showSdk();
		phone.type("mg_account_input_edit", account);
		phone.tap("mg_account_unremain", 1);
		// Tapping the forgot link has to open the account check screen before its check button is
		// tapped.
		assertTrue(phone.top() instanceof MGCheckMobileActivity);
		phone.tap("mg_btn_check_account_comm", 1);
	}

	@Test
	public void registerSignsTheNewAccountInAndClosesTheLoginScreen() throws Exception {
		showSdk();
		phone.tap("mg_btn_register", 1);
		// The three bad inputs below must be rejected on the phone, so the sign-in server's
		// request count must not change.
		int asked = servers.signIn.paths.size();
		register("", "abc123", "abc123");
		assertEquals("请输入蘑菇帐号", alert());
		register("newbie", "", "");
		assertEquals("请输入密码", alert());
		register("newbie", "abc123", "abc124");
		assertEquals("两次输入的密码不一致", alert());
		assertEquals(asked, servers.signIn.paths.size());
		register("player1", "abc123", "abc123");
		// player1 already exists, so this request does reach the server and is refused there.
		assertEquals("该用户名已被注册", alert());

		register("newbie", "abc123", "abc123");
		assertEquals(game, phone.top());
		assertTrue(phone.events.contains("closed MGLoginActivity"));
		assertEquals("20001", servers.game.logins.get(servers.game.logins.size() - 1).get("user"));
		assertEquals("登录成功!", toast());
		assertEquals("newbie", Util.getValueFromSharedPreferencesSave("mg_prefix_username", game));
		// A fresh login with the new password shows that the account was really created.
		assertTrue(logsIn("newbie", "abc123"));
	}

	@Test
	public void aBoundMobileGetsACodeThatResetsThePassword() throws Exception {
		forgotPassword("player1");
		assertTrue(phone.top() instanceof MobileFindPasswordActivity);
		assertTrue(phone.screen().contains("mg_mobile_tv \"13800000001\""));
		phone.tap("mg_btn_check_code_comm", 1);
		String code = servers.signIn.codes.get("player1");
		// Picks a code that surely differs from the real one, whatever the real one is.
		phone.type("mg_check_code_edit", code.equals("000000") ? "000001" : "000000");
		phone.type("mg_new_pwd_input_edit", "newpass");
		phone.tap("mg_btn_update_pwd_comm", 1);
		assertEquals("验证码错误", alert());
		phone.type("mg_check_code_edit", code);
		phone.tap("mg_btn_update_pwd_comm", 1);
		assertTrue(phone.top() instanceof MGLoginActivity);
		phone.back();
		// After the reset the old password fails and the new one works.
		assertFalse(logsIn("player1", "pass111"));
		assertTrue(logsIn("player1", "newpass"));
	}

	@Test
	public void withoutAMobileTheOldPasswordSetsANewOne() throws Exception {
		forgotPassword("player2");
		assertTrue(phone.top() instanceof MGUpdatePassword);
		// The old password is wrong first, so only the alert appears; the correct old password is
		// then typed while the new fields stay filled.
		phone.type("mg_old_pwd_input_edit", "wrong");
		phone.type("mg_new_pwd_input_edit", "newpass");
		phone.type("mg_check_pwd_input_edit", "newpass");
		phone.tap("mg_btn_update_pwd_comm", 1);
		assertEquals("原密码错误", alert());
		phone.type("mg_old_pwd_input_edit", "pass222");
		phone.tap("mg_btn_update_pwd_comm", 1);
		assertTrue(phone.top() instanceof MGLoginActivity);
		phone.back();
		assertTrue(logsIn("player2", "newpass"));
		assertFalse(logsIn("player2", "pass222"));
	}

	@Test
	public void anEmptyAccountIsNotChecked() throws Exception {
		// An empty account must be refused on the phone without any sign-in request.
		int asked = servers.signIn.paths.size();
		forgotPassword("");
		assertEquals("请输入蘑菇帐号", alert());
		assertEquals(asked, servers.signIn.paths.size());
	}
}
