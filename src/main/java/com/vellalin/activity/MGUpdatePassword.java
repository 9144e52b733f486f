/*
 * Checks the three fields on a tap, then posts the account with MD5 digests of the old and new
 * passwords to the update path through BaseActivity's RequestTask. On success the server's message
 * is toasted and the screen finishes with 120, which MGCheckMobileActivity passes up. On failure
 * the message is shown as an alert and the screen stays open. The account that is shown and sent
 * comes from the intent, not from input.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.utils.MD5;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Forgot password without a bound mobile: a new password for the account with the old one;
 * result 120.
 */
public class MGUpdatePassword extends BaseActivity {
	private EditText mg_old_pwd_input_edit, mg_new_pwd_input_edit, mg_check_pwd_input_edit;
	private Context context;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean mIsLandscape = getIntent().getBooleanExtra("orientation_landscape", true);
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_update_password"));
		context = getBaseContext();
		// Set by MGCheckMobileActivity from its request body.
		account = getIntent().getStringExtra("account");
		((TextView) findViewById(ResourceUtil.getId(this, "tv_user_account"))).setText(account);
		((TextView) findViewById(ResourceUtil.getId(this, "tv_is_bind"))).setText(
				getIntent().getBooleanExtra("is_bind", false) ? "" : "该帐号未绑定手机，请用原密码修改");
		mg_old_pwd_input_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_old_pwd_input_edit"));
		mg_new_pwd_input_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_new_pwd_input_edit"));
		mg_check_pwd_input_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_check_pwd_input_edit"));
		findViewById(ResourceUtil.getId(this, "mg_btn_update_pwd_comm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mg_pwd = mg_new_pwd_input_edit.getText().toString();
				// An empty old or new password gets the same alert; the confirmation field is only
				// compared, so an empty confirmation fails as a mismatch.
				if (TextUtils.isEmpty(mg_old_pwd_input_edit.getText().toString()) || TextUtils.isEmpty(mg_pwd)) {
					Util.alert(context, "请输入密码");
				} else if (!mg_pwd.equals(mg_check_pwd_input_edit.getText().toString())) {
					Util.alert(context, "两次输入的密码不一致");
				} else if (Util.checkNet(context)) {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("game_user_name", account);
					bodyMap.put("game_user_password", MD5.toMD5(mg_old_pwd_input_edit.getText().toString()));
					// Neither password is sent in plain text; both go as MD5 digests.
					bodyMap.put("new_password", MD5.toMD5(mg_pwd));
					VellalinTask task = new RequestTask("/vellalin2/gameUser/updatePassword.json", bodyMap);
					task.setListener(tListener);
					task.execute();
				}
			}
		});
		loadingBodyWindow(mIsLandscape);
	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "RequestTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			// Closes the dialog that RequestTask opened in onPreExecute.
			hideLoading();
			String message = ((RequestTask) task).message;
			// message carries the server's text on success too, so the toast shows whatever the
			// server answered.
			if (result == TaskResult.SUCCESS) {
				Util.showToast(context, message);
				setResult(120);
				finish();
			} else {
				alertError(message);
			}
		}
	};
}
