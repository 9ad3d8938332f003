/*
 * Receives callbacks from the purchase SDK and reports their outcomes. Billing results become a
 * summary string built from the order info map. On a success code with a non-null map, that string
 * is posted to IAPHandler as BILL_FINISH, which notifies the game. Both the billing and the query
 * callback end by dismissing the progress dialog held by YxYidong.
 */
package valdador;

import android.os.Message;
import android.util.Log;

import com.AlsaRex.extend.YxTool;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private YxYidong yxYidong = null;
	private IAPHandler iapHandler;
	private final String TAG = "IAPListener";

	public IAPListener(YxYidong yxYidong, IAPHandler iapHandler) {
		this.yxYidong = yxYidong;
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
	}

	public void onBeforeDownload() {
	}

	public void onBillingFinish(String code, HashMap orderInfo) {

		YxTool.log(TAG, "billing finish, status code = " + code);

		String result = "订购结果：订购成功";
		Message message = this.iapHandler.obtainMessage(IAPHandler.BILL_FINISH);
		// Any of these three status codes counts as success. Any other code is turned into
		// readable text by Purchase.getReason and only logged, so the game gets no message.
		if ("1030000".equals(code) || "1020000".equals(code) || "1090003".equals(code)) {

			if (orderInfo != null) {

				String leftday = (String) orderInfo.get("LeftDay");

				// Each optional field is appended only when it is present and not blank; for
				// example, a LeftDay of "30" adds ",剩余时间 ： 30".
				if ((leftday != null) && (leftday.trim().length() != 0))
					result = result + ",剩余时间 ： " + leftday;
				String orderID = (String) orderInfo.get("OrderId");

				if ((orderID != null) && (orderID.trim().length() != 0))
					result = result + ",OrderID ： " + orderID;
				String paycode = (String) orderInfo.get("Paycode");

				if ((paycode != null) && (paycode.trim().length() != 0)) {
					result = result + ",Paycode:" + paycode;
				}
				String tradeID = (String) orderInfo.get("TradeID");

				if ((tradeID != null) && (tradeID.trim().length() != 0)) {
					result = result + ",tradeID:" + tradeID;
				}
				String ordertype = (String) orderInfo.get("OrderType");

				if ((ordertype != null) && (ordertype.trim().length() != 0)) {
					result = result + ",ORDERTYPE:" + ordertype;
				}

				// The message is sent only inside the null check, so a success code with a null
				// map still logs the result but notifies nothing.
				message.obj = result;
				message.sendToTarget();
			}

		}else{
			result = "订购结果：" + Purchase.getReason(code);

		}

		yxYidong.dismissProgressDialog();
		YxTool.log(TAG, result);
	}

	public void onInitFinish(String code) {
		YxTool.log(TAG, "Init finish, status code = " + code);
	}

	public void onQueryFinish(String code, HashMap orderInfo) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "查询成功,该商品已购买";
		this.iapHandler.obtainMessage(IAPHandler.QUERY_FINISH);
		// Query success is recognized by a single code, and the result is only printed rather than
		// forwarded to the handler.
		if ("1050000".equals(code)) {
			// On 1050000 a null map would throw here, since orderInfo is not checked.
			String leftday = (String) orderInfo.get("LeftDay");

			if ((leftday != null) && (leftday.trim().length() != 0))
				result = result + ",剩余时间 ： " + leftday;
			String orderID = (String) orderInfo.get("OrderId");

			if ((orderID != null) && (orderID.trim().length() != 0))
				result = result + ",OrderID ： " + orderID;
			String paycode = (String) orderInfo.get("Paycode");

			if ((paycode != null) && (paycode.trim().length() != 0))
				result = result + ",Paycode:" + paycode;
		}
		else {
			result = "查询结果：" + Purchase.getReason(code);

		}

		System.out.println(result);
		yxYidong.dismissProgressDialog();
	}

	public void onUnsubscribeFinish(String code) {
	}

}
