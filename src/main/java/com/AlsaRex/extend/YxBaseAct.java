/*
 * An abstract Unity activity that exposes public methods for analytics, photo picking and
 * cropping, friend invites and shutdown. onCreate builds the YxPhoto and EMailSMS helpers and
 * registers itself with YxTool. When external storage is not mounted, it points the game path at
 * the internal files directory. onStart starts YxFlurry only when getFlurryKey returns a non-empty
 * key. Photo requests go out through YxPhoto and return in onActivityResult: codes 3022 and 3025
 * lead to a crop started with 3024, and 3024 sends YxPhoto.picFilePath to the Unity object Global.
 * finish only moves the task to the background; exit is the path that ends the process.
 */
package com.AlsaRex.extend;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.AlsaRex.extend.camera.CropImageIntentBuilder;
import com.AlsaRex.flurry.YxFlurry;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

/**
 * 基础类，
 * Flurry传入 其它 isDebug
 * 上传 getMemInfo,baseUrl,userInfo,markErr,markEvt,markParam,addMarkParam
 * 关于 openMarket
 */
public abstract class YxBaseAct extends UnityPlayerActivity {

	private static final String TAG = "YxBaseAct";

	/**
	 * One instance is reused; each getMemInfo call refills it in place.
	 */
	private ActivityManager.MemoryInfo memInfo;
	public String uId;
	private EMailSMS emailSMS = null;

