package com.vellalin.appserver;

import android.content.Context;

import com.vellalin.listener.DialogListener;

/**
 * The account side of the SDK: sign-in and the report of the game zone that the player entered.
 */
public interface MGBaseInterface {
	/**
	 * Opens MGLoginingActivity when a login is saved, else MGLoginActivity.
	 */
	void mgLogin(Context context, DialogListener listener);

	/**
	 * mid and sid go to the sign-in server as form fields of the same names.
	 */
	void mgSendCpSid(Context context, String mid, String sid);
}
