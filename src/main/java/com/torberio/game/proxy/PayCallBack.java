/*
 * Gets pay results: an order id on success, a reason on failure.
 */
package com.torberio.game.proxy;

public interface PayCallBack {
	void onSuccess(String data);

	void onFail(String data);
}
