package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the MM billing SDK, which can't be had here. Billing is not rebuilt: every order
 * answers unpaid, unless a test calls setPaid(true).
 */
public class Purchase {

	public static final String INIT_OK = "100";
	public static final String BILL_OK = "1020000";
	public static final String BILL_UNPAID = "1020001";

	private static Purchase instance;
	private static boolean paid = false;

	private String appId;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: makes the next orders succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, String tradeId, boolean thisIsUnused,
			OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(BILL_UNPAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("OrderId", appId + "-" + UUID.randomUUID());
		result.put("Paycode", paycode);
		result.put("TradeID", tradeId);
		listener.onBillingFinish(BILL_OK, result);
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code)) {
			return "初始化成功";
		} else if (BILL_OK.equals(code)) {
			return "订购成功";
		} else if (BILL_UNPAID.equals(code)) {
			return "未付费：计费服务的替身不收费";
		}
		return "未知结果码 " + code;
	}
}
