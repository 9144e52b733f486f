package com.vellalin.task;

import android.os.AsyncTask;

/**
 * A server call off the UI thread; its result goes to the listener on the UI thread.
 */
public abstract class VellalinTask extends AsyncTask<TaskParams, Void, TaskResult> {
	private TaskListener listener;

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		// Runs on a background thread; touching views here is not allowed.
		return _doInBackground(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// With no listener set, the result is dropped.
		if (listener != null) {
			listener.onPostExecute(this, result);
		}
	}
}
