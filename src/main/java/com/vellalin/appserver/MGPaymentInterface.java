package com.vellalin.appserver;

import android.app.Activity;

import com.vellalin.listener.DialogListener;

/**
 * Payment: an order for amount (in fen) is created on the sign-in server and handed to billing.
 * The listener's onComplete gets the paid order, onCancel an unpaid one, onVellalinError a failure.
 */
public interface MGPaymentInterface {
	/**
	 * extraInfo is sent to the server as the eif field and notifyUri under its own name; mid comes
	 * from the saved login.
	 */
	void mgPay(Activity activity, int amount, String productName, String extraInfo,
			String notifyUri, DialogListener listener);
}
