/*
 * Checks the form on a tap, then a background RegisterTask posts the account name and the MD5 of
 * the password to the register path. On code 000 it builds the saved-login bundle with MGUtil,
 * stores it in shared preferences and the account database, and returns LOGIN_SUCCESS. The
 * listener then hands that bundle to the static DialogListener and finishes with result 110.
 * error_msg and bundle are fields that the background task writes and onPostExecute reads
 * afterwards.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vellalin.data.VellalinControl;
import com.vellalin.listener.DialogListener;
import com.vellalin.mgutil.MGUtil;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.to.ResponseTo;
import com.vellalin.utils.MD5;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.ThreeDES;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates an account on the sign-in server and signs it in as a login does; result 110 closes the
 * login screen.
 */
public class MGRegisterActivity extends BaseActivity {
	/**
	 * Must be set before a registration succeeds, because onPostExecute calls it directly.
	 */
	public static DialogListener listener;
	private EditText mg_account_input_edit_register, mg_pwd_input_edit_register, mg_check_pwd_input_edit;
	private VellalinTask mTask;
	private Context context;
	private String appId, appKey;
	/**
	 * Written on the background thread and read in onPostExecute: the server's message, or the
	 * exception text.
	 */
	private String error_msg;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean mIsLandscape = getIntent().getBooleanExtra("orientation_landscape", true);
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_register"));
		context = getBaseContext();
		appId = getIntent().getStringExtra("app_id");
		appKey = getIntent().getStringExtra("app_key");
		mg_account_input_edit_register = (EditText) findViewById(ResourceUtil.getId(this, "mg_account_input_edit_register"));
		mg_pwd_input_edit_register = (EditText) findViewById(ResourceUtil.getId(this, "mg_pwd_input_edit_register"));
		mg_check_pwd_input_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_check_pwd_input_edit"));
		findViewById(ResourceUtil.getId(this, "mg_btn_register_comm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRegister();
			}
		});
		loadingBodyWindow(mIsLandscape);
	}

	protected void goRegister() {
		String mg_pwd = mg_pwd_input_edit_register.getText().toString();
		if (TextUtils.isEmpty(mg_account_input_edit_register.getText().toString())) {
			Util.alert(context, "请输入蘑菇帐号");
		} else if (TextUtils.isEmpty(mg_pwd)) {
			Util.alert(context, "请输入密码");
		} else if (!mg_pwd.equals(mg_check_pwd_input_edit.getText().toString())) {
			Util.alert(context, "两次输入的密码不一致");
		} else if (Util.checkNet(context) && (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mTask = new RegisterTask();
			mTask.setListener(tListener);
			mTask.execute();
		}
	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "RegisterTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			// Only LOGIN_SUCCESS counts; the task never returns SUCCESS, so any other result is
			// shown as an error.
			if (result == TaskResult.LOGIN_SUCCESS) {
				listener.onComplete(bundle);
				setResult(110);
				finish();
			} else {
				alertError(error_msg);
			}
		}
	};

	class RegisterTask extends VellalinTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("注册中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				// Reads the fields again on the background thread instead of reusing what
				// goRegister checked.
				String mg_pwd = mg_pwd_input_edit_register.getText().toString();
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("game_user_name", mg_account_input_edit_register.getText().toString());
				// Only the MD5 of the password is sent; the plain password is still needed below
				// for the stored signature.
				bodyMap.put("game_user_password", MD5.toMD5(mg_pwd));
				ResponseTo responseTo = VellalinControl.getInstance(context, appId, appKey)
						.requestServer("/vellalin2/gameUser/register.json", bodyMap);
				error_msg = responseTo.response_msg;
				if (!"000".equals(responseTo.response_code)) {
					return TaskResult.FAILED;
				}
				// The plain password, passed through ThreeDES.desedeEncoder with appKey, becomes
				// the signature kept in the bundle and the database.
				String sig = new ThreeDES().desedeEncoder(mg_pwd, appKey);
				bundle = MGUtil.saveInfoToBundle(responseTo, appId, sig);
				Util.sharedPreferencesSave(bundle, context);
				bundle.putString("mg_prefix_token", responseTo.token);
				MGUtil.updateOrInsertDB(context, responseTo, sig);
				return TaskResult.LOGIN_SUCCESS;
			} catch (Exception e) {
				error_msg = e.getMessage();
				return TaskResult.FAILED;
			}
		}
	}
}
