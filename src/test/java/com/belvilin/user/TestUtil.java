/*
 * Helpers shared by the Robolectric tests. waitFor checks a condition every 20 ms while idling the
 * main looper, and fails after 10 s. answer registers a handler on the HttpServer that the test
 * environment keeps in a system property, so that property must be set first, as
 * BackendServer.start does in these tests. settle is waitFor with a condition on the OkHttpUtils
 * client's count of running calls.
 */
package com.belvilin.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds; replies of the stand-in server arrive on OkHttp's threads. */
public final class TestUtil {
	private TestUtil() {
	}

	public static void waitFor(BooleanSupplier condition) {
		// The 10-second deadline for the whole wait.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs the tasks queued on the main looper, so callbacks posted from other threads are
			// executed between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives worker threads time to finish and post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle after success runs anything posted together with the event that made the
		// condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Has the running stand-in answer one path with this status and body, until the context is removed from its server. */
	public static HttpContext answer(String path, int status, String body) {
		HttpServer server = (HttpServer) System.getProperties().get("standin.BackendServer.http");
		// Returns the context so a test can remove it. The body is encoded again on each request.
		return server.createContext(path, ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// For an empty body, -1 declares that there is no response body; 0 would mean a
			// chunked one.
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
	}

	/** Lets the requests a test started finish and their callbacks run, so that none lands in the next test. */
	public static void settle() {
		waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
	}
}
