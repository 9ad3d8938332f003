/*
 * Exercises BackgroundTask and RequestBuilder under Robolectric the way a caller would. The task
 * checks record each callback in seen, together with whether it ran on the main looper's thread,
 * and idle that looper until the expected entries arrive. The request checks either send a built
 * request through an httpclient that registers only plain http, to an HttpServer on the loopback
 * address whose reply describes what it received, or inspect the builder's rules directly.
 */
package com.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.a.async.BackgroundTask;
import com.a.a.net.request.HttpMethod;
import com.a.a.net.request.RequestBuilder;
import com.netlib.http.request.impl.entity.ProgressEntity;
import com.sun.net.httpserver.HttpServer;
import com.welravia.inapppaylib.http.RequestParams;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background task and the request builder, as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Synchronized because the worker thread and the main looper both add to it.
	 */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Runs up to 500 rounds of idling with a 10 ms sleep each, about five seconds. When time runs
	 * out it returns quietly and leaves the failure to the assertion that follows.
	 */
	private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * True only on the main looper's thread, which is where progress and results must land.
	 */
	private static boolean onMain() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	@Test
	public void taskRunsInTheBackgroundAndDeliversProgressAndResultOnTheMainThread() throws Exception {
		new BackgroundTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				seen.add("background on main: " + onMain());
				// Published from the worker, this must reach onProgressUpdate on the main thread
				// before the result does.
				publishProgress(50);
				return params[0] + "!";
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				seen.add("progress " + values[0] + " on main: " + onMain());
			}

			@Override
			protected void onPostExecute(String result) {
				seen.add("result " + result + " on main: " + onMain());
			}
		}.execute("hi");
		// Three entries are expected: one from doInBackground, one progress update and one result.
		idleUntil(() -> seen.size() == 3);
		assertEquals(Arrays.asList("background on main: false", "progress 50 on main: true", "result hi! on main: true"), seen);
	}

	@Test
	public void aCancelledTaskGetsOnCancelledInsteadOfItsResult() throws Exception {
		// The latch holds doInBackground until cancel has been called, so cancel always comes
		// before the worker can return.
		final CountDownLatch release = new CountDownLatch(1);
		BackgroundTask<Void, Void, String> task = new BackgroundTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					release.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag after an interrupted wait, then falls through to
					// return.
					Thread.currentThread().interrupt();
				}
				return "done";
			}

			@Override
			protected void onPostExecute(String result) {
				seen.add("result");
			}

			@Override
			protected void onCancelled() {
				seen.add("cancelled");
			}
		};
		task.execute();
		// cancel(false) does not interrupt the worker. Any result still goes to finish, which sees
		// isCancelled and calls onCancelled instead of onPostExecute.
		task.cancel(false);
		release.countDown();
		idleUntil(() -> !seen.isEmpty());
		// The extra sleep and idle give a stray onPostExecute time to show up, so a list holding
		// only cancelled shows it never came.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(task.isCancelled());
		assertEquals(Arrays.asList("cancelled"), seen);
	}

	@Test
	public void aThrowInDoInBackgroundSurfacesWithItsCause() throws Exception {
		final AtomicReference<Throwable> uncaught = new AtomicReference<Throwable>();
		final CountDownLatch thrown = new CountDownLatch(1);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler catches what the pool thread throws. The previous handler is put
		// back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			uncaught.set(e);
			thrown.countDown();
		});
		try {
			new BackgroundTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					throw new IllegalStateException("boom");
				}
			}.execute();
			assertTrue(thrown.await(10, TimeUnit.SECONDS));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The exception thrown in doInBackground arrives wrapped, with the original kept as the
		// cause.
		assertEquals("An error occured while executing doInBackground()", uncaught.get().getMessage());
		assertEquals("boom", uncaught.get().getCause().getMessage());
	}

	@Test
	public void builtRequestCarriesMethodQueryHeadersAndBodyToTheServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The reply joins the method, raw query, both header lists and the body, so one string
		// shows everything that reached the server.
		server.createContext("/", exchange -> {
			String seenByServer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
					+ " keep=" + exchange.getRequestHeaders().get("X-Keep") + " old=" + exchange.getRequestHeaders().get("X-Old")
					+ " body=" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] reply = seenByServer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		ConnectionSocketFactory plain = PlainConnectionSocketFactory.getSocketFactory();
		try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", plain).build())).build()) {
			RequestBuilder request = new RequestBuilder(HttpMethod.POST,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/pay?x=1");
			request.addHeader("X-Keep", "0");
			request.addHeader("X-Old", "0");
			RequestParams params = new RequestParams();
			// Headers added on both the request and the params both survive (keep=[0, 1]), while
			// setHeader in the params replaces the request's X-Old (old=[new]).
			params.addHeader("X-Keep", "1");
			params.setHeader("X-Old", "new");
			// The param is appended after the url's own x=1 and percent-encoded as UTF-8 bytes.
			params.addUriParam("q", "晴天");
			params.setEntity(new ProgressEntity(new StringEntity("body=1")));
			final List<Long> progress = new ArrayList<Long>();
			// The listener records the bytes written, and its last value is the full 6 bytes of
			// body=1.
			request.applyRequest(params, (written, total) -> progress.add(written));

			String reply = EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
			assertEquals("POST x=1&q=%E6%99%B4%E5%A4%A9 keep=[0, 1] old=[new] body=body=1", reply);
			assertEquals(Long.valueOf(6), progress.get(progress.size() - 1));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void requestBuilderRules() throws Exception {
		RequestBuilder request = new RequestBuilder(HttpMethod.GET, "http://h/p?x=1");
		// Applying null params with a null listener adds no headers and no entity.
		request.applyRequest(null, null);
		assertEquals(0, request.getAllHeaders().length);
		assertNull(request.getEntity());
		assertEquals("GET", request.getMethod());

		assertFalse(request.expectContinue());
		// An Expect header of 100-Continue turns expectContinue on.
		request.addHeader("Expect", "100-Continue");
		assertTrue(request.expectContinue());

		// The charset named by Content-Type is resolved once and then wins over the params' one.
		request.setHeader("Content-Type", "text/plain; charset=GBK");
		// This call does the one-time charset resolution before the params arrive. After it, q is
		// percent-encoded as two GBK bytes instead of UTF-8's three.
		request.getURI();
		RequestParams params = new RequestParams("UTF-8");
		params.addUriParam("q", "晴");
		request.applyRequest(params, null);
		assertEquals("http://h/p?x=1&q=%C7%E7", request.getURI().toString());

		// setURI replaces the uri outright, so the earlier query is gone.
		request.setURI(URI.create("http://h/other"));
		assertEquals("http://h/other", request.getURI().toString());

		request.setEntity(new StringEntity("body"));
		// clone gives the copy its own entity object, which still reads back the same body.
		RequestBuilder copy = (RequestBuilder) request.clone();
		assertNotSame(request.getEntity(), copy.getEntity());
		assertEquals("body", EntityUtils.toString(copy.getEntity()));
	}
}
