package com.vellalin.appserver;

/**
 * Told the outcome of mgInit.
 */
public interface MGCallbackListener {
	/**
	 * Vellalin.mgInit always calls this with code 0, on the calling thread.
	 */
	void callback(int code, String message);
}
