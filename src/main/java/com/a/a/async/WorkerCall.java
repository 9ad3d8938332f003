package com.a.a.async;

import android.os.Process;

final class WorkerCall extends WorkerBase {
	
	private BackgroundTask task;
	
	WorkerCall(BackgroundTask task) {
		this.task = task;
	}
	
	@Override
	public Object call() {
		// Set before the body runs, so it stays true even if doInBackground throws.
		task.started.set(true);

        // run the task body at background priority and post its result
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		return task.postResult(task.doInBackground(params));
	}
}
