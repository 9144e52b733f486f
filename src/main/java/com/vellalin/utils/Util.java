/*
 * Device helpers for the SDK screens: a network check, the saved login in one private
 * SharedPreferences file, alerts, toasts and the app's version name. sharedPreferencesSave writes
 * the mg_prefix_ keys, getValueFromSharedPreferencesSave reads them back one at a time, and
 * clearFromSharedPreferences drops them all.
 */
package com.vellalin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

public class Util {
	/** The saved login: mg_prefix_* keys. */
	private static final String PREFS = "mg_prefix_save";

	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A missing network and one that is not yet connected both fail; the player sees a toast
		// before false is returned.
		if (info == null || !info.isConnected()) {
			showToast(context, "网络连接失败，请检查网络设置");
			return false;
		}
		return true;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getValueFromSharedPreferencesSave(String key, Context context) {
		// A missing key reads as an empty string, never null, so callers test the result with
		// TextUtils.isEmpty.
		return prefs(context).getString(key, "");
	}

	public static void setValueFromSharedPreferences(String key, String value, Context context) {
		// commit writes synchronously, so a read made right afterwards sees the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	/** Saves each mg_prefix_* string of the bundle. */
	public static void sharedPreferencesSave(Bundle bundle, Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : bundle.keySet()) {
			// Only keys with this prefix are written; every other entry in the bundle is skipped.
			if (key.startsWith("mg_prefix_")) {
				editor.putString(key, bundle.getString(key));
			}
		}
		editor.commit();
	}

	public static void clearFromSharedPreferences(Context context) {
		// Drops every saved key, so the next mgLogin finds no saved account and opens the login
		// screen.
		prefs(context).edit().clear().commit();
	}

	/**
	 * A message with an OK button; a context that is no activity (the screens pass their base
	 * context) shows it as a system alert, so that it stays when the screen closes.
	 */
	public static void alert(Context context, String message) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).create();
		if (!(context instanceof Activity)) {
			// The window type has to be set before show, which is why this step sits between
			// create and show.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String getApkVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty version instead of an exception.
			return "";
		}
	}
}
