/*
 * Stand-in for the chat app's share SDK (the chat app is the host and outside this project).
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		if (bitmap != null) {
			imageData = WXMediaMessage.compress(bitmap);
		}
	}

	public String describe() {
		return "image: " + (imageData == null ? "none" : imageData.length + " bytes");
	}
}
