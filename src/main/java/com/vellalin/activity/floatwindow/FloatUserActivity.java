/*
 * Fills three text views from FloatApplication.user, which must be set before this screen opens,
 * and closes on the back control; no server call is made.
 */
package com.vellalin.activity.floatwindow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellalin.activity.BaseActivity;
import com.vellalin.to.UserTO;
import com.vellalin.utils.ResourceUtil;

/**
 * The signed-in account: name, nickname and bound mobile.
 */
public class FloatUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "float_user_at"));
		UserTO user = FloatApplication.user;
		setText("tv_user_account", "帐号：" + user.userName);
		setText("tv_user_nickname", "昵称：" + user.nickName);
		// A null or empty mobile shows the not-bound text instead of a number.
		setText("tv_bind_mobile", "手机：" + (TextUtils.isEmpty(user.mobile) ? "未绑定" : user.mobile));
		findViewById(ResourceUtil.getId(this, "tv_back_game")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Looks the view up by resource name on each call, just as the layout itself is found by name.
	 */
	private void setText(String id, String text) {
		((TextView) findViewById(ResourceUtil.getId(this, id))).setText(text);
	}
}
