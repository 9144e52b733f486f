/*
 * Re-logs in a saved account automatically. Two seconds after start, it reads the stored username
 * and encrypted password from shared preferences, decrypts the password with the app key, and
 * posts the username and the password's MD5 to the login endpoint on a background task. The task
 * maps the server's response code to a TaskResult, and for some codes it also opens the manual
 * login screen or a browser. tListener then reports the result to the static listener, or to
 * loginListener when that is null. Tapping change-user cancels the pending login and any running
 * task and hands over to MGLoginActivity. The task writes bundle and error_msg in the background,
 * and onPostExecute reads them afterwards.
 */
package com.vellalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.data.VellalinControl;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.mgutil.MGUtil;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.ResponseTo;
import com.vellalin.to.UserTO;
import com.vellalin.utils.MD5;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.ThreeDES;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class MGLoginingActivity extends Activity{
	/**
	 * Set by the caller before starting this activity. When it is null, results go to
	 * loginListener instead. changeUser passes it on to MGLoginActivity.
	 */
	public static DialogListener listener = null;
	private VellalinTask mTask;
	private Context context;
	private TextView mg_logining_tv;
	private String appId;
	private String appKey;
	private Bundle bundle;
	private String forward;
	private String error_msg;
	private Handler handler;
	private Runnable runnable;
	
	 /**
	  * Runs on the main thread once LoginTask ends, turning its TaskResult into a callback, an
	  * alert or a finish.
	  */
	 private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "LoginTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			DialogListener listener = MGLoginingActivity.listener;
			if (listener == null) {
				listener = loginListener;
			}
			// bundle is only filled on the success path of the task, so it is read only here.
			if (result == TaskResult.LOGIN_SUCCESS) {
				listener.onComplete(bundle);
				finish();
			} else if (result == TaskResult.LOGIN_ERRORLOGINNAME
					|| result == TaskResult.LOGIN_ERRORLOGINPWD) {
				Util.alert(context, "用户名或密码错误。");
				finish();
			} else if (result == TaskResult.LOGIN_DISABLE) {
				Util.alert(context, error_msg);
			} else if (result == TaskResult.GAME_IS_DISABLE) {
				Util.alert(context, error_msg);
			} else {
				// error_msg holds the server's message, or the exception's message, which may be
				// null when the exception carried none.
				listener.onVellalinError(new VellalinError(error_msg));
				finish();
			}
		}
	};

	/**
	 * 当MogooSDK中是否需要显示用户中心、充值界面等用于提供给用户操作时。如果成功，执行onComplete；如果取消 ，执行onCancel（）；
	 * 如果返回异常，则执行onError。
	 */
	private DialogListener loginListener = new DialogListener() {

		public void onVellalinError(VellalinError error) {
			Util.showToast(context, error.getMessage());
		}

		public void onError(DialogError error) {
			Util.showToast(context, error.getMessage());
		}

		public void onComplete(Bundle values) {

			// Only "userActivity" and "giftActivity" open a screen. Any other value, or no extra
			// at all, just shows the toast.
			if (forward != null && !forward.equals("")) {
				if (forward.equals("userActivity")) {
					Intent user = new Intent(MGLoginingActivity.this,
							FloatUserActivity.class);
					startActivity(user);
				} else if (forward.equals("giftActivity")) {
					Intent gift = new Intent(MGLoginingActivity.this,
							FloatGiftActivity.class);
					startActivity(gift);
				}
			}
			Util.showToast(context, "登录成功.");
		}

		public void onCancel() {

		}

	};

	private boolean mIsLandscape;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra defaults to landscape. A null intent leaves the field false, giving
			// portrait.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape",
					true);
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_logining"));
		context = getBaseContext();
		appId = getIntent().getStringExtra("app_id");
		appKey = getIntent().getStringExtra("app_key");
		forward = getIntent().getStringExtra("forward");
		findViewById(ResourceUtil.getId(this, "mg_changeuser")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeUser();
					}
				});
		// Without network the login is never scheduled, and the screen waits for the change-user
		// tap.
		if (Util.checkNet(context)) {
			handler = new Handler();
			runnable = new Runnable() {
				public void run() {
					goLogin();
				}
			};
			// The 2000 ms delay gives the user time to tap change-user before the automatic login
			// begins.
			handler.postDelayed(runnable, 2000);
		}

		mg_logining_tv = (TextView) findViewById(ResourceUtil.getId(this, "mg_logining_tv"));
		mg_logining_tv.setText(Util.getValueFromSharedPreferencesSave(
				"mg_prefix_username", context));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the delayed login so goLogin cannot run after the activity is gone.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	private void goLogin() {
		// Prevents a second concurrent task. A finished or cancelled task is simply replaced.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new LoginTask();
			mTask.setListener(this.tListener);
			// No parameters are needed, because the task reads everything from preferences and
			// fields.
			mTask.execute(new TaskParams[0]);
		}
	}

	private void changeUser() {
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		// cancel(true) may interrupt the running request. Clearing mTask lets a later goLogin
		// start afresh.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			mTask.cancel(true);
			mTask = null;
		}
		MGLoginActivity.listener = listener;
		Intent intent = new Intent(context, MGLoginActivity.class);
		// NEW_TASK is required because the start goes through the base context rather than the
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("orientation_landscape", mIsLandscape);
		intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		context.startActivity(intent);
		finish();
	}

	class LoginTask extends VellalinTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				String usn = Util.getValueFromSharedPreferencesSave(
						"mg_prefix_username", context);
				// sig is the password stored 3DES-encrypted with appKey by an earlier login, and
				// is decrypted with the same key.
				String sig = Util.getValueFromSharedPreferencesSave(
						"mg_prefix_sig", context);
				ThreeDES des = new ThreeDES();
				String pwd = des.desedeDecoder(sig, appKey);
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("game_user_name", usn);
				// Only the MD5 digest of the decrypted password is sent.
				bodyMap.put("game_user_password", MD5.toMD5(pwd));
				VellalinControl control = VellalinControl.getInstance(context, appId,
						appKey);
				ResponseTo responseTo = control.login("/vellalin2/gameUser/login.json",
						bodyMap);
				// Saved before branching so onPostExecute can show the server's message for any
				// code.
				error_msg = responseTo.response_msg;
				if ("000".equals(responseTo.response_code)) {
					// Code "000" with the maintail flag set opens closeurl in a browser and counts
					// as a disabled game.
					if (!responseTo.maintail) {
						// The password is re-encrypted into a fresh sig for both the user object
						// and the preferences.
						String newSig = new ThreeDES().desedeEncoder(pwd, appKey);
						saveUser(responseTo, newSig);
						bundle = MGUtil.saveInfoToBundle(responseTo, appId,
								newSig);
						// The token is read back from preferences after this save, and is added
						// only to the returned bundle.
						Util.sharedPreferencesSave(bundle, context);
						bundle.putString(
								"mg_prefix_token",
								Util.getValueFromSharedPreferencesSave(
										"mg_prefix_scode", context));
						MGUtil.updateInfoToDB(context, responseTo);
						return TaskResult.LOGIN_SUCCESS;
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						return TaskResult.GAME_IS_DISABLE;
					}
				} else if ("303".equals(responseTo.response_code)) {
					Intent intent = new Intent(MGLoginingActivity.this,
							MGLoginActivity.class);
					intent.putExtra("orientation_landscape", mIsLandscape);
					intent.putExtra("app_id", appId);
					intent.putExtra("app_key", appKey);
					startActivity(intent);
					return TaskResult.LOGIN_ERRORLOGINNAME;
				} else if ("301".equals(responseTo.response_code)) {
					Intent intent = new Intent(MGLoginingActivity.this,
							MGLoginActivity.class);
					intent.putExtra("orientation_landscape", mIsLandscape);
					intent.putExtra("app_id", appId);
					intent.putExtra("app_key", appKey);
					startActivity(intent);
					return TaskResult.LOGIN_ERRORLOGINPWD;
				} else if ("302".equals(responseTo.response_code)) {
					// Code 302 neither navigates nor finishes.
					return TaskResult.LOGIN_DISABLE;
				} else if ("306".equals(responseTo.response_code)) {
					// Code 306 opens closeurl in a browser, the same as the maintenance-flag path.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return TaskResult.GAME_IS_DISABLE;
				} else {
					// Any other code, such as "500", falls through to FAILED.
					return TaskResult.FAILED;
				}

			} catch (Exception e) {
				// Any exception, including from decryption, the request or parsing mid, becomes
				// FAILED, with its message replacing error_msg.
				error_msg = e.getMessage();
				if (error_msg != null) {
					Log.e("loginError:", error_msg);
				} else {
					Log.e("loginError:", "重登出现异常。请联系管理员核查.");
				}
				return TaskResult.FAILED;
			}
		}

	}

	/**
	 * Fills the shared FloatApplication.user, creating it on first use. sig, the encrypted
	 * password, is stored as password.
	 */
	private void saveUser(ResponseTo responseTo, String sig) {
		System.out.println("进到saveUser");
		if (FloatApplication.user == null) {
			FloatApplication.user = new UserTO();
		}
		// A non-numeric mid throws here, and inside LoginTask that ends as FAILED.
		FloatApplication.user.mid = Long.parseLong(responseTo.mid);
		FloatApplication.user.userName = responseTo.username;
		FloatApplication.user.password = sig;
		FloatApplication.user.nickName = responseTo.nickname;
		// Uses the device clock at the moment of login, in milliseconds.
		FloatApplication.user.lastLoginTime = System.currentTimeMillis();
		FloatApplication.user.mobile = responseTo.mobile;
	}
}
