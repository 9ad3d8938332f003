/*
 * Static front end for FlurryAgent analytics: each method logs its call through YxTool.log under
 * one tag, then forwards to FlurryAgent. Events with parameters take two steps: addMarkParam calls
 * fill a shared static map, and a following markParam sends that map with the event name and then
 * clears it.
 */
package com.AlsaRex.flurry;

import android.content.Context;

import com.AlsaRex.extend.YxTool;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class YxFlurry {
	private static final String TAG = "YxFlurry";
	/**
	 * Shared by all callers, and null until the first addMarkParam call.
	 */
	private static Map<String, String> param;
	
	public static void onStart(Context ctx, String key) {
		YxTool.log(TAG, "[onStart]");
		FlurryAgent.setReportLocation(false);
        FlurryAgent.setContinueSessionMillis(5000);
        FlurryAgent.onStartSession(ctx, key);
	}
	
	public static void onStop(Context ctx) {
		YxTool.log(TAG, "[onStop]");
		FlurryAgent.onEndSession(ctx);
	}
	
	public static void setUserInfo(String userId, int age, boolean male) {
		YxTool.log(TAG, "[setUserInfo] id: " + userId + ", lv: " + age + ", isBoy: " + male);
		FlurryAgent.setUserId(userId);
		FlurryAgent.setAge(age);
		FlurryAgent.setGender(male ? (byte) 1 : (byte) 0);
	}
	
	public static void markErr(String key, String msg, Object clazz) {
		String cls = clazz.toString();
		YxTool.log(TAG, "[markErr] errId: " + key + ", msg: " + msg + ", class: " + cls);
		FlurryAgent.onError(key, msg, cls);
	}
	
	public static void markEvt(String evt) {
		YxTool.log(TAG, "[markEvt] " + evt);
		FlurryAgent.logEvent(evt);
	}
	
	public static void markParam(String evt) {
		YxTool.log(TAG, "[markParam] " + evt);
		FlurryAgent.logEvent(evt, param);
		// The map is cleared rather than dropped, so the next addMarkParam reuses it.
		if(param != null) param.clear();
	}
	
	public static void addMarkParam(String key, Object obj) {
		YxTool.log(TAG, "[addMarkParam] key: " + key + ", val: " + obj);
		if(param == null) param = new HashMap<String, String>();
		// obj must be non-null because toString is called on it; a repeated key overwrites the
		// earlier value.
		param.put(key, obj.toString());
	}

}
