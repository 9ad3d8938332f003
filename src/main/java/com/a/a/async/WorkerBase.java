package com.a.a.async;

import java.util.concurrent.Callable;

/**
 * A raw Callable, so call returns Object; params are set before the call runs.
 */
abstract class WorkerBase implements Callable {

	// the params handed to BackgroundTask.execute
	Object[] params;
}
