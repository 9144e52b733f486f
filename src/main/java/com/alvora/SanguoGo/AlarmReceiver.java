/*
 * Turns a received broadcast into a status-bar notification. The "title" and "content" extras
 * become the notification text, and tapping the notification opens the SanguoGo activity.
 * BootReceiver schedules the alarm that sends this broadcast and supplies both extras.
 */
package com.alvora.SanguoGo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alvora.SanguoGo.lj.R;

public class AlarmReceiver  extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields null, and the builder then shows no text for that line.
		String titleStr = intent.getStringExtra("title");
		String contentStr = intent.getStringExtra("content");

		// Auto-cancel removes the notification as soon as the user taps it.
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(context.getApplicationContext())
			    .setSmallIcon(R.drawable.icon)		
			    .setAutoCancel(true)
			    .setContentTitle(titleStr)
			    .setContentText(contentStr);
		// Creates an Intent for the Activity
		Intent notifyIntent = new Intent(context, SanguoGo.class);
		// Creates the PendingIntent
		PendingIntent notifyPendingIntent = PendingIntent.getActivity(
				context.getApplicationContext(),
				0,
				notifyIntent,
		PendingIntent.FLAG_CANCEL_CURRENT);
		// FLAG_CANCEL_CURRENT discards any earlier activity PendingIntent with request code 0, so
		// the one attached here is always freshly built.
		mBuilder.setContentIntent(notifyPendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Fixed id, so a new notification replaces the previous one
		notificationManager.notify(100, mBuilder.build());
		}
	}
