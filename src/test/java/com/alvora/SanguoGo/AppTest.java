package com.alvora.SanguoGo;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alvora.SanguoGo.wxapi.WeixinShareUtil;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.db.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Phone;
import standin.StandInServers;

/** Boots SanguoGo on the device stand-in with the stand-in servers, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServers servers;
	protected Phone phone;
	protected SanguoGo game;

	@Before
	public void boot() throws Exception {
		// static state that one app process keeps, and a test run shares
		DatabaseUtil.destroy();
		FloatApplication.getInstance().getActivityList().clear();
		// Clears the share API kept from an earlier test.
		ReflectionHelpers.setStaticField(WeixinShareUtil.class, "api", null);
		servers = StandInServers.start();
		servers.signIn.reset();
		phone = new Phone();
		game = phone.launch(SanguoGo.class);
	}

	/** What the game's script got through nativeResponse and logOff. */
	protected static List<String> toGame() {
		// The game's script messages are logged under this tag.
		return messages("cocos2djs");
	}

	protected static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	protected static boolean logged(String tag, String message) {
		return messages(tag).contains(message);
	}

	/** The message of the alert on screen, which is then closed. */
	protected static String alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert was shown or the latest one is already closed.
		String message = alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
		if (alert != null) {
			// Closing it keeps the next call from reporting the same alert.
			alert.dismiss();
		}
		return message;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void command(String json) throws Exception {
		phone.call("SanguoGo.command " + json);
	}

	protected void showSdk() throws Exception {
		command("{\"func\":\"showSdk\",\"serverUid\":\"7\"}");
	}

	/** showSdk, then the account and password typed on the login screen. */
	protected void login(String account, String password) throws Exception {
		showSdk();
		phone.type("mg_account_input_edit", account);
		phone.type("mg_pwd_input_edit", password);
		// The account and password are typed before tapping login.
		phone.tap("mg_btn_login", 1);
	}
}
