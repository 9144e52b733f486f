/*
 * Stand-in for the billing service (outside this project: the payment app that charges the
 * player for an order). It charges nothing and answers UNPAID; only a test's own call of
 * setAnswerPaid makes it answer PAID.
 */
package com.paysdk;

import android.app.Activity;
import android.util.Log;

public class PayService {
	public static final String PAID = "paid";
	public static final String UNPAID = "unpaid";
	private static boolean answerPaid;

	/** For tests only. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static String pay(Activity activity, String orderId, int amount, String productName) {
		String answer = answerPaid ? PAID : UNPAID;
		Log.i("PayService", "order " + orderId + " amount=" + amount + " product=" + productName
				+ ": " + answer);
		return answer;
	}
}
