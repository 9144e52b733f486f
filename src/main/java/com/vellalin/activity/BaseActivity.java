package com.vellalin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.data.VellalinControl;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.task.VellalinTask;
import com.vellalin.to.ResponseTo;
import com.vellalin.utils.Util;

import java.util.Map;

/**
 * An SDK screen: listed in FloatApplication while open, with a loading dialog.
 */
public class BaseActivity extends Activity {
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listed so that FloatApplication.exit can finish this screen; onDestroy removes it again.
		FloatApplication.getInstance().getActivityList().add(this);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		FloatApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	protected void showLoading(String message) {
		// Any earlier dialog is dismissed first, so at most one loading dialog shows.
		hideLoading();
		loading = new ProgressDialog(this);
		loading.setMessage(message);
		loading.setIndeterminate(true);
		// The dialog cannot be cancelled, so it stays until hideLoading runs in the task listener
		// or in onDestroy.
		loading.setCancelable(false);
		loading.show();
	}

	protected void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/** The app id that server calls carry: the one the screen was started with. */
	protected String appId() {
		return getIntent().getStringExtra("app_id");
	}

	/** Shows why a server call failed. */
	protected void alertError(String message) {
		// A null message shows the timeout text.
		Util.alert(getBaseContext(), message == null ? "服务器连接超时" : message);
	}

	/** Sizes the screen's window as a box: half the width in landscape, most of it in portrait. */
	protected void loadingBodyWindow(boolean isLandscape) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// This is the longer side. For example, at 1920x1080 landscape gives 960, and portrait
		// gives 1080 * 9 / 10 = 972.
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		if (!isLandscape) {
			width = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
		} else {
			width = width / 2;
		}
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Posts bodyMap to the sign-in server's path behind the loading dialog, with appId();
	 * SUCCESS when the server answers 000. response is the answer; message its message, or the error.
	 */
	protected class RequestTask extends VellalinTask {
		final String path;
		final Map<String, Object> bodyMap;
		public ResponseTo response;
		public String message;

		public RequestTask(String path, Map<String, Object> bodyMap) {
			this.path = path;
			this.bodyMap = bodyMap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("加载中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				response = VellalinControl.getInstance(BaseActivity.this, appId(), null)
						.requestServer(path, bodyMap);
				message = response.response_msg;
				// Any code other than "000" is FAILED, and response still holds the server's
				// answer.
				return "000".equals(response.response_code) ? TaskResult.SUCCESS : TaskResult.FAILED;
			} catch (Exception e) {
				message = e.getMessage();
				return TaskResult.FAILED;
			}
		}
	}
}
