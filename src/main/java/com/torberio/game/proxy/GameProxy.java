/*
 * Turns the game's lifecycle, login, logout and pay calls into calls on the SDK instance that
 * sdk() looks up with the appId and appKey from the config asset. It turns the SDK's dialog
 * results back into XMUserListener and PayCallBack calls. getInstance hands out one shared
 * instance. setUserListener must be called before login or logout, because their callbacks use
 * userListener directly. Several lifecycle hooks do nothing here.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.appserver.MGCallbackListener;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.mg.Vellalin;

/**
 * The channel proxy: joins the game to the sign-in SDK (Vellalin) with the settings of
 * XMUtils.getXMConfig, and reports sign-in and logout to the game's XMUserListener.
 */
public class GameProxy {
	private static final String TAG = "GameProxy";
	private static GameProxy instance;
	private XMUserListener userListener;
	/**
	 * setExtData passes straight through to this fixed listener.
	 */
	private final XMExtDataListener extDataListener = new XMExtDataListenerImpl();

	public static synchronized GameProxy getInstance() {
		if (instance == null) {
			instance = new GameProxy();
		}
		return instance;
	}

	/**
	 * Reads the config asset twice on every call, so each proxy method loads appId and appKey
	 * again before reaching the SDK.
	 */
	private MGBaseAbstract sdk(Activity activity) {
		return MGBaseAbstract.getInstance(Vellalin.class, activity,
				XMUtils.getXMConfig(activity, "appId"), XMUtils.getXMConfig(activity, "appKey"));
	}

	public void applicationInit(Activity activity) {
		// The init code and message are only logged; no other method here checks them.
		sdk(activity).mgInit(activity, false, new MGCallbackListener() {
			@Override
			public void callback(int code, String message) {
				Log.i(TAG, "init " + code + " " + message);
			}
		});
	}

	public void onCreate(Activity activity) {
	}

	public void setUserListener(Activity activity, XMUserListener listener) {
		userListener = listener;
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void applicationDestroy(Activity activity) {
		sdk(activity).mgDestroy(activity);
	}

	public void onResume(Activity activity) {
		sdk(activity).mgResume(activity);
	}

	public void onPause(Activity activity) {
		sdk(activity).mgPause(activity);
	}

	public void onRestart(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/** Shows the sign-in; the signed-in account goes to onLoginSuccess, an error or cancel to onLoginFailed. */
	public void login(final Activity activity, final Object customParams) {
		sdk(activity).mgLogin(activity, new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// The account id and token come from the SDK's result bundle (mg_prefix_mid,
				// mg_prefix_token), while channelId and productCode come from the config asset, in
				// XMUser's order of id, channel, token, product.
				XMUser user = new XMUser(values.getString("mg_prefix_mid"),
						XMUtils.getXMConfig(activity, "channelId"),
						values.getString("mg_prefix_token"),
						XMUtils.getXMConfig(activity, "productCode"));
				userListener.onLoginSuccess(user, customParams);
			}

			@Override
			public void onVellalinError(VellalinError error) {
				userListener.onLoginFailed(error.getMessage(), customParams);
			}

			@Override
			public void onError(DialogError error) {
				userListener.onLoginFailed(error.getMessage(), customParams);
			}

			@Override
			public void onCancel() {
				// A cancel reaches the same onLoginFailed as an error and is told apart only by
				// the fixed reason "cancel".
				userListener.onLoginFailed("cancel", customParams);
			}
		});
	}

	public void logout(Activity activity, Object customParams) {
		// No SDK call is made; logout only reaches the listener.
		userListener.onLogout(customParams);
	}

	/**
	 * Pays amount (in fen) for an order made by the sign-in SDK; count, the game's coins, is the
	 * game server's to give when pay.php is notified.
	 */
	public void pay(Activity activity, int amount, String itemName, int count, String extraInfo,
			String notifyUrl, final PayCallBack callBack) {
		// count is not passed on; the SDK gets only the amount, item name, extra info and notify
		// URL.
		sdk(activity).mgPay(activity, amount, itemName, extraInfo, notifyUrl, new DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// Success hands over the SDK's order_id, not the amount or the count.
				callBack.onSuccess(values.getString("order_id"));
			}

			@Override
			public void onVellalinError(VellalinError error) {
				callBack.onFail(error.getMessage());
			}

			@Override
			public void onError(DialogError error) {
				callBack.onFail(error.getMessage());
			}

			@Override
			public void onCancel() {
				// A closed pay dialog fails with the fixed reason "unpaid".
				callBack.onFail("unpaid");
			}
		});
	}

	public void setExtData(Activity activity, String ext) {
		extDataListener.setExtData(activity, ext);
	}
}
