/*
 * Runs the app's server calls under Robolectric against a server that AppTestSupport starts once
 * for the class. Each asynchronous call hands its result to a Handler on the main looper. That
 * Handler stores a copy of the message in an AtomicReference, and await waits for it and then
 * clears it. The tests check the message codes and reply objects for success, for no network, for
 * an unreachable host, for an unserved path and for an unknown request type.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calls to the server that other code makes, and how they fail. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	@BeforeClass
	public static void server() throws Exception {
		AppTestSupport.startServer();
	}

	/**
	 * Arguments alternate key, value, so fields("type", "residence") gives {type=residence}. An
	 * odd count throws ArrayIndexOutOfBoundsException at i + 1.
	 */
	private static HashMap<String, String> fields(String... keysAndValues) {
		HashMap<String, String> fields = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			fields.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return fields;
	}

	/** A handler that keeps the last message that it is handed. */
	private static Handler keeping(final AtomicReference<Message> last) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Looper recycles a message once handleMessage returns, so a copy is kept
				// rather than msg itself.
				last.set(Message.obtain(msg));
			}
		};
	}

	private static Message await(AtomicReference<Message> last) {
		waitFor(() -> last.get() != null);
		// Clearing the reference lets one AtomicReference serve several calls in a row, as in the
		// last test, without an earlier message satisfying a later wait.
		return last.getAndSet(null);
	}

	@Test
	public void internetUtilPlanDeliversThePlansToItsHandler() {
		AtomicReference<Message> last = new AtomicReference<Message>();
		new InternetUtilPlan(null).execute(fields("type", "rates", "residence", "New Zealand", "destination", "Australia",
				"age", "24", "days", "4", "cover", "8000"), keeping(last));
		Message msg = await(last);
		// what 1 carries a PlanResponse in obj.
		assertEquals(1, msg.what);
		PlanResponse plans = (PlanResponse) msg.obj;
		assertTrue(plans.getStatus());
		assertEquals(1, plans.getData().size());
		assertEquals("80.00", plans.getData().get(0).getQuote());
	}

	@Test
	public void blockingGetsReturnTheResidences() {
		// InternetUtil.get takes the query as the fields map with an empty suffix.
		// InternetUtilPlan.get takes it as a query string with a null map. Both are expected to
		// return the residence list.
		StringArrayResponse residences = InternetUtil.get(null, "", fields("type", "residence"));
		assertTrue(Arrays.asList(residences.getData()).contains("Australia"));
		residences = InternetUtilPlan.get(null, "?type=residence", null);
		assertTrue(Arrays.asList(residences.getData()).contains("New Zealand"));
	}

	@Test
	public void progressHandsTheReplyOverForGetAndPost() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		for (String method : new String[] { "GET", "POST" }) {
			AtomicReference<Message> last = new AtomicReference<Message>();
			// The activity is used as the Context, and its ConnectivityManager is the one shadowed
			// below.
			new Progress(activity, keeping(last)).execute(Progress.STEP_FIRST,
					fields("type", "destination", "residence", "New Zealand"), method);
			Message msg = await(last);
			// On success, what is 0 and obj is an Object[] whose element 1 is the raw reply text.
			// The assertion message prints that text if the check fails.
			assertEquals(0, msg.what);
			assertTrue((String) ((Object[]) msg.obj)[1], ((String) ((Object[]) msg.obj)[1]).contains("\"status\":true"));
		}
		// With no active network on the shadow, the next call is expected to come back with what 1
		// and an error string instead of a reply.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AtomicReference<Message> last = new AtomicReference<Message>();
		new Progress(activity, keeping(last)).execute(Progress.STEP_FIRST, fields("type", "residence"));
		Message msg = await(last);
		assertEquals(1, msg.what);
		assertEquals("Unable to connect server", msg.obj);
	}

	@Test
	public void unreachableServerAndNonJsonReplyComeBackAsErrors() throws Exception {
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so connecting to it is expected to be refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String unreachable = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/mobileAPI.php";
		AtomicReference<Message> last = new AtomicReference<Message>();
		new InternetUtil(null).execute(unreachable, fields("type", "residence"), keeping(last), StringArrayResponse.class);
		Response response = (Response) await(last).obj;
		// The response class passed in is the one instantiated even when the call fails.
		assertTrue(response instanceof StringArrayResponse);
		assertFalse(response.getStatus());
		assertEquals("Please check your internet connection/WiFi or try later.", response.getError());

		// A path that the server does not serve is expected to give the generic error, not a parse
		// result.
		new InternetUtil(null).execute(InternetUtil.BASE_URL.replace("mobileAPI.php", "missing.php"), keeping(last));
		response = (Response) await(last).obj;
		assertFalse(response.getStatus());
		assertEquals("Error- Please try again later.", response.getError());

		// The server's own error text is passed through in getError.
		new InternetUtil(null).execute(fields("type", "quote"), keeping(last));
		response = (Response) await(last).obj;
		assertFalse(response.getStatus());
		assertEquals("Unknown request type.", response.getError());

		// On a connection failure, getXmlFromUrl returns an empty string rather than throwing.
		assertEquals("", new XMLParser().getXmlFromUrl(unreachable, "GET", null));
	}
}
