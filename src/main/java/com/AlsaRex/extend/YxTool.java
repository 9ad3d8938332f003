/*
 * Static helpers for an Android game that runs on Unity: file-based debug logging, dialogs, string
 * and JSON conversion, MD5 hex digests, resource lookups, locale substitution, messages into Unity
 * objects, and form-style HTTP posts. The only shared state is a static default context set
 * through setDeftContext, which getDftResId and the JSONObject doPost overload read, so it should
 * be set before those run. The doPost overloads move the start of a request onto the main thread
 * before building an SdkHttpTask. GetKeyValue turns JSON into form pairs and GetResponse turns a
 * response body into text. Many helpers catch exceptions and pass them to log, which writes only
 * in debug mode.
 */
package com.AlsaRex.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.AlsaRex.extend.Utils.SdkHttpListener;
import com.AlsaRex.extend.Utils.SdkHttpTask;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 提示和警告信息统一处理
 * */
public class YxTool {

	private static final String TAG = "YxTool";

    /**
     * Default context. getDftResId takes its package name from it, and the JSONObject doPost
     * overload falls back to it when the caller's context is not an Activity.
     */
    private static Context context;
    public static void setDeftContext(Context context) {
        YxTool.context = context;
    }
	
	//本工具集合内的工具类，都只针对本项目的，也就是临时用到的纯java的Api。更通用的工具类都放在Utils下了。
	// 在主线程中预先加载AsyncTask类
	public YxTool() {  
        // The posted runnable runs on the main thread whatever thread constructs YxTool, so
        // AsyncTask is first loaded and initialized there.
        Handler handler = new Handler(Looper.getMainLooper());  
        handler.post(new Runnable() {  
            @Override  
            public void run() {  
                try {  
                    Class.forName("android.os.AsyncTask");  
                } catch (ClassNotFoundException e) {  
                    e.printStackTrace();  
                }  
            }  
        });  
    }
	
	/**
	 * Resource type names passed as the type argument of getResId and getDftResId.
	 */
	public static final String RES_TYPE_ID = "id";
	public static final String RES_TYPE_STRING = "string";
	public static final String RES_TYPE_LAYOUT = "layout";
	public static final String RES_TYPE_IMAGE = "drawable";
	
	
	
