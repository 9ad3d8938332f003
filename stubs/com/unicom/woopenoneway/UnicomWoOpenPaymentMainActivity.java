package com.unicom.woopenoneway;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unicom pay screen (the SDK can't be had here). Billing is not rebuilt: it
 * answers unpaid by finishing at once with RESULT_CANCELED.
 */
public class UnicomWoOpenPaymentMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
