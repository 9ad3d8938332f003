/*
 * Sends orders through YxMainAct.pay for each pay_type and drives the pay demo screen, under
 * Robolectric. Before each check the game activity is built, the old debug log is deleted and
 * debugging is turned on, so the log file holds only that check's lines. Afterwards debugging and
 * both paid switches are turned off again, since they are set through static calls.
 * Purchase.setPaid and PayHelper.setPaid choose between the refused path and the paid path.
 * Whatever reaches the game is read from UnityPlayer's log tag through YxMainActTest.logs.
 */
package com.yx.sunnykitty;

import static com.yx.sunnykitty.YxMainActTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.AlsaRex.extend.YxCons;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.utiltools.ResourceTool;
import com.unity3d.player.UnityPlayer;
import com.welravia.inapppaylib.PayHelper;
import com.welravia.inapppaylibdemo.MainActivity;

import java.io.File;
import java.nio.file.Files;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import valdador.IAPHandler;
import valdador.IAPListener;
import valdador.YxYidong;

/** The carriers' payments from the game activity, and the pay demo screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The message the game receives after a successful payment; %s is filled with the pay_type.
	 */
	private static final String MSG_FROM_PLAT = "Global.MsgFromPlat({\"plat\":\"android\",\"m\":\"p\",\"cmd\":\"mm\",\"pay_type\":\"%s\"})";

	private YxMainAct act;

	@Before
	public void launch() {
		act = Robolectric.buildActivity(YxMainAct.class).setup().get();
		new File(YxCons.STR_GAME_PATH + "Java.yxlog").delete();
		act.isDebug(true);
	}

	@After
	public void unpaid() {
		YxCons.isOnDebug = false;
		Purchase.setPaid(false);
		PayHelper.setPaid(false);
	}

	/**
	 * item_id and user_id join into the trade id u7_42, and product_id is the code that the
	 * carrier bridges report.
	 */
	private static String order(String payType) {
		return "{pay_type:'" + payType + "', item_id:'42', item_name:'金币', item_des:'一袋金币', price:6,"
				+ " user_id:'u7', product_id:'30000800000101'}";
	}

	/**
	 * Idling runs the work that pay posted to the main looper, so its results exist before any
	 * assertion.
	 */
	private void pay(String json) throws JSONException {
		act.pay(json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String debugLog() throws Exception {
		return new String(Files.readAllBytes(new File(YxCons.STR_GAME_PATH + "Java.yxlog").toPath()), "UTF-8");
	}

	@Test
	public void mmOrderIsRefusedUnpaidAndReachesTheGameWhenPaid() throws Exception {
		// When unpaid, the debug log records the reason for BILL_UNPAID and the game gets nothing.
		// When paid, the log holds the pay code and trade id, and the game gets the message for
		// pay_type 2.
		pay(order("2"));
		assertTrue(debugLog().contains("订购结果：" + Purchase.getReason(Purchase.BILL_UNPAID)));
		assertTrue(logs(UnityPlayer.TAG).isEmpty());

		Purchase.setPaid(true);
		pay(order("2"));
		assertTrue(debugLog().contains("Paycode:30000800000101,tradeID:u7_42"));
		assertEquals(String.format(MSG_FROM_PLAT, "2"), logs(UnityPlayer.TAG).get(0));
	}

	@Test
	public void anMmSuccessWithoutAResultMapSendsTheGameNothing() {
		// The listener is called directly with a null result map, and nothing is passed on to the
		// game.
		new IAPListener(new YxYidong(), new IAPHandler(new YxYidong())).onBillingFinish("1090003", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs(UnityPlayer.TAG).isEmpty());
	}

	@Test
	public void unicomOrderStartsTheUnicomPayScreen() throws Exception {
		pay(order("1"));
		ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ResourceTool.SDK_DATA_REQ, started.requestCode);
		assertEquals(UnicomWoOpenPaymentMainActivity.class.getName(), started.intent.getComponent().getClassName());
		Bundle extras = started.intent.getExtras();
		assertEquals("YOUR_APP_ID", extras.getString("appid"));
		assertEquals("30000800000101", extras.getString("goodid"));
		assertEquals("6", extras.getString("goodprice"));
		// A price of 6 with a count of 1 is expected to give an amount of 6.
		assertEquals("1", extras.getString("goodcount"));
		assertEquals("6", extras.getString("goodamount"));
		// The developer pay id is u7_42 followed by 36 characters of hex digits and dashes, the
		// shape of a UUID string.
		assertTrue(extras.getString("devloperpayid").matches("u7_42_[0-9a-f-]{36}"));
	}

	@Test
	public void telecomPayShowsTheRefusalUnpaidAndReachesTheGameWhenPaid() throws Exception {
		// When unpaid, a refusal toast appears and the game gets nothing. When paid, the log holds
		// the pay code and trade id, and the game gets the message for pay_type 3.
		pay(order("3"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未付费"));
		assertTrue(logs(UnityPlayer.TAG).isEmpty());

		PayHelper.setPaid(true);
		pay(order("3"));
		assertTrue(debugLog().contains("30000800000101 u7_42"));
		assertEquals(String.format(MSG_FROM_PLAT, "3"), logs(UnityPlayer.TAG).get(0));
	}

	@Test
	public void aPayRequestWithoutItsItemIdOrdersNothing() {
		Purchase.setPaid(true);
		// With item_id missing, the JSONException escapes pay, and no message reaches the game
		// even though the account is set to paid.
		assertThrows(JSONException.class, () -> pay("{pay_type:'2', item_name:'金币', item_des:'', price:6,"
				+ " user_id:'u7', product_id:'30000800000101'}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs(UnityPlayer.TAG).isEmpty());
	}

	@Test
	public void payDemoButtonsPayAndShowTheResultAndClosingQuitsThePaySession() {
		ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
		// The first child of the content view holds the buttons: the first button pays and is
		// refused while unpaid, and the second button succeeds once paid.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) demo.get().findViewById(android.R.id.content)).getChildAt(0);

		buttons.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未付费"));

		PayHelper.setPaid(true);
		buttons.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		assertEquals("支付成功 90006469 hkajsd", ShadowToast.getTextOfLatestToast());

		// Once the screen is destroyed, a click gets a different toast, which shows the pay
		// session ended along with the screen.
		demo.pause().stop().destroy();
		buttons.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付未初始化", ShadowToast.getTextOfLatestToast());
	}
}
