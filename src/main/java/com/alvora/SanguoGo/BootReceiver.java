/*
 * Schedules a single wakeup alarm one minute after any broadcast this receiver gets, and the alarm
 * fires AlarmReceiver with a fixed title and content. onReceive does not check the intent's
 * action; it only logs and delegates.
 */
package com.alvora.SanguoGo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
	private static final String TAG = "BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(TAG, "UNICO boot onReceive");
		scheduleNotification(context);
	}
	
	private void scheduleNotification(Context context) 
	{
		String titleStr = "快来吃鸡腿吧！";
		String contentStr = "更多惊喜等着您~";
		Log.i(TAG, "start main service");
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
		intent.putExtra("title", titleStr);
		intent.putExtra("content", contentStr);
		// Request code 10000 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and refreshes
		// its extras, so a repeated call replaces the pending alarm instead of adding a second
		// one.
		PendingIntent pendIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// one minute from now
		long triggerAtMillis = SystemClock.elapsedRealtime()+1000*60*1;
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,triggerAtMillis, pendIntent);
	}
}
