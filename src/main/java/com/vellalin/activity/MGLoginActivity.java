/*
 * Login screen for the game platform account. It reads the account and password from the form and
 * checks that both are filled in. It then runs a background login task, and a shared task listener
 * routes the outcome either to the static DialogListener set by the caller or to the built-in
 * loginListener. At startup it restores the last username and 3DES-encrypted password from shared
 * preferences. A cursor-backed popup lets the user pick another saved account, which overwrites
 * those preferences. Other screens are started with the same orientation, app id and app key
 * extras, and a broadcast receiver clears the form when the shown account is deleted.
 */
package com.vellalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.data.VellalinControl;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.mg.Constant;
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
import com.vellalin.view.MessageTextView;

import java.util.HashMap;
import java.util.Map;

public class MGLoginActivity extends BaseActivity{
	
	/**
	 * Caller-supplied callback held in a static field. The click handlers and onBackPressed call
	 * its onCancel when it is set, and it is copied to the registration screen. When it is null,
	 * the task result handler uses loginListener instead.
	 */
	public static DialogListener listener;
	private EditText mg_account_input_edit, mg_pwd_input_edit;
	private ImageView mg_account_pop_fold_unfold;
	private TextView mg_unremain_account;
	/**
	 * The one login or account-check task in flight. A new task starts only when this is null or
	 * not RUNNING, so repeated taps do not launch parallel requests.
	 */
	private VellalinTask mTask;
	/**
	 * Base context used for preferences, the database, alerts, toasts and the popup. It is
	 * assigned early in onCreate, before any listener can fire.
	 */
	private Context context;
	/**
	 * Built near the end of onCreate. The fold button's handler only reads it on click, by which
	 * time it exists.
	 */
	private PopupWindow pWindow;
	private ListView listView;
	/**
	 * True while the popup was opened by the fold button. The popup's dismiss listener resets it,
	 * so outside taps keep it in step with the icon.
	 */
	private boolean flag = false;
	/**
	 * Result bundle built by a successful login and passed to onComplete; remainAccount reads the
	 * encrypted password from it. onBackPressed creates one holding only a state entry if none
	 * exists.
	 */
	private Bundle bundle;
	private String appId,appKey;
	/**
	 * Logo tap counter that drives the ad check on every tenth tap.
	 */
	private int count;
	private boolean mIsLandscape;
	/**
	 * Last server message or exception text. The background tasks write it and tListener reads it.
	 */
	private String error_msg;
	private MessageTextView mg_message;
	/**
	 * Optional target from the intent. It is forwarded to registration and chooses a follow-up
	 * screen in loginListener.
	 */
	private String forward;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent data = getIntent();
		if (data != null) {
			// Landscape is the default when the extra is absent. If there were no intent at all,
			// the field would stay false and the screen would be portrait.
			mIsLandscape = data.getBooleanExtra("orientation_landscape", true);
		}
		
		// 方向
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Layouts, ids and drawables are looked up by their string names through ResourceUtil, so
		// renaming a resource means changing these strings.
		setContentView(ResourceUtil.getLayoutId(this, "mg_login"));
		context = getBaseContext(); 
		appId = getIntent().getStringExtra("app_id");
		appKey = getIntent().getStringExtra("app_key");
		forward=getIntent().getStringExtra("forward");
		// Registered here and unregistered in onDestroy; keep the two calls paired.
		registerReceiver(bReceiver, new IntentFilter("com.vellalin.delaccount"));
		mg_account_input_edit = (EditText) findViewById(ResourceUtil.getId(this,"mg_account_input_edit"));
		
		mg_pwd_input_edit = (EditText) findViewById(ResourceUtil.getId(this,"mg_pwd_input_edit"));
		mg_account_pop_fold_unfold = (ImageView) findViewById(ResourceUtil.getId(this,"mg_account_pop_fold_unfold"));
		mg_unremain_account = (TextView) findViewById(ResourceUtil.getId(this,"mg_account_unremain"));
		mg_message = (MessageTextView) findViewById(ResourceUtil.getId(this,"mg_message_tv"));
		
