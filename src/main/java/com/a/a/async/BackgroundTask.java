package com.a.a.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务: doInBackground runs on a background thread; progress and the result are delivered
 * on the main thread. Like AsyncTask, this class must first be loaded on the main thread, which
 * its shared MessageHandler binds to.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

	/**
	 * One handler and one cached pool serve all tasks; the pool starts threads as needed, with no
	 * upper bound.
	 */
	private static final MessageHandler HANDLER = new MessageHandler();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * postResultIfNeeded posts only while this is still false.
	 */
	final AtomicBoolean started = new AtomicBoolean();
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final WorkerCall worker = new WorkerCall(this);
	private final TaskFuture future = new TaskFuture(this, worker);

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {}

	protected void onPostExecute(Result result) {}

	protected void onCancelled() {}

	public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
		// Params are stored before the future is submitted, so the worker thread sees them.
		worker.params = params;
		EXECUTOR.execute(future);
		return this;
	}

	/** Call from doInBackground: the values reach onProgressUpdate on the main thread. */
	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {
			// Code 2 carries progress values and code 1 a result; the handler must use the same
			// codes. Progress is dropped once cancel has been called.
			HANDLER.obtainMessage(2, new TaskMessage(this, values)).sendToTarget();
		}
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so a result that still arrives goes to
		// onCancelled.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	Result postResult(Result result) {
		// Wrapped in a one-element array so results and progress both fit TaskMessage.values.
		HANDLER.obtainMessage(1, new TaskMessage(this, new Object[] { result })).sendToTarget();
		return result;
	}

	void postResultIfNeeded(Result result) {
		if (!started.get()) {
			postResult(result);
		}
	}

	void finish(Result result) {
		// Exactly one of the two callbacks runs; cancellation wins even when a result was
		// computed.
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
	}
}
