package com.yx.sunnykitty;

import android.os.Bundle;

import com.AlsaRex.extend.YxBaseAct;
import com.AlsaRex.extend.YxTool;

import org.json.JSONException;
import org.json.JSONObject;

import rallanix.YxUnicom;
import valdador.YxYidong;
import vellevia.YxDianxin;

/**
 * 游戏主界面: the launcher activity, with the three carriers' pay bridges.
 */
public class YxMainAct extends YxBaseAct {

	private static final String TAG = "YxMainAct";

	private YxUnicom unicom = new YxUnicom();
	private YxYidong yidong = new YxYidong();
	private YxDianxin dianxin = new YxDianxin();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unicom.onCreate(this, "YOUR_APP_ID");
		yidong.onCreate(this, "YOUR_APP_ID", "YOUR_APP_KEY");
		dianxin.onCreate(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dianxin.onDestroy();
	}

	@Override
	public String getFlurryKey() {
		return "YOUR_FLURRY_KEY";
	}

	/**
	 * Called by the Unity side: "pay_type" names the carrier, "1" Unicom, "2" MM, "3" Telecom, the
	 * codes that the results carry back.
	 */
	public void pay(String json) throws JSONException {
		YxTool.log(TAG, "[pay] " + json);
		JSONObject o = new JSONObject(json);
		// getString throws JSONException when pay_type is missing, so the exception reaches the
		// caller and nothing is ordered.
		String payType = o.getString("pay_type");
		if ("1".equals(payType)) {
			unicom.pay(o);
		} else if ("2".equals(payType)) {
			yidong.pay(o);
		} else if ("3".equals(payType)) {
			dianxin.pay(o);
		} else {
			// Any other code orders nothing; it is logged only while debugging, and the game gets
			// no reply.
			YxTool.log(TAG, "[pay] unknown pay_type " + payType);
		}
	}
}
