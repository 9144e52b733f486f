/*
 * Parameter type of VellalinTask; it carries no data.
 */
package com.vellalin.task;

public class TaskParams {
}
