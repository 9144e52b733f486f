/*
 * Implements the SDK entry points on top of MGBaseAbstract. mgLogin passes the caller's listener
 * to the login screens through their static fields and then opens one of them. mgSendCpSid and
 * mgPay each run a VellalinTask that posts to the sign-in server off the UI thread. Back on the UI
 * thread, mgPay passes the new order to PayService.pay and turns the answer into one listener
 * call.
 */
package com.vellalin.mg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.paysdk.PayService;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.appserver.MGCallbackListener;
import com.vellalin.bean.Order;
import com.vellalin.data.VellalinControl;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in SDK: its screens sign the player in, the sign-in server creates orders, billing
 * charges them.
 */
public class Vellalin extends MGBaseAbstract {
	private static final String TAG = "Vellalin";

	public Vellalin(String appId, String appKey) {
		super(appId, appKey);
	}

	@Override
	public void mgInit(Context context, boolean initAd, MGCallbackListener listener) {
		Log.i(TAG, "mgInit appId=" + appId);
		// Calls back at once with code 0 and contacts no server.
		listener.callback(0, "init");
	}

	/** Signs in again without typing when an account is saved, else shows the login screen. */
	@Override
	public void mgLogin(Context context, DialogListener listener) {
		// Both the saved user name and the saved encoded password must be non-empty; Util returns
		// an empty string for a key that was never saved.
		boolean saved = !TextUtils.isEmpty(Util.getValueFromSharedPreferencesSave(
				"mg_prefix_username", context))
				&& !TextUtils.isEmpty(Util.getValueFromSharedPreferencesSave("mg_prefix_sig", context));
		// the login screen also follows a saved login that the server refuses
		MGLoginingActivity.listener = listener;
		// The listener sits in static fields, so a later mgLogin replaces the listener of an
		// earlier call that has not finished yet.
		MGLoginActivity.listener = listener;
		Intent intent = new Intent(context, saved ? MGLoginingActivity.class : MGLoginActivity.class);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		context.startActivity(intent);
	}

	/** Tells the sign-in server which zone the player entered. */
	@Override
	public void mgSendCpSid(final Context context, String mid, String sid) {
		final Map<String, Object> body = new HashMap<String, Object>();
		body.put("mid", mid);
		body.put("sid", sid);
		new VellalinTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				try {
					VellalinControl.getInstance(context, appId, appKey).post(
							"/vellalin2/gameUser/sendCpSid.json", body);
					return TaskResult.SUCCESS;
				} catch (Exception e) {
					// A failure is only logged: no listener is set on this task, so its result is
					// dropped whether it succeeds or fails.
					Log.e(TAG, "sendCpSid: " + e);
					return TaskResult.FAILED;
				}
			}
		}.execute();
	}

	@Override
	public void mgPay(final Activity activity, final int amount, final String productName,
			final String extraInfo, final String notifyUri, final DialogListener listener) {
		new VellalinTask() {
			private Order order;
			private String error;

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				Map<String, Object> body = new HashMap<String, Object>();
				// The member id comes from the saved login prefs; with none saved, an empty string
				// is sent.
				body.put("mid", Util.getValueFromSharedPreferencesSave("mg_prefix_mid", activity));
				// amount is in fen, as MGPaymentInterface states, so 600 means 6.00 yuan; it is
				// sent as its decimal text.
				body.put("amount", amount);
				body.put("productName", productName);
				body.put("eif", extraInfo);
				body.put("notifyUri", notifyUri);
				try {
					order = Order.parseJson(VellalinControl.getInstance(activity, appId, appKey)
							.post("/vellalin2/order/create.json", body));
				} catch (Exception e) {
					// A network or parse failure leaves order null, and the check below turns that
					// into FAILED with this message.
					error = "创建订单失败 " + e.getMessage();
				}
				// An order with no id also counts as a failure; in that case error stays null, so
				// the plain message is used.
				return order == null || order.getOrder_id() == null ? TaskResult.FAILED
						: TaskResult.SUCCESS;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				// This override replaces VellalinTask.onPostExecute, so it asks no TaskListener;
				// it runs on the UI thread.
				if (result != TaskResult.SUCCESS) {
					listener.onVellalinError(new VellalinError(error != null ? error : "创建订单失败"));
					return;
				}
				// The amount and product name charged are the ones in the server's order, not the
				// arguments passed to mgPay.
				String answer = PayService.pay(activity, order.getOrder_id(), order.getAmount(),
						order.getProductName());
				// Any answer other than PAID, null included, counts as a cancel; calling equals on
				// the constant means a null answer cannot throw.
				if (PayService.PAID.equals(answer)) {
					Bundle values = new Bundle();
					values.putString("order_id", order.getOrder_id());
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		}.execute();
	}
}
