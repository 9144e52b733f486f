package com.vellalin.activity.floatwindow;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.vellalin.activity.BaseActivity;
import com.vellalin.data.VellalinControl;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.to.ResponseTo;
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
	private final List<Map<String, String>> gifts = new ArrayList<Map<String, String>>();
	private String error_msg;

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
		VellalinTask task = new GiftTask();
		task.setListener(new TaskAdapter() {
			@Override
			public String getName() {
				return "GiftTask";
			}

			@Override
			public void onPostExecute(VellalinTask task, TaskResult result) {
				hideLoading();
				if (result != TaskResult.SUCCESS) {
					Util.showToast(FloatGiftActivity.this, error_msg);
				}
				list.setAdapter(new SimpleAdapter(FloatGiftActivity.this, gifts,
						ResourceUtil.getLayoutId(FloatGiftActivity.this, "float_my_gift_item"),
						new String[] { "name", "code" },
						new int[] { ResourceUtil.getId(FloatGiftActivity.this, "float_gift_name_tv"),
								ResourceUtil.getId(FloatGiftActivity.this, "float_gift_code_tv") }));
			}
		});
		task.execute();
	}

	class GiftTask extends VellalinTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("加载中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("mid", FloatApplication.user.mid);
				ResponseTo responseTo = VellalinControl.getInstance(FloatGiftActivity.this,
						Util.getValueFromSharedPreferencesSave("mg_prefix_appid", FloatGiftActivity.this), null)
						.requestServer("/vellalin2/gift/list.json", bodyMap);
				error_msg = responseTo.response_msg;
				JSONArray list = responseTo.body.optJSONArray("gifts");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject gift = list.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", gift.getString("name"));
					row.put("code", gift.getString("code"));
					gifts.add(row);
				}
				return "000".equals(responseTo.response_code) ? TaskResult.SUCCESS : TaskResult.FAILED;
			} catch (Exception e) {
				error_msg = e.getMessage();
				return TaskResult.FAILED;
			}
		}
	}
}
