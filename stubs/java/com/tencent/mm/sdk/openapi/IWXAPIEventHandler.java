/*
 * Stand-in for the chat app's share SDK (the chat app is the host and outside this project).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
