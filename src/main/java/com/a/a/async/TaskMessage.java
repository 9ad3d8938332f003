/*
 * Pairs a BackgroundTask with the values posted to its handler.
 */
package com.a.a.async;

final class TaskMessage {

	final BackgroundTask task;
	final Object[] values;

	TaskMessage(BackgroundTask task, Object[] values) {
		this.task = task;
		this.values = values;
	}
}
