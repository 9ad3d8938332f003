package com.AlsaRex.extend.Utils;

import android.content.Context;
import android.os.AsyncTask;

import com.AlsaRex.extend.YxTool;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.json.JSONObject;

/**
 * POSTs form fields to a url in the background and hands the response body to the listener on
 * the UI thread; a request that fails gives null. Create and start it on the UI thread.
 */
public class SdkHttpTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "SdkHttpTask";

	// Plain http only: Android keeps its own older org.apache.http.conn.ssl classes, which stand in
	// front of httpclient's and break its SSL socket factory, so an https url gives null.
	private static final Registry<ConnectionSocketFactory> HTTP_ONLY = RegistryBuilder.<ConnectionSocketFactory>create()
			.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();

	private SdkHttpListener listener;
	private ArrayList<NameValuePair> keyValueArray;
	private String url;

	public SdkHttpTask(Context context) {
	}

	/**
	 * A task runs at most once: AsyncTask.execute throws IllegalStateException on a second call,
	 * so use a new SdkHttpTask for each request and start it on the UI thread.
	 */
	public void doPost(SdkHttpListener listener, ArrayList<NameValuePair> keyValueArray, String url) {
		this.listener = listener;
		this.keyValueArray = keyValueArray;
		this.url = url;
		execute();
	}

	/**
	 * A non-empty cookie goes out as a "Cookie" form field, e.g. {b:2} with "sid=9" posts
	 * b=2&Cookie=sid%3D9.
	 */
	public void doPost(SdkHttpListener listener, JSONObject strReqData, String url, String strCookie) {
		doPost(listener, YxTool.GetKeyValue(strReqData, strCookie), url);
	}

	/** strReqData is "k=v&k=v". */
	public void doPost(SdkHttpListener listener, String strReqData, String url, String strCookie) {
		doPost(listener, YxTool.string2JSON(strReqData, "&"), url, strCookie);
	}

	@Override
	protected String doInBackground(Void... params) {
		// The client is closed when the request ends, so no connection outlives the task.
		try (CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(HTTP_ONLY)).build()) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(keyValueArray, "UTF-8"));
			return YxTool.GetResponse(client.execute(post));
		} catch (Exception e) {
			YxTool.log(TAG, "[doPost] " + url + " " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		// The listener is called without a null check, so doPost needs a non-null listener.
		listener.onResponse(response);
	}
}
