/*
 * Abstract base for task listeners; it implements no TaskListener method itself.
 */
package com.vellalin.task;

public abstract class TaskAdapter implements TaskListener {
}
