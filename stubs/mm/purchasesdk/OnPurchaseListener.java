package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM billing SDK's callback interface (the SDK can't be had here): the results
 * that Purchase reports.
 */
public interface OnPurchaseListener {

	void onInitFinish(String code);

	void onBillingFinish(String code, HashMap orderInfo);
}
