/*
 * Checked exception carrying a message, the kind DialogListener.onError receives.
 */
package com.vellalin.error;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