	// 实现图片
	public YxPhoto mpt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		YxTool.log(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Both helpers build dialogs and a Handler in their constructors, so they are created here
		// on the main thread.
		mpt = new YxPhoto(this);

		uId = "";

		emailSMS = new EMailSMS(this);

		// STR_GAME_PATH is replaced with a folder under getFilesDir() only when storage is not
		// mounted; otherwise its existing value stays.
		if (!hasSDCard()) {
			YxCons.STR_GAME_PATH = getWriteFileDir() + "/SunnyPuppies/";
		}

		memInfo = new ActivityManager.MemoryInfo();

		YxTool.setDeftContext(this);

	} // onCreate

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
		String flurryKey = getFlurryKey();
		// A null or empty key skips the Flurry start, and any exception from it is swallowed so
		// startup continues. onStop calls YxFlurry.onStop without this check.
		if (flurryKey != null && !("").equals(flurryKey)) {
			try {
				YxFlurry.onStart(this, flurryKey);
			} catch (Exception e) {}
		}
	} 

	public String getMemInfo() {
		ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));  
		am.getMemoryInfo(memInfo);
		// The result joins available memory, the low-memory flag and the JVM total heap with
		// underscores, for example "123456789_false_4194304".
		return (memInfo.availMem + "_" + memInfo.lowMemory + "_" + Runtime.getRuntime().totalMemory());
	}

	public abstract String getFlurryKey();

	@Override
	protected void onStop() {
		super.onStop();
		YxFlurry.onStop(this);
	}

	public void isDebug(boolean value) {
		YxCons.isOnDebug = value;
		YxTool.logLaunchApp();
	}

	public String GetExternalStorageDirectory(){
		return Environment.getExternalStorageDirectory().toString() + "/";
	}

	public void baseUrl(String url) {
		YxTool.log(TAG, "[baseUrl] " + url);
		YxCons.baseUrl = url;
	}

	public void userInfo(String uId, int lv, boolean sex) {
		YxFlurry.setUserInfo(uId, lv, sex);
		// The id is kept on the activity in the public uId field after it is passed to Flurry.
		this.uId = uId;
	}

	public void markErr(String errId, String type, String msg) {
		YxFlurry.markErr(errId, type, msg);
	}

	public void markEvt(String evt) {
		YxFlurry.markEvt(evt);
	}

	public void markParam(String evt) {
		YxFlurry.markParam(evt);
	}

	public void addMarkParam(String key, String param) {
		YxFlurry.addMarkParam(key, param);
	}

	// 实现图片--------------------------
	public void GetPhotoImg(String strFullPath){
        // Uses a fixed 400 by 400 size. Event 3026 makes YxPhoto show its two-row dialog, which
        // has camera and gallery but no screenshot row.
        mpt.GetPhoto(strFullPath, 400, 400, 3026); 
	}

	public void GetPhoto(String strFullPath, String strWidth, String strHieght){
        // Integer.parseInt throws NumberFormatException for non-numeric sizes. Event 3023 selects
        // the three-row dialog, which includes the screenshot row.
        mpt.GetPhoto(strFullPath, Integer.parseInt(strWidth), Integer.parseInt(strHieght), 3023);
	}

	public void CropScreenShot(String srcPath){
		this.mpt.CropScreenShot(srcPath);
	}

	public void EditImg(String srcPath, String descPath, String strFullWidth, String psHieght){
		// Sizes arrive as strings, as in GetPhoto; the crop result (3024) reports descPath to Unity.
		mpt.EditPic(srcPath, descPath, Integer.parseInt(strFullWidth), Integer.parseInt(psHieght), 3024);
	}

	// CHK BUSI
	public void chkBusi(){
		YxTool.log(TAG, "[chkBusi] ");
		YxTool.doChkBusi("1");
	}

	public void openMarket() {
		startActivity(YxTool.bldViewItt("market://details?id=" + getPackageName()));
	}

	public void inviteFrd() {
		this.emailSMS.callUI();
	}

	/** 是否有SD卡存在. */
	public static boolean hasSDCardStatic() {

		String status = Environment.getExternalStorageState();

		return Environment.MEDIA_MOUNTED.equals(status);

	}
	
	/** 是否有SD卡存在. */
	public boolean hasSDCard() {
		
		return hasSDCardStatic() ;
	}
	
	/**
	 *  取得写文件的目录（应用内部文件目录）。
	 *  
	 */
	public String getWriteFileDir(){
	    
		return this.getFilesDir().getPath();
	}
	
	public String getMeid(){
	    
		return YxTool.getMeid(this);
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data); 
        // Results other than RESULT_OK are dropped. Request codes other than 3022, 3024 and 3025
        // reach the empty default.
        if (resultCode == RESULT_OK)
        {
        	switch (requestCode) {
        	case 3022:
        		// Static fields return to their initial values if the process restarts.
        		// initPicParams refills picFilePath and the Uris from preferences before they are
        		// read here.
        		initPicParams();
        		// A camera shot is cropped to YxPhoto.mWidth and mHieght, as on the gallery path.
        		CropImageIntentBuilder cropImage = new CropImageIntentBuilder(YxPhoto.mWidth, YxPhoto.mHieght, YxPhoto.uri);
        		// getTakePickIntent gave the camera cropSrcUri as EXTRA_OUTPUT, so that file is
        		// the crop source. The cropped image is written to YxPhoto.uri.
        		cropImage.setSourceImage(YxPhoto.cropSrcUri);
        		startActivityForResult(cropImage.getIntent(this), 3024);

	             break;
        	case 3024:
        		initPicParams();
        		// Every crop in this class returns with 3024, so this case is the single place
        		// that hands the final path to Global.CallbackLocalImgPath.
        		UnityPlayer.UnitySendMessage("Global", "CallbackLocalImgPath", YxPhoto.picFilePath );
	             break;
        	case 3025: {
    			initPicParams();
    			// A gallery result without a data Uri starts no crop. The five-argument builder
    			// receives mWidth and mHieght twice.
    			if(data != null&&data.getData()!= null){
    				CropImageIntentBuilder cropImage2 = new CropImageIntentBuilder(YxPhoto.mWidth, YxPhoto.mHieght, YxPhoto.mWidth, YxPhoto.mHieght, YxPhoto.uri);
    				cropImage2.setSourceImage(data.getData());
    				startActivityForResult(cropImage2.getIntent(this), 3024);
    			}
    			break;
        	}
        		default:
        	}
        }
    }
    
    public void sendMsgToGame(String obj, String mthdName, String param) {
    	UnityPlayer.UnitySendMessage(obj, mthdName, param);
    }
    
    private void initPicParams() {
        
		// Acts only when picFilePath is empty. It reads the value that YxPhoto.initPicPath saved
		// under PIC_PATH in PREFS_NAME, and an empty stored value leaves everything unchanged.
		if (TextUtils.isEmpty(YxPhoto.picFilePath)) {
			SharedPreferences picPath = this.getSharedPreferences(YxBaseAct.PREFS_NAME, MODE_PRIVATE);
			String localValue = picPath.getString(YxBaseAct.PIC_PATH, "");
			if (!TextUtils.isEmpty(localValue)) {
				YxPhoto.picFilePath = localValue;
				File picFile = new File(YxPhoto.picFilePath);
				YxPhoto.uri = YxPhoto.cropSrcUri = Uri.fromFile(picFile);
			}
		}
	}
	
	public static final String PREFS_NAME = "com.youxin.picpath";

	public static final String PIC_PATH = "pic_path";
    
    @Override
	public void finish() {
		// Any finish call, from code or from the back button, keeps the process alive and only
		// sends the task to the background.
		moveTaskToBack(false);
	}
	
	public void exit() {
	    // onFinish runs on the UI thread. It calls the real super.finish and then ends the process
	    // with killProcess and System.exit.
	    runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
	}
	
	public void onFinish() {
		super.finish();
		onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
}
