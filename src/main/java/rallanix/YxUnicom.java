/*
 * Launches an external payment activity for one purchase described by a JSON order. onCreate must
 * be called first, because pay reads the stored activity and app id inside a runnable posted to
 * the UI thread. The payment result comes back through the host activity's onActivityResult, not
 * through this class.
 */
package rallanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.utiltools.DataTool;
import com.unicom.woopenoneway.utiltools.ResourceTool;

import org.json.JSONException;
import org.json.JSONObject;

public class YxUnicom {

	public Activity activity;
	private String appid = "YOUR_APP_ID";
	private static final String TAG = "YxUnicom";


	public void onCreate(Activity activity, String appId) {

		this.activity = activity;

		this.appid = appId;
	}

	public void pay(JSONObject json) throws JSONException {

		String order_id = json.getString("item_id");
		String item_name = json.getString("item_name");
		String item_des = json.getString("item_des");
		final int price = json.getInt("price");
		String user = json.getString("user_id");
		final String productId = json.getString("product_id");
		// For example, user_id "u7" and item_id "42" give "u7_42". Any missing key makes the
		// getters above throw JSONException before anything is posted.
		final String orderId = user + "_" + order_id;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 创建Intent对象, 参数一是Context，参数二是需要启动的Activity
				Intent intent = new Intent(activity, UnicomWoOpenPaymentMainActivity.class);
				// 设定需要传递的参数
				Bundle bundle = new Bundle();
				bundle.putString("appid", appid);
				bundle.putString("goodid", productId);
				bundle.putString("goodprice", String.valueOf(price));
				// The count is fixed at 1, so goodamount always equals goodprice; a price of 600
				// sends "600" for both.
				bundle.putString("goodcount", "1");
				bundle.putString("goodamount", String.valueOf(price));
				bundle.putString("access_token", "");
				// 交易流水号：订单号加UUID
				devloperpayid = orderId + "_" + DataTool.getUUID();
				bundle.putString("devloperpayid", devloperpayid);
				
				
				// 设定Intent对象需要传递的数据
				intent.putExtras(bundle);

				// 启动支付Activity
				activity.startActivityForResult(intent, ResourceTool.SDK_DATA_REQ);
			}
		});
		


	}
	/**
	 * This is static, so all instances share it, and it holds the last transaction id written by
	 * pay.
	 */
	private static String devloperpayid = "123456789";
	
}
