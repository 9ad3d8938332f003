package com.netlib.http.request.listener;

/** Stand-in for the network library's progress callback (the library can't be had here). */
public interface ProgressListener {

	/** written bytes of total; total is -1 when the length is unknown. */
	void onProgress(long written, long total);
}
