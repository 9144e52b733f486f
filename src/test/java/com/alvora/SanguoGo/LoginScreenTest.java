/*
 * Checks the login screen's side features on the Phone helper: the saved-account drop-down and its
 * delete button, the tap counter on the logo, close and back, forwarding to the user or gift
 * screen after a login, and the scrolling notice. text and unfoldImage read views of whichever
 * activity is on top. twoSavedAccounts builds the two-account history that the list tests share.
 */
package com.alvora.SanguoGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.mg.Constant;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.List;

import org.junit.Test;

/** The login screen beside the login: saved accounts, the logo, close, forward, the notice. */
public class LoginScreenTest extends AppTest {

	private String text(String id) {
		Activity top = phone.top();
		// Looks the id up by name in the running app's resources; the view found must be a
		// TextView.
		return ((TextView) top.findViewById(ResourceUtil.getId(top, id))).getText().toString();
	}

	private int unfoldImage() {
		Activity top = phone.top();
		// The drawable that the arrow's background was made from tells whether the list is folded
		// or unfolded.
		return shadowOf(top.findViewById(ResourceUtil.getId(top, "mg_account_pop_fold_unfold")).getBackground())
				.getCreatedFromResId();
	}

	/** player2 then player1 signed in, and the login screen open. */
	private void twoSavedAccounts() throws Exception {
		// player2 logs in first, so player1, who logs in later, has the newer last_login_time and
		// heads the list.
		login("player2", "pass222");
		showSdk();
		// While a login is saved, the login fields are reached through mg_changeuser.
		phone.tap("mg_changeuser", 1);
		phone.type("mg_account_input_edit", "player1");
		phone.type("mg_pwd_input_edit", "pass111");
		phone.tap("mg_btn_login", 1);
		showSdk();
		phone.tap("mg_changeuser", 1);
	}

	@Test
	public void theSavedAccountListFillsTheChosenAccount() throws Exception {
		twoSavedAccounts();
		assertEquals(ResourceUtil.getDrawableId(game, "mg_image_btn_unfold"), unfoldImage());
		phone.tap("mg_account_pop_fold_unfold", 1);
		assertEquals(ResourceUtil.getDrawableId(game, "mg_image_btn_fold"), unfoldImage());
		// Rows follow last_login_time DESC from DatabaseUtil, so player1 is listed above player2,
		// with a delete button beside it.
		assertTrue(phone.screen().contains("mg_adapter_item_textview \"player1\"\n"
				+ "    mg_adaper_item_delete (删除)\n    mg_adapter_item_textview \"player2\""));
		// Choosing player2 fills both fields from its saved row and folds the list again; the
		// password shows as typed, so the encoded password is decoded for the screen.
		phone.item("mg_listview", 2);
		assertEquals("player2", text("mg_account_input_edit"));
		assertEquals("pass222", text("mg_pwd_input_edit"));
		assertEquals(ResourceUtil.getDrawableId(game, "mg_image_btn_unfold"), unfoldImage());
		assertFalse(phone.screen().contains("mg_adapter_item_textview"));
	}

