/*
 * Runs one check request per tap and routes by its isBind answer. With a bound mobile, the
 * texted-code screen gets the mobile number; without one, the old-password screen gets is_bind
 * false. Orientation, app id, app key and account all go to the next screen. The account is taken
 * from the request body rather than from the field, so edits made while the check ran don't change
 * it. The next screen is started with request code 120.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgot password: asks the sign-in server whether the account has a bound mobile, then resets the
 * password by a texted code (MobileFindPasswordActivity) or with the old one (MGUpdatePassword).
 * Their result 120 closes this screen too.
 */
public class MGCheckMobileActivity extends BaseActivity {
	private EditText mg_account_input_edit;
	private VellalinTask mTask;
	private Context context;
	private boolean mIsLandscape;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to landscape when the starter gives no orientation; the same flag sizes the
		// window and is passed to the next screen.
		mIsLandscape = getIntent().getBooleanExtra("orientation_landscape", true);
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_check_mobile"));
		context = getBaseContext();
		mg_account_input_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_account_input_edit"));
		mg_account_input_edit.setText(getIntent().getStringExtra("account"));
		findViewById(ResourceUtil.getId(this, "mg_btn_check_account_comm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mg_account_input_edit.getText().toString())) {
					Util.alert(context, "请输入蘑菇帐号");
				} else if (Util.checkNet(context) && (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING)) {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("game_user_name", mg_account_input_edit.getText().toString());
					mTask = new RequestTask("/vellalin2/gameUser/checkUserMobile.do", bodyMap);
					mTask.setListener(tListener);
					mTask.execute();
				}
			}
		});
		loadingBodyWindow(mIsLandscape);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes 120 up, so the screen that opened this one sees the reset as done too.
		if (resultCode == 120) {
			setResult(120);
			finish();
		}
	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "RequestTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			RequestTask request = (RequestTask) task;
			// message holds the server's message or the exception text; alertError substitutes its
			// default text when that is null.
			if (result != TaskResult.SUCCESS) {
				alertError(request.message);
				return;
			}
			boolean isBind = request.response.isBind;
			Intent intent = new Intent(MGCheckMobileActivity.this,
					isBind ? MobileFindPasswordActivity.class : MGUpdatePassword.class);
			intent.putExtra("orientation_landscape", mIsLandscape);
			intent.putExtra("app_id", getIntent().getStringExtra("app_id"));
			intent.putExtra("app_key", getIntent().getStringExtra("app_key"));
			intent.putExtra("account", request.bodyMap.get("game_user_name").toString());
			if (isBind) {
				intent.putExtra("mobile", request.response.mobile);
			} else {
				intent.putExtra("is_bind", isBind);
			}
			startActivityForResult(intent, 120);
		}
	};
}
