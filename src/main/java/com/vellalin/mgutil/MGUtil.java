/*
 * Carries a sign-in server login answer into the device's stores. saveInfoToBundle builds the
 * mg_prefix_* bundle that Util.sharedPreferencesSave writes. updateOrInsertDB and updateInfoToDB
 * write the account row through DatabaseUtil, and both stamp the current time as the last login,
 * which sets the order of the saved account list.
 */
package com.vellalin.mgutil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vellalin.db.DatabaseUtil;
import com.vellalin.to.ResponseTo;
import com.vellalin.to.UserTO;

public class MGUtil {

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The signed-in account under the mg_prefix_* keys; sig is the encoded password. */
	public static Bundle saveInfoToBundle(ResponseTo responseTo, String appId, String sig) {
		Bundle bundle = new Bundle();
		bundle.putString("mg_prefix_appid", appId);
		bundle.putString("mg_prefix_mid", responseTo.mid);
		bundle.putString("mg_prefix_username", responseTo.username);
		bundle.putString("mg_prefix_nickname", responseTo.nickname);
		bundle.putString("mg_prefix_mobile", responseTo.mobile);
		// Util.sharedPreferencesSave keeps only keys that start with mg_prefix_, so a key added
		// here without that prefix would never be saved.
		bundle.putString("mg_prefix_sig", sig);
		bundle.putString("mg_prefix_scode", responseTo.token);
		return bundle;
	}

	public static void updateOrInsertDB(Context context, ResponseTo responseTo, String sig) {
		UserTO user = toUser(responseTo);
		// The full write stores the encoded password as well; updateInfoToDB leaves the stored
		// password as it is.
		user.password = sig;
		DatabaseUtil.getInstance(context).saveUser(user);
	}

	public static void updateInfoToDB(Context context, ResponseTo responseTo) {
		DatabaseUtil.getInstance(context).updateUserInfo(toUser(responseTo));
	}

	private static UserTO toUser(ResponseTo responseTo) {
		UserTO user = new UserTO();
		// Long.parseLong throws NumberFormatException when the answer had no mid or one that is
		// not a number.
		user.mid = Long.parseLong(responseTo.mid);
		user.userName = responseTo.username;
		user.nickName = responseTo.nickname;
		user.mobile = responseTo.mobile;
		user.lastLoginTime = System.currentTimeMillis();
		return user;
	}
}
