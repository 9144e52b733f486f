/*
 * Two buttons share one request path. One asks for a code with only the account; the other sends
 * the account, the code and the MD5 of the new password. request adds the account to either body
 * and runs BaseActivity's RequestTask, and the listener tells the two apart by the path's ending.
 * Only a successful reset finishes with 120; a sent code just shows the server's message and
 * leaves the screen open.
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
 * Forgot password with a bound mobile: the sign-in server texts a code to the mobile, and the code
 * with a new password resets the password; result 120.
 */
public class MobileFindPasswordActivity extends BaseActivity {
	private EditText mg_check_code_edit, mg_new_pwd_input_edit;
	private Context context;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean mIsLandscape = getIntent().getBooleanExtra("orientation_landscape", true);
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_find_password_for_mobile"));
		context = getBaseContext();
		// Comes from MGCheckMobileActivity's request body; request adds it to every body it sends.
		account = getIntent().getStringExtra("account");
		((TextView) findViewById(ResourceUtil.getId(this, "mg_mobile_tv"))).setText(getIntent().getStringExtra("mobile"));
		mg_check_code_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_check_code_edit"));
		mg_new_pwd_input_edit = (EditText) findViewById(ResourceUtil.getId(this, "mg_new_pwd_input_edit"));
		findViewById(ResourceUtil.getId(this, "mg_btn_check_code_comm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request("/vellalin2/gameUser/sendMobileCode.json", new HashMap<String, Object>());
			}
		});
		findViewById(ResourceUtil.getId(this, "mg_btn_update_pwd_comm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mg_check_code_edit.getText().toString();
				String mg_pwd = mg_new_pwd_input_edit.getText().toString();
				// Both a code and a new password are required; unlike MGUpdatePassword, there is
				// no confirmation field here.
				if (TextUtils.isEmpty(code)) {
					Util.alert(context, "请输入验证码");
				} else if (TextUtils.isEmpty(mg_pwd)) {
					Util.alert(context, "请输入密码");
				} else {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("code", code);
					bodyMap.put("new_password", MD5.toMD5(mg_pwd));
					request("/vellalin2/gameUser/findPassword.json", bodyMap);
				}
			}
		});
		loadingBodyWindow(mIsLandscape);
	}

	private void request(String path, Map<String, Object> bodyMap) {
		// Without network nothing is sent, and bodyMap is changed only once the check passes.
		if (Util.checkNet(context)) {
			bodyMap.put("game_user_name", account);
			VellalinTask task = new RequestTask(path, bodyMap);
			task.setListener(tListener);
			task.execute();
		}
	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "RequestTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			// Closes the loading dialog before either outcome is shown.
			hideLoading();
			RequestTask request = (RequestTask) task;
			// A failure of either request shows its message through alertError and keeps the form
			// as typed.
			if (result != TaskResult.SUCCESS) {
				alertError(request.message);
			} else {
				Util.showToast(context, request.message);
				// Matches on the path suffix: findPassword.json means the reset succeeded and
				// closes the screen, while a sendMobileCode.json success only toasts.
				if (request.path.endsWith("findPassword.json")) {
					setResult(120);
					finish();
				}
			}
		}
	};
}
