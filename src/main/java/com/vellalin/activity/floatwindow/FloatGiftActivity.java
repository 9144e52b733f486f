/*
 * On creation, posts the signed-in account's mid from FloatApplication.user to the gift list path,
 * and fills the list when the answer comes. Each entry in the response body's gifts array becomes
 * one row with a name and a code. On failure an empty list is set and the message is toasted.
 * FloatApplication.user must be set before this screen opens.
 */
package com.vellalin.activity.floatwindow;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vellalin.activity.BaseActivity;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gifts that the sign-in server lists for the signed-in account, a name and a code each.
 */
public class FloatGiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "float_my_gift_at"));
		final ListView list = (ListView) findViewById(ResourceUtil.getId(this, "my_gift_list"));
		findViewById(ResourceUtil.getId(this, "tv_back_game")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		// Needs a login to have set FloatApplication.user, or this line fails.
		bodyMap.put("mid", FloatApplication.user.mid);
		VellalinTask task = new RequestTask("/vellalin2/gift/list.json", bodyMap);
		task.setListener(new TaskAdapter() {
			@Override
			public String getName() {
				return "RequestTask";
			}

			@Override
			public void onPostExecute(VellalinTask task, TaskResult result) {
				// Closes the dialog that RequestTask opened, before the result is read.
				hideLoading();
				RequestTask request = (RequestTask) task;
				List<Map<String, String>> gifts = new ArrayList<Map<String, String>>();
				// Only a successful answer is read; a missing gifts array gives null, which ends
				// the loop at once and leaves the list empty.
				JSONArray listed = result == TaskResult.SUCCESS ? request.response.body.optJSONArray("gifts") : null;
				for (int i = 0; listed != null && i < listed.length(); i++) {
					JSONObject gift = listed.optJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", gift.optString("name"));
					row.put("code", gift.optString("code"));
					gifts.add(row);
				}
				if (result != TaskResult.SUCCESS) {
					Util.showToast(FloatGiftActivity.this, request.message);
				}
				// The adapter is set on both outcomes, so a failed request still replaces the list
				// with an empty one.
				list.setAdapter(new SimpleAdapter(FloatGiftActivity.this, gifts,
						ResourceUtil.getLayoutId(FloatGiftActivity.this, "float_my_gift_item"),
						new String[] { "name", "code" },
						new int[] { ResourceUtil.getId(FloatGiftActivity.this, "float_gift_name_tv"),
								ResourceUtil.getId(FloatGiftActivity.this, "float_gift_code_tv") }));
			}
		});
		task.execute();
	}

	/** Opened after a login without extras: the app id that the login saved. */
	@Override
	protected String appId() {
		return Util.getValueFromSharedPreferencesSave("mg_prefix_appid", this);
	}
}
