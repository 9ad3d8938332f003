/*
 * FutureTask tied to a BackgroundTask; its done hook hands the callable's outcome to
 * task.postResultIfNeeded.
 */
package com.a.a.async;

import com.netlib.http.util.ErrorLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
	
	private BackgroundTask task;
	
	TaskFuture(BackgroundTask task, Callable callable) {
		super(callable);
		this.task = task;
	}
	
	@Override
	protected void done() {
		try {
			task.postResultIfNeeded(get());
		} catch (InterruptedException e) {
			ErrorLog.logThrowable(e);
		} catch (ExecutionException e) {
			// A failure inside the callable is rethrown with its cause, while cancellation posts
			// null and an interrupt is only logged.
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			task.postResultIfNeeded(null);
		}
	}
}
