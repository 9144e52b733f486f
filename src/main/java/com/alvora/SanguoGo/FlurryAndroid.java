/*
 * Static pass-throughs to FlurryAgent. An event started with logTimedEventBegin is closed by
 * logTimedEventEnd called with the same event name.
 */
package com.alvora.SanguoGo;

import com.flurry.android.FlurryAgent;

public class FlurryAndroid 
{
	public static void logTimedEventBegin(String event){
		FlurryAgent.logEvent(event, true);
	}
	public static void logError(String name,String message){
		// The error class argument is always passed as an empty string.
		FlurryAgent.onError(name, message, "");
	}
	public static void logEvent(String event) {
		FlurryAgent.logEvent(event);
	}
	public static void logTimedEventEnd(String event){
		FlurryAgent.endTimedEvent(event);
	}
}
