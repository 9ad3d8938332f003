/*
 * Demo activity that sets up the PayHelper singleton when created, starts payments with it, and
 * calls quitPay when destroyed.
 */
package com.welravia.inapppaylibdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welravia.inapppaylib.PayHelper;
import com.yx.sunnykitty.R;

public class MainActivity extends Activity {
	private Handler handler = new PayHandler(this);
	private PayHelper payHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);
		payHelper = PayHelper.getInstance(this);
		payHelper.init("YOUR_APP_ID",
				"YOUR_APP_SECRET");
		payHelper.settimeout(10 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayHelper.getInstance(this).quitPay();
	}

	public void onPay(View view) {
		// onPay and onMonthPay differ only in the code string; both report to the same PayHandler,
		// which is built with this activity.
		payHelper.pay(this, "90006468", handler, "hkajsd");
	}

	public void onMonthPay(View view) {
		payHelper.pay(this, "90006469", handler, "hkajsd");
	}
}
