/*
 * Told on the UI thread when the VellalinTask it is set on finishes.
 */
package com.vellalin.task;

public interface TaskListener {
	String getName();

	void onPostExecute(VellalinTask task, TaskResult result);
}
