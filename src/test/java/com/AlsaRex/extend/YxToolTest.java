/*
 * Posts through YxTool to an HttpServer on the loopback address that echoes each posted form, and
 * also checks YxTool's string, dialog and resource helpers, all under Robolectric. Each test gets
 * a fresh server and game activity. listener collects the bodies, and awaitResponses idles the
 * main looper until enough have arrived, since delivery to SdkHttpListener runs there. Responses
 * are sorted before comparing because the posts run at once and can finish in any order.
 */
package com.AlsaRex.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.AlsaRex.extend.Utils.SdkHttpListener;
import com.sun.net.httpserver.HttpServer;
import com.yx.sunnykitty.R;
import com.yx.sunnykitty.YxMainAct;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** YxTool.doPost to a server on this machine, and the helpers that callers use directly. */
@RunWith(RobolectricTestRunner.class)
public class YxToolTest {

	private HttpServer server;
	private String url;
	private YxMainAct act;
	private final List<String> responses = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Stores each body, or null for a failed request, in the order it is handed on.
	 */
	private final SdkHttpListener listener = new SdkHttpListener() {
		@Override
		public void onResponse(String response) {
			responses.add(response);
		}
	};

	@Before
	public void start() throws Exception {
		// Echoes the posted form; /err answers 500 with a body.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean err = exchange.getRequestURI().getPath().equals("/err");
			// Echoing the raw posted form lets the assertions see exactly the encoded fields that
			// were sent.
			String posted = YxTool.convertStreamToString(exchange.getRequestBody());
			byte[] body = (err ? "oops" : posted).getBytes("UTF-8");
			exchange.sendResponseHeaders(err ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Binding to port 0 lets the system pick a free port, which is read back here to build
		// url.
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// Built before each test, so doPost always has a running activity to work from.
		act = Robolectric.buildActivity(YxMainAct.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Idles the main looper for up to 500 rounds of about 20 ms each, roughly ten seconds, and
	 * then returns a sorted copy. If too few bodies arrived, the shorter list makes the assertion
	 * fail instead of hanging.
	 */
	private List<String> awaitResponses(int count) throws InterruptedException {
		for (int i = 0; i < 500 && responses.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<String> sorted = new ArrayList<String>(responses);
		// nullsFirst puts a failed request's null ahead of any body, giving for example [null,
		// "oops"].
		sorted.sort(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
		return sorted;
	}

	private void postAllThree() throws Exception {
		YxTool.doPost(act, listener, new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("a", "1"))), url);
		// The JSON form gains a Cookie field holding the cookie string, so it posts as
		// b=2&Cookie=sid%3D9, with the cookie's = percent-encoded.
		YxTool.doPost(act, listener, new JSONObject("{b:2}"), url, "sid=9");
		// An empty cookie adds no field, so the body is just the two pairs, c=3&d=4.
		YxTool.doPost(act, listener, "c=3&d=4", url, "");
	}

	@Test
	public void eachDoPostFromTheUiThreadHandsTheBodyToTheListener() throws Exception {
		postAllThree();
		assertEquals(Arrays.asList("a=1", "b=2&Cookie=sid%3D9", "c=3&d=4"), awaitResponses(3));
	}

	@Test
	public void eachDoPostFromAnotherThreadHandsTheBodyToTheListener() throws Exception {
		// Posting from a thread other than the main one must still deliver on the main looper.
		// join makes sure all three calls have returned before waiting starts.
		Thread other = new Thread(() -> {
			try {
				postAllThree();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		other.start();
		other.join();
		assertEquals(Arrays.asList("a=1", "b=2&Cookie=sid%3D9", "c=3&d=4"), awaitResponses(3));
	}

	@Test
	public void anErrorPageIsHandedOnAndAnUnreachableServerGivesNull() throws Exception {
		int closedPort;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// later connect fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		YxTool.doPost(act, listener, "k=v", url + "/err", null);
		// A 500 status still hands its body on; only the request that cannot connect gives null.
		assertEquals(Arrays.asList("oops"), awaitResponses(1));
		YxTool.doPost(act, listener, "k=v", "http://127.0.0.1:" + closedPort, null);
		assertEquals(Arrays.asList(null, "oops"), awaitResponses(2));
	}

	@Test
	public void string2JsonKeepsEverythingAfterTheFirstEqualsAndStopsAtAPieceWithoutOne() throws Exception {
		// Splitting stops at the first =, so k=a=b keeps a=b as the value of k.
		JSONObject json = YxTool.string2JSON("k=a=b&x=1", "&");
		assertEquals("a=b", json.getString("k"));
		assertEquals("1", json.getString("x"));
		// Parsing stops at the piece bad, which has no =, so c=2 after it is dropped as well.
		assertEquals("{\"a\":\"1\"}", YxTool.string2JSON("a=1&bad&c=2", "&").toString());
	}

	@Test
	public void dialogsShowFromTheUiThreadAndFromAnotherThread() throws Exception {
		assertTrue(YxTool.showProgress(new ProgressDialog(act), null, "t", "m", true, false).isShowing());
		YxTool.showDialog(new AlertDialog.Builder(act), act, "t", "from ui", 0);
		assertEquals("from ui", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ProgressDialog progress = new ProgressDialog(act);
		Thread other = new Thread(() -> {
			YxTool.showProgress(progress, null, "t", "m", true, false);
			YxTool.showDialog(new AlertDialog.Builder(act), act, "t", "from other", 0);
		});
		other.start();
		// Joining with a five-second limit and checking that the thread has ended shows neither
		// call blocks. The dialogs are checked only after idling the main looper, which runs what
		// the calls posted there.
		other.join(5000);
		assertFalse(other.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.isShowing());
		assertEquals("from other", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void helpers() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", YxTool.MD5("abc"));
		// Lines are joined without their line breaks, so a\nb comes back as ab.
		assertEquals("ab", YxTool.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes())));

		// The default locale is swapped, then restored in finally so later tests keep their own.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			// With Locale.CHINA, %lang% becomes zh and %region% becomes cn, both lower-cased.
			assertEquals("http://h/zh-cn/x", YxTool.replaceLangRegion("http://h/%lang%-%region%/x"));
		} finally {
			Locale.setDefault(before);
		}

		// The resource is looked up by name and type, so cancel among strings gives
		// R.string.cancel.
		assertEquals(R.string.cancel, YxTool.getResId(act, "cancel", "string"));
		// The package comes from the default context (the game activity), not from the one passed.
		assertEquals(R.string.cancel, YxTool.getDftResId(act.getApplicationContext(), "cancel", "string"));
	}
}
