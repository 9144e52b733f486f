package com.vellalin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.vellalin.activity.floatwindow.FloatApplication;

/**
 * An SDK screen: listed in FloatApplication while open, with a loading dialog.
 */
public class BaseActivity extends Activity {
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FloatApplication.getInstance().getActivityList().add(this);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		FloatApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	protected void showLoading(String message) {
		hideLoading();
		loading = new ProgressDialog(this);
		loading.setMessage(message);
		loading.setIndeterminate(true);
		loading.setCancelable(false);
		loading.show();
	}

	protected void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/** Sizes the screen's window as a box: half the width in landscape, most of it in portrait. */
	protected void loadingBodyWindow(boolean isLandscape) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		if (!isLandscape) {
			width = Math.min(metrics.widthPixels, metrics.heightPixels) * 9 / 10;
		} else {
			width = width / 2;
		}
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
