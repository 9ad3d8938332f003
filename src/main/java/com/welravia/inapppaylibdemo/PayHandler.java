package com.welravia.inapppaylibdemo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welravia.inapppaylib.bean.response.BaseResponse;

/**
 * Shows each pay result of the demo screen as a toast of the response's message.
 */
public class PayHandler extends Handler {

	private final Activity activity;

	public PayHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a BaseResponse or null; any other type throws ClassCastException, and
		// null shows no toast.
		BaseResponse resp = (BaseResponse) msg.obj;
		if (resp != null) {
			Toast.makeText(activity, resp.getRes_message(), Toast.LENGTH_SHORT).show();
		}
	}
}
