package com.netlib.http.util;

import android.util.Log;

/** Stand-in for the network library's error log (the library can't be had here): the Android log. */
public class ErrorLog {

	public static final String TAG = "ErrorLog";

	public static void log(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}

	public static void logThrowable(Throwable throwable) {
		Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
	}
}
