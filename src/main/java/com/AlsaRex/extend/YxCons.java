package com.AlsaRex.extend;

import android.os.Environment;

/**
 * 全局常量和开关
 */
public class YxCons {

	// The game's folder on external storage; YxBaseAct moves it to internal files without an SD card.
	public static String STR_GAME_PATH = Environment.getExternalStorageDirectory() + "/SunnyPuppies/";

	// YxTool.log writes only while this is true; YxBaseAct.isDebug sets it.
	public static boolean isOnDebug = false;

	/**
	 * Set from the game through YxBaseAct.baseUrl.
	 */
	public static String baseUrl = "";
}
