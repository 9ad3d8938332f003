/*
 * Drives the launched game activity through each call the Unity side makes, under Robolectric. The
 * effects are checked through shadows: started intents and their request codes, dialogs, toasts,
 * and the messages logged under FlurryAgent's and UnityPlayer's tags. Before each check, the debug
 * switch and the saved photo path are reset and external storage is marked as mounted, because
 * those statics outlive a check and the storage state decides where the game path goes. Photo
 * flows click an item in the latest dialog, then feed results back with receiveResult to step from
 * camera or gallery to the crop and on to the game.
 */
package com.yx.sunnykitty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.AlsaRex.extend.YxCons;
import com.AlsaRex.extend.YxPhoto;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each call as the Unity side makes it on the launched game activity. */
@RunWith(RobolectricTestRunner.class)
public class YxMainActTest {

	private ActivityController<YxMainAct> controller;
	private YxMainAct act;

	@Before
	public void launch() {
		YxCons.isOnDebug = false;
		YxPhoto.picFilePath = "";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(YxMainAct.class).setup();
		act = controller.get();
	}

	/**
	 * Package-visible and static so PayTest can read the same logs. It keeps only the message text
	 * of each entry under that tag.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Idles first, so a dialog posted to the main looper is shown before its item is clicked.
	 */
	private void clickLatestDialogItem(int index) {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	@Test
	public void launchStartsTheAnalyticsSessionAndStopEndsIt() {
		assertTrue(logs(FlurryAgent.TAG).contains("onStartSession YOUR_FLURRY_KEY"));
		// Pausing and stopping the activity is what ends the analytics session.
		controller.pause().stop();
		assertTrue(logs(FlurryAgent.TAG).contains("onEndSession"));
	}

	@Test
	public void debugLogIsWrittenOnlyWhileDebuggingIsOn() throws Exception {
		File log = new File(YxCons.STR_GAME_PATH + "Java.yxlog");
		log.delete();
		// While debugging is off nothing is written, not even the file. After isDebug(true) the
		// file holds the launch line and the later url, but not the earlier one.
		act.baseUrl("http://127.0.0.1/before");
		assertFalse(log.exists());

		act.isDebug(true);
		act.baseUrl("http://127.0.0.1/game");
		assertEquals("http://127.0.0.1/game", YxCons.baseUrl);
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("Launch application."));
		assertTrue(text.contains("YxBaseAct: [baseUrl] http://127.0.0.1/game"));
		assertFalse(text.contains("before"));
	}

	@Test
	public void analyticsCallsReachFlurry() {
		// The gender flag true is logged as setGender 1, and the user id is also kept in uId.
		act.userInfo("u7", 3, true);
		act.markEvt("win");
		act.markErr("e1", "net", "timeout");
		act.addMarkParam("level", "3");
		// markParam sends the parameters gathered by addMarkParam along with the event, logged as
		// {level=3}.
		act.markParam("level_up");

		List<String> flurry = logs(FlurryAgent.TAG);
		assertTrue(flurry.containsAll(Arrays.asList("setUserId u7", "setAge 3", "setGender 1", "logEvent win",
				"onError e1 net timeout", "logEvent level_up {level=3}")));
		assertEquals("u7", act.uId);
	}

	@Test
	public void deviceFacts() {
		// Three fields joined by underscores: a number, a boolean and a number.
		assertTrue(act.getMemInfo().matches("\\d+_(true|false)_\\d+"));
		assertEquals(act.getFilesDir().getPath(), act.getWriteFileDir());
		assertEquals(Environment.getExternalStorageDirectory() + "/", act.GetExternalStorageDirectory());
		assertTrue(act.hasSDCard());

		// Granted so that the device id and the subscriber id can be read.
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = act.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("A0000012345678");
		shadowOf(tm).setSubscriberId("460001234567890");
		assertEquals("A0000012345678", act.getMeid());
		// A device id made of all zeros is passed over in favour of the subscriber id. With that
		// id null as well, the result is empty.
		shadowOf(tm).setDeviceId("000000000000000");
		assertEquals("460001234567890", act.getMeid());
		shadowOf(tm).setSubscriberId(null);
		assertEquals("", act.getMeid());
	}

