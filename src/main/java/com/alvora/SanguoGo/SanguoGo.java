/*
 * Hosts a Cocos2d-x script game and connects it to a login and payment proxy, push registration,
 * analytics, sharing, web pages, video and local alarms. The script calls the static command()
 * with JSON whose "func" picks an action, and Java answers through the native nativeResponse (also
 * exposed as callJS). Login works in steps: command "showSdk" stores serverUid, tells the script
 * "0", and starts the proxy login. The listener's onLoginSuccess then asks the game server with
 * the token and sends its reply to the script in the same envelope. Every static entry point goes
 * through the shared instance, so onCreate must have run first.
 */
package com.alvora.SanguoGo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.alvora.SanguoGo.lj.R;
import com.alvora.SanguoGo.wxapi.WeixinShareUtil;
import com.alvora.weixin.AppShareUtil;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.GameProxyNativeStub;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMGLThreadRunner;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SanguoGo extends Cocos2dxActivity implements IWXAPIEventHandler,
		VideoView.OnFinishListener {
	/**
	 * Set in onCreate. The static methods dereference it, and only playVideo checks it for null.
	 */
	public static SanguoGo instance = null;
	public static String TAG = "SanguoGoLj";
	/**
	 * Created while the activity is built on the main thread, so work that displayWebView posts
	 * here runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A script command still waiting for a share result. onResp fills in its result, sends it and
	 * clears it, so each command is answered once.
	 */
	public JSONObject cmdObj = null;
	private WebView m_webView;
	private static WeixinShareUtil weixinShare;
	private boolean sdkInited = false;
	/**
	 * Time of the last back press in milliseconds, which onKeyDown compares against a 2000 ms
	 * window.
	 */
	private long exitTime;
	public String url;
	private String payJson = null;
	/**
	 * Set by the showSdk command. It is sent as serverId in the login URL and used as zoneId in
	 * setExtData.
	 */
	private String serverUid = null;
	/**
	 * Filled from the logged-in user and added as the last underscore-separated part of the
	 * payment extra info.
	 */
	private String userId = null;
	/**
	 * Channel of the logged-in user. The payment failure callback compares it to decide whether to
	 * show a cancel toast.
	 */
	private String channelID = "";
	/**
	 * Next alarm request code. It starts at 1 and goes up by one for each scheduled notification.
	 */
	private int notificationRequestCode = 1;
	/**
	 * While false, the showSdk command asks the proxy to log out before starting a new login.
	 */
	private static boolean isLogin = false;
	private ProgressDialog progressDialog;

	static {
		// Loads the native library that holds nativeResponse and logOff before any instance
		// exists.
		System.loadLibrary("cocos2djs");
	}

	/**
	 * Registered with the proxy at the end of onCreate. It receives login results and logout
	 * events.
	 */
	private XMUserListener xUserListener = new XMUserListener() {

		@Override
		public void onLoginFailed(String reason, Object customParams) {
			Toast.makeText(SanguoGo.this, "登录失败，请重试!", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoginSuccess(XMUser user, Object customParams) {

			// The dialog stays up until onPostExecute hides it, whether the request succeeds or
			// fails.
			SanguoGo.this.showLoading("登录中...");
			if (user == null) {
				Log.e("lj_error", "user未空！");
			}
			// Stored for later use by showPay and by its failure callback.
			instance.userId = user.getUserID();
			instance.channelID = user.getChannelID();
			// Parameters are joined in order, for example token t, user 7, serverUid 3 gives
			// ...?key=t&user=7&serverId=3&productCode=...&channel=....
			String url = "https://api.game-host.example/SanguoGoSDK/android/lj/login.php";
			url += "?key=" + user.getToken() + "&user=" + user.getUserID()
					+ "&serverId=" + serverUid + "&productCode="
					+ user.getProductCode() + "&channel=" + user.getChannelID();
			Log.e("lj_error", "渠道号：" + user.getChannelID());
			// For this one channel ID the token is replaced by the fixed key "a", and the
			// remaining parameters stay the same.
			if (user.getChannelID().equals("e8b5a55e61ec49f5a153116efb87380c")) {
				url = "https://api.game-host.example/SanguoGoSDK/android/lj/login.php?key=a&user="
						+ user.getUserID()
						+ "&serverId="
						+ serverUid
						+ "&productCode="
						+ user.getProductCode()
						+ "&channel="
						+ user.getChannelID();
				Log.e("lj_error", "金立的单独处理！");
			}
			final HttpGet httpget = new HttpGet(url);
			// The game server is asked off the UI thread; its answer is handled back on it.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// A new client is made for each request, and the finally block shuts it down
					// on success or failure.
					HttpClient httpclient = new DefaultHttpClient();
					try {
						InputStream inputStream = httpclient.execute(httpget)
								.getEntity().getContent();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream));
						String line = null;
						String result = "";
						// Lines are joined without separators, which leaves JSON parsing
						// unaffected.
						while ((line = reader.readLine()) != null) {
							result += line;
						}
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj == null) {
							Log.e("lj_error", "返回的结果为空");
						}

						// Wraps the server reply as "data" in the same func/evt envelope that
						// showSdk uses. The script handler first gets "0" and then this object.
						JSONObject showSdkCallBackJson = new JSONObject();
						showSdkCallBackJson.put("func", "showSdk");
						showSdkCallBackJson.put("evt",
								"SGStartUpNode.shellShowSdkHandler");
						showSdkCallBackJson.put("data", jsonObj);

						return showSdkCallBackJson.toString();
					} catch (Exception e) {
						// Any network or JSON error gives null, which onPostExecute reports as a
						// failed login.
						e.printStackTrace();
						return null;
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				}

				@Override
				protected void onPostExecute(String jsonStr) {
					if (jsonStr != null) {
						nativeResponse(jsonStr);
						hideLoading();
						Toast.makeText(SanguoGo.this, "登录成功!", Toast.LENGTH_LONG).show();
						// The proxy receives extra role data only after the login reply has
						// reached the script.
						setExtData();
					} else {
						Toast.makeText(SanguoGo.this, "登录失败，请重试!",
								Toast.LENGTH_LONG).show();
						hideLoading();
					}
				}
			}.execute();

		}

		@Override
		public void onLogout(Object customParams) {
			Log.e("lj_error", "退出登录：" + customParams);
			// "relogin" starts a new proxy login and then logs off natively. The other two strings
			// only log off, and any other value is only logged.
			if ("relogin".equals(customParams)) {
				GameProxy.getInstance().login(instance, customParams);
				logOff();
			} else if ("float window logout".equals(customParams)) {

				logOff();
			} else if ("logout".equals(customParams)) {

				logOff();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the rest of setup so that static calls made during setup find the
		// activity.
		instance = this;
		Log.v(TAG, "onCreate");
		startPushService();
		weixinShare = new WeixinShareUtil(this);

		GameProxy.getInstance().applicationInit(this);
		// The native stub gets the proxy and a runner that forwards tasks to the Cocos GL thread,
		// so proxy callbacks into native code run there.
		GameProxyNativeStub.init(this, GameProxy.getInstance(),
				new XMGLThreadRunner() {
					@Override
					public void runOnGLThread(Runnable pRunnable) {
						SanguoGo.this.runOnGLThread(pRunnable);
					}
				});
		GameProxy.getInstance().onCreate(this);
		GameProxy.getInstance().setUserListener(this, xUserListener);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Chooses RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session that onStop ends.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("[android]");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GameProxy.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// Proxy teardown runs before the activity's own destruction.
		GameProxy.getInstance().onDestroy(this);
		GameProxy.getInstance().applicationDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		GameProxy.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		GameProxy.getInstance().onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		GameProxy.getInstance().onRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		GameProxy.getInstance().onActivityResult(this, requestCode, resultCode,
				data);
	}

	/**
	 * Appends a space to whatever the Wi-Fi info returns, so a null address becomes "null ".
	 */
	public static String getMac() {
		WifiManager wifi = (WifiManager) instance
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String str = info.getMacAddress();
		return str + " ";
	}

	public static String getDocumentDirectory() {
		return instance.getFilesDir().getPath();
	}

	public static void showWebView(String url) {
		instance.openWebView(url);
	}

	public static String getPackageVersion() {
		return instance.getPackageVersionInternal();
	}

	public String getPackageVersionInternal() {
		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "error";
		}
		return pInfo.versionName;
	}

	/**
	 * Only logs each contact's id, name, phone numbers and emails, and returns nothing to the
	 * caller.
	 */
	public static void readAllContacts() {
		Cursor cursor = instance.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		int idColumn = 0;
		int displayNameColumn = 0;
		// Column indexes are looked up only when rows exist. With no rows the loop below does not
		// run.
		if (cursor.getCount() > 0) {
			idColumn = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			displayNameColumn = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		}
		while (cursor.moveToNext()) {
			String contactId = cursor.getString(idColumn);
			String displayName = cursor.getString(displayNameColumn);
			Log.i(TAG, contactId);
			Log.i(TAG, displayName);
			// Runs two extra queries per contact, one for phones and one for emails, each filtered
			// by that contact's id.
			Cursor phones = instance.getContentResolver().query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + "=" + contactId,
					null,
					null);

			int phoneColumn = 0;
			if (phones.getCount() > 0) {
				phoneColumn = phones.getColumnIndex(Phone.NUMBER);
			}
			while (phones.moveToNext()) {
				String number = phones.getString(phoneColumn);
				Log.i(TAG, number);
			}
			// Closed inside the loop so each contact's cursors are released before the next
			// contact.
			phones.close();

			Cursor emails = instance.getContentResolver().query(
					Email.CONTENT_URI,
					null,
					Email.CONTACT_ID + "=" + contactId,
					null,
					null);

			int emailColumn = 0;
			if (emails.getCount() > 0) {
				emailColumn = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			}
			while (emails.moveToNext()) {
				String email = emails.getString(emailColumn);
				Log.i(TAG, email);
			}
			emails.close();
		}
		cursor.close();
	}

	public void openWebView(String url) {
		Log.d("openWebView", url);
		this.url = url;
		displayWebView();
	}

	/**
	 * Posting to the main-thread handler lets callers on other threads open a page. Each call adds
	 * another full-screen WebView on top. The url field is read when the task runs, so a later
	 * openWebView before then changes which page loads.
	 */
	public void displayWebView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				m_webView = new WebView(SanguoGo.this);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.loadUrl(url);
				addContentView(m_webView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}

	// Log out
	private static native void logOff();

	/**
	 * The first back press shows a toast and records the time, and a second within 2000 ms ends
	 * the process. For example, presses at 10000 and 11500 exit because 1500 ≤ 2000, while a
	 * second press at 12500 only shows the toast again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyExit = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再次点击返回",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				System.exit(0);
			}
			isKeyExit = true;
		} else {
			// Keys other than a back press go to the default handling.
			isKeyExit = super.onKeyDown(keyCode, event);
		}

		return isKeyExit;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private VideoView videoView;
	private ViewGroup group;

	/**
	 * The video view is added to the window's decor view above the game. setZOrderMediaOverlay
	 * puts its surface over the GL surface. If the asset fails to open, the view is still added
	 * without a video.
	 */
	private void playVideoFile(String name) {
		videoView = new VideoView(this);
		videoView.setOnFinishListener(this);
		try {
			AssetFileDescriptor descriptor = getAssets().openFd(name);
			videoView.setVideo(descriptor);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		group = (ViewGroup) getWindow().getDecorView();
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
	}

	/**
	 * Moves the call to the UI thread and does nothing before onCreate has set instance.
	 */
	public static void playVideo(final String name) {
		if (instance != null) {
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					instance.playVideoFile(name);
				}
			});
		}
	}

	@Override
	public void onVideoFinish() {
		group.removeView(videoView);
		videoView = null;
	}

	// 启动推送
	public void startPushService() {
		// 启动信鸽推送服务
		XGPushManager.registerPush(getApplicationContext());
	}

	/**
	 * The fields are stored on the shared share helper, and the UI-thread task sends the stored
	 * path as an image.
	 */
	public static void sendToWeixin(String text, String path, int type) {
		weixinShare.sTxt = text;
		weixinShare.sPath = path;
		weixinShare.sType = type;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeixinShareUtil.sendToWxImage(weixinShare.sPath, false);
			}
		});
	}

	// 带链接分享
	public void wxSendLink(String title, String description, String thumbImage,
			String url, int scene) {
		// Fields are stored on the shared helper and read back by the UI task, so a second call
		// before that task runs overwrites them.
		weixinShare.wxTitle = title;
		weixinShare.wxDesc = description;
		weixinShare.wxImg = thumbImage;
		weixinShare.wxUrl = url;
		weixinShare.wxScene = scene;

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				weixinShare.doWxSendLink(weixinShare.wxImg, weixinShare.wxUrl,
						weixinShare.wxTitle, weixinShare.wxDesc,
						weixinShare.wxScene);
			}
		});
	}

	@Override
	public void onReq(BaseReq arg0) {
		Log.i(TAG, "onReq Finish 2");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp Finish 2:" + resp.errCode);
		// Each branch only breaks, so the pending command below is answered for every error code.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		default:
			break;
		}

		// The waiting command gets data "1" and the share error code, and is then cleared so it is
		// not answered twice.
		JSONObject obj = instance.cmdObj;
		if (obj != null) {
			try {
				obj.put("data", "1");
				obj.put("code", resp.errCode);
				callJS(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			instance.cmdObj = null;
		}
	}

	/**
	 * triggerTime is in seconds, so a delay of 60 fires at elapsedRealtime plus 60000 ms.
	 * Elapsed-realtime wakeup ignores wall-clock changes and wakes the device. FLAG_UPDATE_CURRENT
	 * replaces the extras of an existing alarm with the same code.
	 */
	private void addNotification(int requestCode, long triggerTime,
			String title, String content) {
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this.getApplicationContext(),
				AlarmReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				this.getApplicationContext(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + triggerTime * 1000, pendIntent);
	}

	/**
	 * Builds a PendingIntent with the same receiver and request code as addNotification. Extras
	 * play no part in matching, so cancel removes the alarm scheduled with that code.
	 */
	private void removeNotification(int requestCode) {
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this.getApplicationContext(),
				AlarmReceiver.class);
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				this.getApplicationContext(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendIntent);
	}

	/**
	 * Any exception, such as a missing key or malformed JSON, is printed and that command is
	 * dropped without a reply.
	 */
	public static void command(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			String func = jsonObj.getString("func");

			if (func.equals("showSdk")) {
				if (!isLogin) {
					GameProxy.getInstance().logout(instance, "logout_1");
				}
				instance.serverUid = jsonObj.getString("serverUid");
				instance.showSdk();
			} else if (func.equals("showPay")) {
				instance.payJson = jsonData;
				instance.showPay(jsonObj);
			} else if (func.equals("addNotification")) {
				// Post-increment means the first notification uses code 1 and the next uses 2.
				int requestCode = instance.notificationRequestCode;
				instance.notificationRequestCode++;
				long triggerTime = jsonObj.getLong("delay");
				String title = jsonObj.getString("title");
				String content = jsonObj.getString("msg");
				instance.addNotification(requestCode, triggerTime, title,
						content);
			} else if (func.equals("clearNotification")) {
				// Cancels codes from 1 to at least 30, or up to the last code used if higher. A
				// counter of 5 cancels 1..30, and a counter of 40 cancels 1..39. The counter is
				// not reset.
				for (int i = 1; i <= Math.max(30, instance.notificationRequestCode - 1); ++i) {
					instance.removeNotification(i);
				}
			} else if (func.equals("wxSendLink")) {
				String title = jsonObj.getString("title");
				String description = jsonObj.getString("description");
				String thumbImage = jsonObj.getString("thumbImage");
				String url = jsonObj.getString("url");
				int scene = jsonObj.getInt("scene");

				// The system share sheet receives only the url as text.
				AppShareUtil.sysShareTxt(instance, url);
			} else if (func.equals("reportData")) {
				String roleId = jsonObj.getString("roleId");
				String roleName = jsonObj.getString("roleName");
				String roleLevel = jsonObj.getString("roleLevel");
				String zoneId = jsonObj.getString("zoneId");
				String zoneName = jsonObj.getString("zoneName");

				JSONObject dataJson = new JSONObject();
				dataJson.put("roleId", roleId);
				dataJson.put("roleName", roleName);
				dataJson.put("roleLevel", roleLevel);
				dataJson.put("zoneId", zoneId);
				dataJson.put("zoneName", zoneName);
			} else if (func.equals("ucExitSDK") || func.equals("exitSDK")) {
				// exit commands are ignored
			} else {
				// A func not handled above is sent back to the script unchanged.
				nativeResponse(jsonData);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void callJS(String jsonData) {
		nativeResponse(jsonData);
	}

	private static native void nativeResponse(String param);

	/**
	 * Tells the script "0" before the proxy login starts. The server's reply arrives later through
	 * onLoginSuccess with the same func and evt.
	 */
	private void showSdk() {
		try {

			JSONObject showSdkCallBackJson = new JSONObject();
			showSdkCallBackJson.put("func", "showSdk");
			showSdkCallBackJson.put("evt", "SGStartUpNode.shellShowSdkHandler");
			showSdkCallBackJson.put("data", "0");

			nativeResponse(showSdkCallBackJson.toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		GameProxy.getInstance().login(this, new Object());
	}

	private void showPay(JSONObject jsonObj) {
		try {
			// Defaults to "0" when the command has no targetUserId.
			String targetUserId = "0";
			if (jsonObj.has("targetUserId")) {
				targetUserId = jsonObj.getString("targetUserId");
			}
			float price = Float.valueOf(jsonObj.getString("money"));
			String describe = jsonObj.getString("info");
			int type = Integer.parseInt(jsonObj.getString("type"));

			// Money is truncated to whole units, so "6.5" becomes 6, giving 600 as the first
			// amount and 60 as the second.
			int pr = (int) price;
			// Joined as payUser_targetUserId_serverUid_userId, where userId comes from the last
			// successful login.
			String extraInfo = jsonObj.getString("payUser") + "_"
					+ targetUserId + "_" + jsonObj.getString("serverUid") + "_"
					+ userId;
			GameProxy.getInstance()
					.pay(this,
							pr * 100,
							describe,
							pr * 10,
							extraInfo,
							"http://api.game-host.example/SanguoGoSDK/android/lj/pay.php",
							new PayCallBack() {
								@Override
								public void onSuccess(String data) {
								}

								// Only one channel gets a cancel toast, and other failures show
								// nothing.
								@Override
								public void onFail(String data) {
									if (channelID
											.equals("e94df97ed66245fb95439aa57086318b")) {
										Toast.makeText(SanguoGo.this,
												"已取消支付!", Toast.LENGTH_LONG)
												.show();
									}
								}
							});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the proxy an enterServer record as JSON, built from fixed values plus the current
	 * serverUid as zoneId.
	 */
	private void setExtData() {
		Map<String, String> extData = new HashMap<String, String>();
		extData.put("_id", "enterServer");
		extData.put("roleId", "13524696");
		extData.put("roleName", "方木");
		extData.put("roleLevel", "24");
		extData.put("zoneId", instance.serverUid);
		extData.put("zoneName", "墨土1区");
		extData.put("balance", "88");
		extData.put("vip", "1");
		extData.put("partyName", "无尽天涯");

		JSONObject jsonData = new JSONObject(extData);
		GameProxy.getInstance().setExtData(this, jsonData.toString());
	}

	/**
	 * Each call creates a new dialog and replaces the stored reference, so hideLoading cancels
	 * only the latest one.
	 */
	protected void showLoading(String content) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(content);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void hideLoading() {
		// The null check makes repeated calls harmless.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

}
