/*
 * Connects an in-app payment helper to a Unity scene. onCreate stores the activity and initialises
 * the helper, and it must run before pay, which uses both. pay reads the purchase fields from JSON
 * and starts the purchase on the UI thread. The handler then receives the result: code 292 sends a
 * fixed JSON message to the Unity object "Global", and any other code shows the response message
 * as a toast.
 */
package vellevia;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.AlsaRex.extend.YxTool;
import com.welravia.inapppaylib.PayHelper;
import com.welravia.inapppaylib.bean.response.BaseResponse;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class YxDianxin {
	private static final String TAG = "YxDianxin";
	
	public Activity activity;
    private PayHelper payHelper; 

	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj may be null, in which case both the toast and the log are skipped.
            BaseResponse resp = (BaseResponse) msg.obj;
            switch (msg.what) {
                case 292:
                	UnityPlayer.UnitySendMessage("Global", "MsgFromPlat", "{\"plat\":\"android\",\"m\":\"p\",\"cmd\":\"mm\",\"pay_type\":\"3\"}");
                	// 平台处理成功，不代表扣费一定成功，最终以是否有收到道具为准
                    break;
                default :
                	if (resp != null) {
                        Toast.makeText(activity, resp.getRes_message(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            
            if (resp != null) {
				YxTool.log(TAG,  "pay result" 
						+ " getRes_message: " + resp.getRes_message()
						+ ", code:" + resp.getRes_code()
						+ ", tradeId:" + resp.getTrade_id());
            }
        }
    };
	
	public void onCreate(Activity act, String appId, String appKey) {
		this.activity = act;
		payHelper = PayHelper.getInstance(act);
		payHelper.init(appId, appKey);
	}
	
	public void onDestroy() {
    	PayHelper payHelper = PayHelper.getInstance(activity);
        payHelper.quitPay();
	}
	
	public void pay(final JSONObject o) throws JSONException {
		// A missing key throws JSONException here, before any payment starts.
		String itemId = o.getString("item_id");
		String itemName = o.getString("item_name");
		String itemDesc = o.getString("item_des");
		int originPrice = o.getInt("price");
		
		String appuserId = o.getString("user_id");
		final String productId = o.getString("product_id");
		// Passed to the helper as extra data, so user "u1" and item "7" give "u1_7".
		final String data = appuserId + "_" + itemId;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                payHelper.pay(activity, productId, handler, data);
			}
		});
	}
}
