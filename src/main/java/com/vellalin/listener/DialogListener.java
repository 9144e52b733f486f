/*
 * Receives the outcome of an SDK flow: a result bundle, either kind of error, or a cancel.
 */
package com.vellalin.listener;

import android.os.Bundle;

import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;

public interface DialogListener {
	void onComplete(Bundle values);

	void onVellalinError(VellalinError error);

	void onError(DialogError error);

	void onCancel();
}
