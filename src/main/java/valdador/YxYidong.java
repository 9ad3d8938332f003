/*
 * Wraps the purchase SDK. onCreate wires an IAPHandler and an IAPListener to this object, stores
 * the shared Purchase instance in a static field, and initializes it with the app credentials,
 * printing rather than rethrowing any failure. pay then places a one-unit order on the UI thread
 * and reports results to the same listener.
 */
package valdador;

import android.app.Activity;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class YxYidong {

	public Activity activity;
	private static final String TAG = "YxYidong";
	private IAPListener mListener;

	/**
	 * This is static, so every instance shares the last Purchase set by onCreate; pay checks it
	 * for null before ordering.
	 */
	public static Purchase purchase;

	public void onCreate(Activity activity, String appId, String appKey) {

		this.activity = activity;
		
		
		IAPHandler iapHandler = new IAPHandler(this);

		mListener = new IAPListener(this, iapHandler);
		
		YxYidong.purchase = Purchase.getInstance();
		
		try {
			YxYidong.purchase.setAppInfo(appId, appKey);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			YxYidong.purchase.init(activity, this.mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void pay(JSONObject json) throws JSONException {

		String order_id = json.getString("item_id");
		String item_name = json.getString("item_name");
		String item_des = json.getString("item_des");
		int price = json.getInt("price");
		String user = json.getString("user_id");
		final String productId = json.getString("product_id");

		final String orderId = user + "_" + order_id;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (null == purchase) {
					Toast.makeText(activity, "支付失败 请确认我们游戏是否允许发短信（权限管理-晴天小狼2-权限-发送短信-允许）", Toast.LENGTH_LONG).show();
					return;
				}
				showProgressDialog();

				try {
					// The quantity is fixed at 1, and the outcome arrives later in
					// IAPListener.onBillingFinish.
					purchase.order(activity, productId, 1, orderId, false, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void dismissProgressDialog() {
	}

	private void showProgressDialog() {
	}

}
