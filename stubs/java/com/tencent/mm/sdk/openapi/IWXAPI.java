/*
 * Stand-in for the chat app's share SDK (the chat app is the host and outside this project).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * This has only three methods; the real IWXAPI also has others, such as isWXAppInstalled.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
