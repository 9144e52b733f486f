package com.torberio.game.proxy;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class XMUtils {
	/** The proxy's settings: appId, appKey, channelId, productCode. */
	public static final String CONFIG = "xmconfig.properties";

	/** The value of key in the app's config asset, or null. */
	public static String getXMConfig(Context context, String key) {
		// The asset is read again on every call. If it cannot be opened or read, the error is
		// printed and every key comes back null.
		Properties config = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG);
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config.getProperty(key);
	}
}
