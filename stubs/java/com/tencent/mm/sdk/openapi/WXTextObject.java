/*
 * Stand-in for the chat app's share SDK (the chat app is the host and outside this project).
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public String describe() {
		return "text: " + text;
	}
}
