package com.torberio.game.proxy;

import android.app.Activity;

/**
 * Joins the game's native side to the proxy: the activity, the proxy and the runner that puts
 * work on the game's GL thread.
 */
public class GameProxyNativeStub {
	static Activity activity;
	static GameProxy proxy;
	static XMGLThreadRunner runner;

	/**
	 * Must run before the fields are used, since they stay null until then.
	 */
	public static void init(Activity activity, GameProxy proxy, XMGLThreadRunner runner) {
		GameProxyNativeStub.activity = activity;
		GameProxyNativeStub.proxy = proxy;
		GameProxyNativeStub.runner = runner;
	}
}
