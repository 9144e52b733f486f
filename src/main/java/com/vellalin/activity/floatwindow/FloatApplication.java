package com.vellalin.activity.floatwindow;

import android.app.Activity;

import com.vellalin.to.UserTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in account and the SDK screens that are open.
 */
public class FloatApplication {
	/**
	 * Must be set before FloatUserActivity or FloatGiftActivity opens, because both read its
	 * fields directly.
	 */
	public static UserTO user;
	private static FloatApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized FloatApplication getInstance() {
		if (instance == null) {
			instance = new FloatApplication();
		}
		return instance;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/** Finishes every open SDK screen; killProcess ends the app as well. */
	public void exit(boolean killProcess) {
		// The loop runs over a copy, because BaseActivity.onDestroy removes screens from
		// activityList.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		if (killProcess) {
			// Ends the whole process, not only the SDK screens.
			System.exit(0);
		}
	}
}
