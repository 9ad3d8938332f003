package com.welravia.inapppaylib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.welravia.inapppaylib.bean.response.BaseResponse;

import java.util.UUID;

/**
 * Stand-in for the telecom in-app pay library, which can't be had here. Billing is not rebuilt:
 * every pay answers unpaid (what 293), unless a test calls setPaid(true) (what 292, with a trade
 * id).
 */
public class PayHelper {

	public static final int PAY_OK = 292;
	public static final int PAY_FAILED = 293;

	private static PayHelper instance;
	private static boolean paid = false;

	private String appId;

	public static synchronized PayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PayHelper();
		}
		return instance;
	}

	/** For tests only: makes the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void init(String appId, String appSecret) {
		this.appId = appId;
	}

	/** Nothing here waits: the answer comes at once. */
	public void settimeout(int millis) {
	}

	public void pay(Activity activity, String productCode, Handler handler, String data) {
		BaseResponse response;
		int what;
		if (appId == null) {
			what = PAY_FAILED;
			response = new BaseResponse(String.valueOf(what), "支付未初始化", null);
		} else if (!paid) {
			what = PAY_FAILED;
			response = new BaseResponse(String.valueOf(what), "未付费：计费服务的替身不收费", null);
		} else {
			what = PAY_OK;
			response = new BaseResponse(String.valueOf(what), "支付成功 " + productCode + " " + data,
					UUID.randomUUID().toString());
		}
		handler.obtainMessage(what, response).sendToTarget();
	}

	/** Ends the session: pay answers "not initialised" until init is called again. */
	public void quitPay() {
		appId = null;
	}
}