	/**将流转换为字符串*/
	public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine strips line terminators and lines are joined with no separator, so "a\nb"
            // becomes "ab". If a read fails, the text read so far is returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here even after a read error, so callers must not reuse it.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
	public static void showDialog(final AlertDialog.Builder tDialog, Activity context, String strTitle, String strText, int icon) {
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton("OK", null);  
		// The dialog is shown on the UI thread: at once from there, posted from any other thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tDialog.show();
			}
		});
	}
	
	public static void log(String tag, Object info) {
		// Nothing is written unless info is non-null and debug mode is on.
		if(info != null && (YxCons.isOnDebug == true)) {
		    //将日志写入文件保存
			try {
				File tFPathExists = new File(YxCons.STR_GAME_PATH);
				if(!tFPathExists.exists()) {
					tFPathExists.mkdirs();
				}
			    // Every entry is appended to one file under the game path, whatever the tag.
			    String strLogFile = YxCons.STR_GAME_PATH + "Java" + ".yxlog";
			    File fileText = new File(strLogFile);
			    // The file is opened in append mode and closed on every call, so entries add up
			    // across launches.
			    FileOutputStream foutputText = new FileOutputStream(fileText, true);
			    String strData = getCurrTime() + ": " + tag + ": " + info + "\n";
			    byte[] btData = (strData).getBytes();
			    foutputText.write(btData);
			    foutputText.close();
				
			} catch (Exception e) {
		        e.printStackTrace();
			}
		}
	}
	
	public static String getCurrTime() {
		// A new formatter is created on each call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt=new Date();
		return sd.format(dt);
	}
	public static String getCurrDate() {
		SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd");
		Date dt=new Date();
		return sd.format(dt);
	}
	
	
	public static void logLaunchApp() {
		// The blank lines set each launch apart from the previous run's entries in the shared log
		// file.
		log("", "\n\nLaunch application.\n");
	}

	
	// 通过chmod命令修改文件或文件夹的权限
	public static void chmod(String dstatus, String path) {
		try {
			// An argument list, so a path with spaces stays one argument. The process result is not
			// awaited or checked.
			String[] command = {"chmod", dstatus, path};
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * compute progress update 弹出进度条
	 */
	public static ProgressDialog showProgress(final ProgressDialog progDialog,
			DialogInterface.OnCancelListener onCancelListener,
			CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		
		try {
			// The dialog is shown on the main thread: at once from there, posted from any other
			// thread, which gets the dialog back before it shows.
			progDialog.setTitle(title);
			progDialog.setMessage(message);
	        progDialog.setIndeterminate(indeterminate);
	        progDialog.setCancelable(cancelable);
	        progDialog.setOnCancelListener(onCancelListener);
	        
	        if (Looper.myLooper() == Looper.getMainLooper()) {
	        	progDialog.show();
	        } else {
	        	new Handler(Looper.getMainLooper()).post(new Runnable() {
	        		@Override
	        		public void run() {
	        			progDialog.show();
	        		}
	        	});
	        }
		} catch (Exception e) {
			// Only exceptions from setup are caught here. A failure inside the posted show runs
			// later on the main thread and is not caught by this try.
			log("showProgress ERROR", e.getMessage());
		}
		
	    return progDialog;
	}
	
	/*
	 * 把字符串转成json对象
	 * */
	public static JSONObject string2JSON(String strSrc, String split){
		JSONObject json = new JSONObject();
        try{
            // The separator is a regular expression, so a character such as "|" must be escaped by
            // the caller.
            String[] arrStr = strSrc.split(split);
            for (int i = 0; i < arrStr.length; i++) {
                String[] arrKeyValue = arrStr[i].split("=");
                // The value is everything after the first "=", so "a=1&b=x=y" split on "&" gives
                // a:"1" and b:"x=y". Repeated keys keep the last value. An entry without "=" makes
                // substring throw, which ends the loop and returns the pairs put so far; an empty
                // source returns an empty object.
                json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length() + 1));                                               
            }
        }catch (Exception e){
            e.printStackTrace();
        }        
        
        return json;
    }
	
	// MD5加密
	public static String MD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			// If the algorithm is unavailable the result is an empty string, not null.
			return "";
		}
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		// The digest is taken over the platform default encoding of inStr.
		byte[] md5Bytes = md5.digest(inStr.getBytes());

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			// Single-digit bytes get a leading zero so every byte takes two characters: 0x0a
			// becomes "0a", and the result is always 32 lowercase hex characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	
	/**
	 * 根据资源类型，获取当前运行包名下的资源ID
	 */
	public static int getResId(Context ctx, String name, String type) {
		// The package comes from the Java package of ctx's class. getIdentifier returns 0 when no
		// resource of that name and type exists there.
		String pkName = ctx.getClass().getPackage().getName();
        int resID = ctx.getResources().getIdentifier(name, type, pkName);
        return resID;
	}
	
	public static int getDftResId(Context ctx, String name, String type) {
		// Reads the static context, so setDeftContext must have run first. Only the package name
		// comes from it; resources still come from ctx.
		String pkName = context.getClass().getPackage().getName();
        int resID = ctx.getResources().getIdentifier(name, type, pkName);
        return resID;
	}
	
	/**
	 * 回调业务方法
	 * @param val : 回调的消息
	 */
	public static void doChkBusi(String val) {
		log(TAG, "[doChkBusi] Call game. val: " + val);
		// Sends val to the method DoChkBusi on the Unity object named Global.
		UnityPlayer.UnitySendMessage("Global", "DoChkBusi", val);
	}
	
	/**
	 * 构建打开网页链接的Intent
	 * @param url:网页链接
	 */
	public static Intent bldViewItt(String url) {
		Uri uri = Uri.parse(url);
		return new Intent(Intent.ACTION_VIEW, uri);
	}
	
	/**
	 * 替换字符串中语言和区域关键值
	 */
	public static String replaceLangRegion(String url) {
		// With default locale en_US, "p?l=%lang%&r=%region%" becomes "p?l=en&r=us". An empty
		// country turns %region% into an empty string.
		if(url.contains("%lang%") || url.contains("%region%")) {
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage();
			String region = locale.getCountry();
			lang = lang.toLowerCase();
			region = region.toLowerCase();
			url = url.replace("%lang%", lang);
			url = url.replace("%region%", region);
		}
		return url;
	}


    /*得到手机meid*/
    public static String getMeid (Context context) {
        TelephonyManager tm;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String meid = tm.getDeviceId();
        // Falls back to the subscriber ID when the device ID is null, empty, or one of the two
        // listed values. An empty string is returned if that is also null.
        if(meid == null || "".equals(meid) ||meid.equals("000000000000000") || meid.equals("000000011234564")){
            meid = tm.getSubscriberId();
            if(meid == null) {
                meid = "";
            }
        }

        return meid;
    }

	public static void sendPayMsgToGame(String msg) {
		try {
			// Exceptions are caught and logged, so a failed send to Unity never reaches the
			// caller.
			sendMsgToGame("Global", "MsgFromPlat", msg);
		} catch (Exception e) {
			log("sendPayMsgToGame", e.getMessage());
		}
	}
	
	public static void sendMsgToGame(String className, String method, JSONObject jsonObject) {
		sendMsgToGame(className, method, jsonObject.toString());
	}

	public static void sendMsgToGame(String className, String method, String param) {
		UnityPlayer.UnitySendMessage(className, method, param);
	}
	
	/**
	 * @param context : 必须是Activity的上下文；
	 * */
	public static void doPost(final Activity context, final SdkHttpListener listener, final ArrayList<NameValuePair> keyValueArray, final String url) {
		// The SdkHttpTask is always created and started on the main thread: directly if already
		// there, otherwise posted through the Activity.
		boolean onUiThread  = Looper.getMainLooper().getThread() == Thread.currentThread();
		log("doPost onUiThread", onUiThread);
		if(onUiThread) {
			SdkHttpTask sdkHttpTask = new SdkHttpTask(context);
			sdkHttpTask.doPost(listener, keyValueArray, url);
		}else {
			// 切换到主线程执行请求
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SdkHttpTask sdkHttpTask = new SdkHttpTask(context);
					sdkHttpTask.doPost(listener, keyValueArray, url);
				}
			});
		}
		
	}
	
	public static void doPost(final Context mcontext, final SdkHttpListener listener, final JSONObject strReqData, final String strUrl, final String strCookie) {
		boolean onUiThread  = Looper.getMainLooper().getThread() == Thread.currentThread();
		
		if(onUiThread) {
			log("doPost onUiThread", onUiThread);
			SdkHttpTask sdkHttpTask = new SdkHttpTask(mcontext);
			sdkHttpTask.doPost(listener, strReqData, strUrl, strCookie);
		}else {
			// 切换到主线程执行请求
			Context uiContext = (mcontext instanceof Activity) ? mcontext : context;
			if(uiContext!=null && (uiContext instanceof Activity)) {
				((Activity) uiContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SdkHttpTask sdkHttpTask = new SdkHttpTask(mcontext);
						sdkHttpTask.doPost(listener, strReqData, strUrl, strCookie);
					}
				});
			}else {
				// With no Activity to post to, the task is created and started on the calling
				// thread.
				log("doPost onUiThread", onUiThread);
				SdkHttpTask sdkHttpTask = new SdkHttpTask(mcontext);
				sdkHttpTask.doPost(listener, strReqData, strUrl, strCookie);
			}
		}
	}
	
	/**
	 * @param context : 必须是Activity的上下文；
	 * */
	public static void doPost(final Activity context, final SdkHttpListener listener, final String strReqData, final String url, final String strCookie) {
		boolean onUiThread  = Looper.getMainLooper().getThread() == Thread.currentThread();
		log("doPost onUiThread", onUiThread);
		if(onUiThread) {
			SdkHttpTask sdkHttpTask = new SdkHttpTask(context);
			sdkHttpTask.doPost(listener, strReqData, url, strCookie);
		}else {
			// 切换到主线程执行请求
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SdkHttpTask sdkHttpTask = new SdkHttpTask(context);
					sdkHttpTask.doPost(listener, strReqData, url, strCookie);
				}
			});
		}
		
	}
	
	public static ArrayList<NameValuePair> GetKeyValue(JSONObject strReqData, String strCookie) {
		ArrayList<NameValuePair> keyValueArray = new ArrayList<NameValuePair>();
		
        try {
			// Pairs follow the key order of the JSON object, and each value is converted to a
			// string by getString.
			Iterator<String> iter = strReqData.keys();
			String key = null;
			String val = null;
			while (iter.hasNext()) {
				key = iter.next();
				val = strReqData.getString(key);
				keyValueArray.add(new BasicNameValuePair(key, val));
				log(key, val);
			}
        } catch (Exception e) {
            // If a value cannot be read, the pairs collected so far are kept and the cookie step
            // below still runs.
            log("SendAndWaitResponse ERROR1", e.getMessage());
        }
    	
        // The cookie is sent as an ordinary form field named Cookie, not as a header, and only
        // when it is non-empty.
        if(!TextUtils.isEmpty(strCookie)) {
        	keyValueArray.add(new BasicNameValuePair("Cookie", strCookie));	// Cookie作为请求参数一起提交
        }
        
		return keyValueArray;
	
	}

	public static String GetResponse(HttpResponse httpResp) {
		String response = null;
		if (httpResp != null) {

			// The status code is only logged. The body is returned for any status.
			int st = httpResp.getStatusLine().getStatusCode();
			log("GetResponse", "||st=" + st);

			HttpEntity entity = httpResp.getEntity();
			if (entity != null) {
				try {
					InputStream stream = entity.getContent();
					if (stream != null) {
						response = convertStreamToString(stream);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Null when there is no response, no entity or no stream, or when getting the content
		// threw. A failure while reading the stream instead gives back the text read so far.
		return response;
	}

}
