/*
 * Checked exception carrying a message; mgPay hands it to DialogListener.onVellalinError.
 */
package com.vellalin.error;

public class VellalinError extends Exception {
	public VellalinError(String message) {
		super(message);
	}
}