	@Test
	public void headPhotoFromCameraIsCroppedAndItsPathReachesTheGame() {
		String path = act.getFilesDir() + "/head/me.jpg";
		// The camera item starts a capture with request code 3022 and has already created the
		// file's parent folder.
		act.GetPhotoImg(path);
		clickLatestDialogItem(0);
		ShadowActivity shadow = shadowOf(act);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(3022, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertTrue(new File(path).getParentFile().isDirectory());

		// The camera result leads to a crop with request code 3024 of that same file, 400 wide
		// when no size is given. The crop result then sends the path to the game.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(3024, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(new File(path)), crop.intent.getData());
		assertEquals(400, crop.intent.getIntExtra("outputX", 0));

		shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(logs(UnityPlayer.TAG).contains("Global.CallbackLocalImgPath(" + path + ")"));
	}

	@Test
	public void galleryAndCameraPhotosAreCroppedToTheAskedSizeAndAGalleryResultWithoutDataIsIgnored() {
		act.GetPhoto(act.getFilesDir() + "/pic/p.jpg", "300", "200");
		clickLatestDialogItem(1);
		ShadowActivity shadow = shadowOf(act);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(3025, gallery.requestCode);

		// A gallery result without data starts no crop at all.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, null);
		assertNull(shadow.getNextStartedActivityForResult());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// With data, the picked uri itself is cropped, to the 300 by 200 parsed from the string
		// arguments.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(3024, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		assertEquals(200, crop.intent.getIntExtra("outputY", 0));

		// A camera shot is cropped to the asked size too.
		act.GetPhoto(act.getFilesDir() + "/pic/p.jpg", "300", "200");
		clickLatestDialogItem(0);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadow.getNextStartedActivityForResult();
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		assertEquals(200, crop.intent.getIntExtra("outputY", 0));
	}

	@Test
	public void screenshotItemTellsTheGameAndScreenshotAndEditedImagesAreCropped() {
		String path = act.getFilesDir() + "/pic/shot.jpg";
		act.GetPhoto(path, "300", "200");
		// The third dialog item hands the path to the game's screenshot-menu callback.
		clickLatestDialogItem(2);
		assertTrue(logs(UnityPlayer.TAG).contains("Global.CallbackClickScreenShotMenu(" + path + ")"));

		// The named file is cropped as a file uri, with the same request code 3024.
		act.CropScreenShot("/sdcard/shot.png");
		ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(3024, crop.requestCode);
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), crop.intent.getData());

		String edited = act.getFilesDir() + "/pic/edited.jpg";
		// The source is cropped to 120 by 80 and written through EXTRA_OUTPUT to the edited path,
		// which is also the path the game gets back.
		act.EditImg("/sdcard/src.png", edited, "120", "80");
		crop = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(3024, crop.requestCode);
		assertEquals(120, crop.intent.getIntExtra("outputX", 0));
		assertEquals(Uri.fromFile(new File(edited)), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(logs(UnityPlayer.TAG).contains("Global.CallbackLocalImgPath(" + edited + ")"));
	}

	@Test
	public void withoutAnSdCardTheGamePathMovesAndTheCameraShowsAToast() {
		// The storage state is set before a new activity is built, because the game path is chosen
		// at launch and moves under the internal files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		act = Robolectric.buildActivity(YxMainAct.class).setup().get();
		assertEquals(act.getFilesDir().getPath() + "/SunnyPuppies/", YxCons.STR_GAME_PATH);

		act.GetPhotoImg(act.getFilesDir() + "/head/me.jpg");
		clickLatestDialogItem(0);
		// Without external storage the camera item starts nothing and shows the no-SD-card toast
		// instead.
		assertNull(shadowOf(act).getNextStartedActivityForResult());
		assertEquals(act.getString(R.string.NoSDCard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteSendsByEmailOrSms() {
		// Item 0 sends email through a chooser that wraps ACTION_SEND, with the address, subject
		// and text taken from string resources.
		act.inviteFrd();
		clickLatestDialogItem(0);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(act.getString(R.string.email_address), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(act.getString(R.string.email_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(act.getString(R.string.email_content), email.getStringExtra(Intent.EXTRA_TEXT));

		act.inviteFrd();
		// Item 1 opens an SMS to the resource address, with the text in sms_body.
		clickLatestDialogItem(1);
		Intent sms = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + act.getString(R.string.sms_address), sms.getDataString());
		assertEquals(act.getString(R.string.sms_content), sms.getStringExtra("sms_body"));
	}

	@Test
	public void chkBusiAndSendMsgToGameReachTheGame() {
		act.chkBusi();
		act.sendMsgToGame("Player", "OnHit", "5");
		// Each message reaches the game as Object.Method(arg) in call order, and chkBusi sends
		// DoChkBusi(1) to Global.
		assertEquals(Arrays.asList("Global.DoChkBusi(1)", "Player.OnHit(5)"), logs(UnityPlayer.TAG));
	}

	@Test
	public void openMarketOpensTheStorePage() {
		act.openMarket();
		Intent market = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The store uri carries the app's own package name as its id.
		assertEquals("market://details?id=com.yx.sunnykitty", market.getDataString());
	}
}