		findViewById(ResourceUtil.getId(this,"mg_btn_login")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// goLogin runs only when Util.checkNet reports a connection; goLogin itself then
				// checks the fields.
				if(Util.checkNet(context)){
					goLogin();
				}
			}
		});
		
		findViewById(ResourceUtil.getId(this,"mg_btn_register")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's static listener is copied into the registration screen's static
				// field before that screen is launched.
				MGRegisterActivity.listener = listener;
				Intent intent = new Intent(MGLoginActivity.this, MGRegisterActivity.class);
				intent.putExtra("orientation_landscape", mIsLandscape);
				intent.putExtra("app_id",appId);
				intent.putExtra("app_key",appKey);
				System.out.println("forward:"+forward);
				if(forward!=null){
					intent.putExtra("forward",forward);
				}
				// Request code 110. onActivityResult ignores request codes and finishes this
				// screen whenever the returned result code is 110.
				startActivityForResult(intent, 110);
			}
		});
		
		mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(this, "mg_image_btn_unfold"));
		mg_account_pop_fold_unfold.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The toggle has three cases. An open popup is closed. A closed popup with flag
				// still true only resets the state and icon. Otherwise the popup opens under the
				// account field and the icon switches to the fold image.
				if(pWindow.isShowing()){
					showPopupWindow(false);
					flag = false;
					mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
				}else{
					if(flag){
						showPopupWindow(false);
						flag = false;
						mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
					}else{
						if(!pWindow.isShowing()){
							showPopupWindow(true);
							flag = true;
							mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_fold"));
						}
					}
				}
			}
			
		});
		
		mg_unremain_account.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts the mobile check screen with the typed account, which may be empty, using
				// request code 120.
				if(Util.checkNet(context)){
					Intent intent = new Intent(MGLoginActivity.this,MGCheckMobileActivity.class); 
					intent.putExtra("orientation_landscape", mIsLandscape);
					intent.putExtra("app_id",appId);
					intent.putExtra("app_key",appKey);
					intent.putExtra("account", mg_account_input_edit.getText().toString());
					startActivityForResult(intent, 120); 
				}
			}
		});
		// Restores the last username. The saved password is stored 3DES-encrypted with the app key
		// as the key and is decrypted here.
		mg_account_input_edit.setText(Util.getValueFromSharedPreferencesSave("mg_prefix_username", context));
		String sig = Util.getValueFromSharedPreferencesSave("mg_prefix_sig", context);
		// Any exception from decryption is swallowed, and the password field keeps whatever it
		// had.
		try {
			mg_pwd_input_edit.setText(new ThreeDES().desedeDecoder(sig, appKey));
		} catch (Exception e) {
		}
		
		// Popup content is inflated without a parent and later handed to the PopupWindow.
		View view = LayoutInflater.from(context)
		        .inflate(ResourceUtil.getLayoutId(this, "mg_window"), null, false);
		listView = (ListView) view.findViewById(ResourceUtil.getId(this, "mg_listview"));
		Cursor cursor = DatabaseUtil.getInstance(context).getAllUserCursor();
		
		// The list height is capped. With three or more saved users it is 110 dp; otherwise it is
		// 36 dp per row. At density 2.0, two users give (int)(2*36*2.0+0.5) = 144 px, and five
		// users give (int)(110*2.0+0.5) = 220 px. A null cursor keeps the layout's own height.
		if(cursor != null && cursor.getCount() >= 3) {
			float px = context.getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					(int)(110 * px + 0.5f));
			listView.setLayoutParams(param);
		} else if(cursor != null && cursor.getCount() < 3) {
			float px = context.getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					(int)(cursor.getCount() * 36 * px+ 0.5f));
			listView.setLayoutParams(param);
		}
        final UserAdapter uAdapter = new UserAdapter(context, cursor);
        listView.setAdapter(uAdapter);
        // The cursor's lifecycle is tied to this activity, so it is not closed here.
        startManagingCursor(cursor);
		
		pWindow = new PopupWindow(context);
		pWindow.setContentView(view);
		pWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touch and focus lets an outside tap dismiss
		// the popup, which fires onDismiss.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				// Keeps the toggle state and icon consistent however the popup was closed.
				flag = false;
				mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
			}
			
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The adapter item is read as a Cursor and parsed into a UserTO. Its mid, name,
				// encrypted password and nickname overwrite the current-account preferences, and
				// the form shows the name and decrypted password.
				Cursor cursor = (Cursor) uAdapter.getItem(position);
				if(cursor != null) {
					UserTO u = DatabaseUtil.getInstance(context).parseUserTO(cursor);
					Util.setValueFromSharedPreferences("mg_prefix_mid", String.valueOf(u.mid), context);
					Util.setValueFromSharedPreferences("mg_prefix_username", u.userName, context);
					Util.setValueFromSharedPreferences("mg_prefix_sig", u.password, context);
					Util.setValueFromSharedPreferences("mg_prefix_nickname", u.nickName, context);
					mg_account_input_edit.setText(u.userName);
					try {
						mg_pwd_input_edit.setText(new ThreeDES().desedeDecoder(u.password, appKey));
					} catch (Exception e) {
					}
				}
				// The popup closes even when no row came back.
				showPopupWindow(false);
			}
			
		});
		        
        // 每点击logo十次显示一次广告信息
        findViewById(ResourceUtil.getId(this, "mg_logo")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				count++;
				// count starts at 0, so this fires at taps 10, 20, 30 and so on. For positive
				// counts, count % 10 <= 0 holds only when the remainder is 0.
				if(count != 0 && count % 10 <= 0) {
					try {
						ResponseTo responseTo = VellalinControl.getInstance(
								v.getContext(), appId, appKey)
								.adCheck("/vellalin2/ad/check.json",
										new HashMap<String, Object>());
						StringBuffer str = new StringBuffer();
						// Response code "000" shows the ad, game, channel and type names plus the
						// app version; any other code shows the server message. Exceptions are
						// only printed, and no alert appears.
						if ("000"
								.equals(responseTo.response_code)) 
						{
							str.append("广告商名称：");
							str.append(responseTo.adTo.ad_name);
							str.append("\r\n游戏名称： ").append(responseTo.adTo.game_name);
							str.append("\r\n渠道名称： ").append(responseTo.adTo.channel_name);
							str.append("\r\n广告类型： ").append(responseTo.adTo.ad_type_name);
							str.append("\r\n当前版本： ").append(Util.getApkVersion(v.getContext()));
						} else {
							str.append(responseTo.response_msg);
						}
						Util.alert(v.getContext(), str.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		TextView tv_title_back = (TextView) findViewById(ResourceUtil.getId(this, "tv_title_back"));
		
		View close_view = findViewById(ResourceUtil.getId(this, "close_btn"));
		if (close_view != null) 
		{
			close_view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if (listener != null) 
					{
						listener.onCancel();
					}
					
					// 是否关闭所有Activity
					if (FloatApplication.getInstance().getActivityList() != null && FloatApplication.getInstance().getActivityList().size() > 0) 
					{
						FloatApplication.getInstance().exit(false);
						
					} 
					finish();
				}
			});
		}
		if (tv_title_back != null) 
		{
			tv_title_back.getPaint().setFakeBoldText(true);
			tv_title_back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The title back button notifies cancel and closes only this screen, unlike
					// the close button.
					if (listener != null) 
					{
						listener.onCancel();
					}
					finish();
				}
			});
		}
        
		// Called last, after the content view and all listeners are set, with the orientation
		// chosen above.
		loadingBodyWindow(mIsLandscape);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Pads the static banner message with six spaces when it is 20 characters or fewer.
		// Because the field is shared, each resume appends again while the length stays at most
		// 20. For example, a 10-character message becomes 16, then 22, then stops growing.
		if(Constant.MG_MESSAGE.length() <= 20){
			Constant.MG_MESSAGE +="      ";	
		}
		
		mg_message.setText(Constant.MG_MESSAGE);
		
		// Hides the keyboard for whichever input field currently has focus.
		if (mg_account_input_edit != null && mg_account_input_edit.isFocused()) {
			MGUtil.hideKeyboard(this, mg_account_input_edit);
		} else if (mg_pwd_input_edit != null && mg_pwd_input_edit.isFocused()) {
			MGUtil.hideKeyboard(this, mg_pwd_input_edit);
		}
	}
	
	protected void goLogin(){
		String mg_account = mg_account_input_edit.getText().toString();
		String mg_pwd = mg_pwd_input_edit.getText().toString();
		// The && means checkPassword runs only when the account is present, so at most one alert
		// appears per tap.
		if(checkUserId(mg_account) && checkPassword(mg_pwd))
		{
			// Taps while a task is running are ignored.
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) 
			{
				mTask = new LoginTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}
	}
	
	/**
	 * Same guard as goLogin, but only the account is required. It starts UnRemainTask, whose
	 * result also goes through tListener.
	 */
	protected void goUnRemain() {
		String mg_account = mg_account_input_edit.getText().toString();
		if (checkUserId(mg_account)) {
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new UnRemainTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}
	}
	
	public boolean checkUserId(String mg_account){
		boolean flag = true;
		// TextUtils.isEmpty is true for null or length 0, so a whitespace-only account counts as
		// present.
		if(TextUtils.isEmpty(mg_account)){
			flag = false;
			Util.alert(context, "请输入蘑菇帐号");
		}
		return flag;
	}
	public boolean checkPassword(String mg_pwd){
		boolean flag = true;
		if(TextUtils.isEmpty(mg_pwd)){
			flag = false;
			Util.alert(context, "请输入密码");
		}
		return flag;
	}
	/**
	 * 登录成功后更新当前账号保存的密码
	 */
	private void remainAccount(){
		// The mid read from preferences selects the database row to update. A missing or empty mid
		// skips both updates, and a non-numeric mid makes Long.parseLong throw.
		String mid = Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context);
		if(mid != null && !"".equals(mid)){
			DatabaseUtil.getInstance(context).updateUserPassword(Long.parseLong(mid), bundle.getString("mg_prefix_sig"));
			//重设登录密码
			Util.setValueFromSharedPreferences("mg_prefix_sig", bundle.getString("mg_prefix_sig"), context);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the result code is checked, so any child screen that returns 110 closes this one,
		// whether it was started with 110 or 120.
		if (resultCode == 110){
			finish();
		}
	
	}
	
	@Override
	public void onBackPressed() {
		// A fresh bundle is created when no login has produced one, so the state entry can always
		// be stored.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("state", "308");
		
		if (listener != null) {
			listener.onCancel();
		}
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = getResources().getConfiguration().orientation;
		}
	}
	
	/**
	 * Shared by LoginTask and UnRemainTask, although getName always reports LoginTask.
	 */
	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "LoginTask";
		}
		
		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			
			// Supplies the text used by the disabled and failure branches when no message was
			// recorded.
			if (error_msg == null) {
				error_msg = "服务器连接超时";
			}
			
			// Prefers the caller's static listener and falls back to the built-in one, so the
			// calls below always have a target.
			DialogListener listener = MGLoginActivity.listener;
			if (listener == null) {
				listener = loginListener;
			}
			
			// Success saves the password, reports the bundle and closes. Wrong name and wrong
			// password show the same alert, and the disabled cases show the server text. The two
			// mobile results need nothing, since UnRemainTask already started the next screen.
			// Anything else reports an error and closes.
			if (result == TaskResult.LOGIN_SUCCESS) {
				remainAccount();
				listener.onComplete(bundle);
				finish();
			} else if (result == TaskResult.LOGIN_ERRORLOGINNAME) {
				Util.alert(context, "用户名或密码错误。");
			} else if (result == TaskResult.LOGIN_ERRORLOGINPWD) {
				Util.alert(context, "用户名或密码错误。");
			} else if (result == TaskResult.LOGIN_DISABLE) {
				Util.alert(context, error_msg);
			} else if (result == TaskResult.GAME_IS_DISABLE) {
				Util.alert(context, error_msg);
			} else if (result == TaskResult.MOBILE_BIND || result == TaskResult.MOBILE_UNBIND) {
				
			} else {
				listener.onVellalinError(new VellalinError(error_msg));
				finish();
			}
		}
	};
	
	/**
	 * true shows the popup under the account field at that field's current width; false dismisses
	 * it, which triggers onDismiss.
	 */
	public void showPopupWindow(boolean flag){
		if(flag){
			pWindow.setWidth(mg_account_input_edit.getWidth());
			pWindow.showAsDropDown(mg_account_input_edit);
			pWindow.update();
		}else{
			pWindow.dismiss();
		}
	}
	
	/**
	 * Sends the account and the MD5 hash of the password. For code "000" with maintail false it
	 * stores the user; every other response code is mapped to a TaskResult.
	 */
	class LoginTask extends VellalinTask {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("登录中...");
		}
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				String mg_pwd = mg_pwd_input_edit.getText().toString();
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("game_user_name", mg_account_input_edit.getText().toString());
				bodyMap.put("game_user_password", MD5.toMD5(mg_pwd));
				ResponseTo responseTo = VellalinControl.getInstance(context, appId, appKey).login("/vellalin2/gameUser/login.json", bodyMap);
				error_msg = responseTo.response_msg;
				if("000".equals(responseTo.response_code)){
					if (!responseTo.maintail) {
						// The plain password is 3DES-encrypted with the app key. This same sig
						// goes to FloatApplication.user, the result bundle, preferences and the
						// user database, and it is what onCreate and the popup decrypt later.
						String sig = new ThreeDES().desedeEncoder(mg_pwd, appKey);
						saveUser(responseTo, sig);
						bundle = MGUtil.saveInfoToBundle(responseTo, appId, sig);
						Util.sharedPreferencesSave(bundle, context);
						// The token is read from the scode preference after sharedPreferencesSave
						// has run, so keep this order.
						bundle.putString("mg_prefix_token", Util.getValueFromSharedPreferencesSave("mg_prefix_scode", context));
						MGUtil.updateOrInsertDB(context, responseTo, sig);
						result = TaskResult.LOGIN_SUCCESS;
					} else {
						// When maintail is true, closeurl is opened with ACTION_VIEW. NEW_TASK is
						// needed because context is the base context, not an activity.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if ("303".equals(responseTo.response_code)) {
					result = TaskResult.LOGIN_ERRORLOGINNAME;
				} else if ("301".equals(responseTo.response_code)) {
					result = TaskResult.LOGIN_ERRORLOGINPWD;
				} else if ("302".equals(responseTo.response_code)) {
					result = TaskResult.LOGIN_DISABLE;
				} else if ("306".equals(responseTo.response_code)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				} else {
					result = TaskResult.FAILED;
				}
				
			} catch (Exception e) {
				// Any exception, including a null response or an unparseable mid in saveUser,
				// yields FAILED with the exception message as error_msg. tListener replaces a null
				// message with the timeout text.
				e.printStackTrace();
				error_msg = e.getMessage();
				Log.e("loginError:", String.valueOf(e.getMessage()));
				result = TaskResult.FAILED;
			}
			
			return result;
		}
	}
	
	/**
	 * Asks the server whether the account has a bound mobile. A bound account goes to the mobile
	 * password recovery screen with the number; others go to the password update screen. Both use
	 * request code 120.
	 */
	class UnRemainTask extends VellalinTask {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("加载中...");
		}
		
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("game_user_name", mg_account_input_edit.getText().toString());
				ResponseTo responseTo = VellalinControl.getInstance(context, appId, appKey).requestServer("/vellalin2/gameUser/checkUserMobile.do", bodyMap);
				error_msg = responseTo.response_msg;
				if("000".equals(responseTo.response_code)){
					if (!responseTo.maintail) {
						// The screens are started from the background method, and the returned
						// result only tells tListener that nothing more is needed.
						if(responseTo.isBind){
							Intent intent = new Intent(MGLoginActivity.this, MobileFindPasswordActivity.class); 
							intent.putExtra("orientation_landscape", mIsLandscape);
							intent.putExtra("app_id",appId);
							intent.putExtra("app_key",appKey);
							intent.putExtra("mobile", responseTo.mobile);
							intent.putExtra("account", mg_account_input_edit.getText().toString());
							startActivityForResult(intent, 120); 
							result = TaskResult.MOBILE_BIND;
						}else {
							Intent intent = new Intent(MGLoginActivity.this, MGUpdatePassword.class); 
							intent.putExtra("orientation_landscape", mIsLandscape);
							intent.putExtra("app_id",appId);
							intent.putExtra("app_key",appKey);
							intent.putExtra("is_bind", responseTo.isBind);
							intent.putExtra("account", mg_account_input_edit.getText().toString());
							startActivityForResult(intent, 120); 
							result = TaskResult.MOBILE_UNBIND;
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
					
				} else if ("306".equals(responseTo.response_code)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				} else {
					result = TaskResult.FAILED;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				error_msg = e.getMessage();
				Log.e("unRemainError:", String.valueOf(e.getMessage()));
				result = TaskResult.FAILED;
			}
			return result;
		}
	}
	
	/**
	 * Default callback used when no static listener is set. Errors show a toast, and completion
	 * may open a floating screen chosen by forward.
	 */
	private DialogListener loginListener = new DialogListener() {
		@Override
		public void onVellalinError(VellalinError e) {
			Util.showToast(context, e.getMessage());
		}
		
		@Override
		public void onError(DialogError e) {
			Util.showToast(context, e.getMessage());
		}
		
		@Override
		public void onComplete(Bundle values) {
			
			// Only the exact values userActivity and giftActivity open a screen; the success toast
			// is shown in every case.
			if (forward!=null&&!forward.equals("")&&forward.equals("userActivity")) {
				Intent intent = new Intent(MGLoginActivity.this,FloatUserActivity.class); 	
				startActivity(intent);
			} else if (forward!=null&&!forward.equals("")&&forward.equals("giftActivity")) {
				Intent intent = new Intent(MGLoginActivity.this,FloatGiftActivity.class); 	
				startActivity(intent);
			}
		
			Util.showToast(context, "登录成功.");
		}

		// Cancel needs no handling in the default callback.
		@Override
		public void onCancel() {
			
		}
	
	};
	
	private BroadcastReceiver bReceiver = new BroadcastReceiver() {
		  
		   @Override  
		   public void onReceive(Context context, Intent intent) {  
				// Only the delete-account action is registered. The form and saved preferences are
				// cleared only when USERNAME equals the typed account, and a null USERNAME never
				// matches because the text is never null.
				String username = intent.getStringExtra("USERNAME");
		         if (intent.getAction().equals("com.vellalin.delaccount")) {  
		             if(mg_account_input_edit.getText().toString().equals(username)) {
		            	 mg_account_input_edit.setText("");
		            	 mg_pwd_input_edit.setText("");
		            	 Util.clearFromSharedPreferences(context);
		             }
		         }
		     }
	 };
	
	 /**
	  * Fills the application-wide user and creates it on first login. Long.parseLong throws on a
	  * missing or non-numeric mid, which LoginTask's catch turns into FAILED.
	  */
	 private void saveUser(ResponseTo responseTo,String sig) {
		 System.out.println("进到saveUser");
			if(FloatApplication.user==null){
				FloatApplication.user=new UserTO();
			}
			FloatApplication.user.mid=Long.parseLong(responseTo.mid);
			FloatApplication.user.userName=responseTo.username;
			FloatApplication.user.password=sig;
			FloatApplication.user.nickName=responseTo.nickname;
			FloatApplication.user.lastLoginTime=System.currentTimeMillis();
			FloatApplication.user.mobile=responseTo.mobile;
		}
	 
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 // Releases the database helper singleton, then unregisters the receiver registered in
		 // onCreate.
		 DatabaseUtil.destroy();
		 unregisterReceiver(bReceiver); 
	}
}