	@Test
	public void deletingTheTypedAccountClearsTheScreenAndKeepsTheOther() throws Exception {
		twoSavedAccounts();
		phone.tap("mg_account_pop_fold_unfold", 1);
		// The first delete button belongs to player1, the top row, which is also the account typed
		// on the screen.
		phone.tap("mg_adaper_item_delete", 1);
		// get(0) expects the delete to have sent the first broadcast of this test.
		Intent broadcast = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.vellalin.delaccount", broadcast.getAction());
		assertEquals("player1", broadcast.getStringExtra("USERNAME"));
		assertEquals("", text("mg_account_input_edit"));
		assertEquals("", text("mg_pwd_input_edit"));
		// Deleting the typed account also clears the saved login prefs.
		assertEquals("", Util.getValueFromSharedPreferencesSave("mg_prefix_username", game));
		assertFalse(phone.screen().contains("\"player1\""));
		// try-with-resources closes the cursor that getAllUserCursor hands over.
		try (Cursor cursor = DatabaseUtil.getInstance(game).getAllUserCursor()) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("player2", DatabaseUtil.getInstance(game).parseUserTO(cursor).userName);
		}
	}

	@Test
	public void everyTenthLogoTapShowsTheAdInfo() throws Exception {
		showSdk();
		// Nine taps show nothing; the tenth shows an alert whose first four lines match the fields
		// of ResponseTo.AdTo and whose last line is the app version.
		for (int i = 0; i < 9; i++) {
			phone.tap("mg_logo", 1);
		}
		assertNull(alert());
		phone.tap("mg_logo", 1);
		assertEquals("广告商名称：星海广告\r\n游戏名称： 三国GO\r\n渠道名称： 官方渠道\r\n广告类型： 开屏广告\r\n当前版本： 1.0", alert());

		// When the screen is opened with app id 999, it finds no ad info and shows a different
		// message after ten taps.
		phone.open(MGLoginActivity.class.getName(), "app_id=999");
		for (int i = 0; i < 10; i++) {
			phone.tap("mg_logo", 1);
		}
		assertEquals("没有广告信息", alert());
	}

	@Test
	public void closeEndsEverySdkScreenAndBackEndsOne() throws Exception {
		showSdk();
		// After this logout, tv_title_back closes only the topmost SDK screen, which leaves
		// MGLoginActivity on top with a failure toast.
		com.torberio.game.proxy.GameProxy.getInstance().logout(game, "relogin");
		phone.settle();
		phone.tap("tv_title_back", 1);
		assertTrue(phone.top() instanceof MGLoginActivity);
		assertEquals("登录失败，请重试!", toast());

		com.torberio.game.proxy.GameProxy.getInstance().logout(game, "relogin");
		phone.settle();
		// Counting the toasts first lets the check ignore toasts shown earlier.
		int toasts = shadowOf(game.getApplication()).getShownToasts().size();
		// close_btn ends every SDK screen at once, returns to the game and adds exactly one toast.
		phone.tap("close_btn", 1);
		assertEquals(game, phone.top());
		assertEquals(toasts + 1, shadowOf(game.getApplication()).getShownToasts().size());
	}

	@Test
	public void forwardOpensTheUserOrTheGiftScreenAfterTheLogin() throws Exception {
		// The listener is cleared, so forwarding is checked with no game listener; toGame stays
		// empty at the end.
		MGLoginActivity.listener = null;
		// Extras are given as key=value pairs; forward names the screen to open once the login
		// succeeds.
		phone.open(MGLoginActivity.class.getName(), "forward=userActivity app_id=10086 app_key=k");
		phone.type("mg_account_input_edit", "player1");
		phone.type("mg_pwd_input_edit", "pass111");
		phone.tap("mg_btn_login", 1);
		assertTrue(phone.top() instanceof FloatUserActivity);
		assertEquals("帐号：player1", text("tv_user_account"));
		assertEquals("昵称：赵云", text("tv_user_nickname"));
		assertEquals("手机：13800000001", text("tv_bind_mobile"));
		phone.tap("tv_back_game", 1);
		assertEquals(game, phone.top());

		phone.open(MGLoginActivity.class.getName(), "forward=giftActivity app_id=10086 app_key=k");
		// No typing is needed, because the fields start filled with the account saved by the
		// previous login.
		phone.tap("mg_btn_login", 1);
		assertTrue(phone.top() instanceof FloatGiftActivity);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("float_gift_name_tv \"新手礼包\"\n    float_gift_code_tv \"XS8F3K2Q\"\n"
				+ "    float_gift_name_tv \"首充礼包\"\n    float_gift_code_tv \"SC4M7P1Z\""));

		MGLoginingActivity.listener = null;
		phone.open(MGLoginingActivity.class.getName(), "forward=userActivity app_id=10086 app_key=k");
		// The auto-login screen signs the saved account in without a tap; the two-second wait lets
		// it finish and forward.
		phone.waitSeconds(2);
		assertTrue(phone.top() instanceof FloatUserActivity);
		phone.open(MGLoginingActivity.class.getName(), "forward=giftActivity app_id=10086 app_key=k");
		phone.waitSeconds(2);
		assertTrue(phone.top() instanceof FloatGiftActivity);
		// With both listeners cleared, none of the four logins was reported to the game's script.
		assertEquals(List.of(), toGame());
	}

	@Test
	public void theNoticeShowsOnTheLoginScreen() throws Exception {
		String notice = Constant.MG_MESSAGE;
		// The notice is a mutable static, so it is changed before the screen opens and reads it.
		Constant.MG_MESSAGE = "今晚八点开新服";
		try {
			showSdk();
			// Only the start is compared, because the shown text continues after a space.
			assertTrue(text("mg_message_tv").startsWith("今晚八点开新服 "));
		} finally {
			// Restoring the static keeps later tests in the same run on the default notice.
			Constant.MG_MESSAGE = notice;
		}
	}
}
