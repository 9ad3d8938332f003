package com.AlsaRex.extend.Utils;

/**
 * The caller's callback for SdkHttpTask, called on the UI thread.
 */
public interface SdkHttpListener {

	/** @param response the response body, or null when there is none */
	void onResponse(String response);
}
