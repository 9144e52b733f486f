/*
 * Takes the extra data string that GameProxy.setExtData forwards.
 */
package com.torberio.game.proxy;

import android.app.Activity;

public interface XMExtDataListener {
	void setExtData(Activity activity, String ext);
}
