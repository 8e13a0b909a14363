/*
 * Gives the Robolectric tests shared fixtures: one loopback server for the run, hand-built plan
 * JSON and trip extras, a TextView reader and a polling wait. startServer must run before app
 * classes read the server setting, so tests call it from @BeforeClass. plans and trip let a screen
 * open with no server at all.
 */
package com.GarviMex.GarviMexRentalCarInsurance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.GarviMex.GarviMexRentalCarInsurance.server.InsurerServer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: the insurer server replacement, and a wait for the app's
 * background requests.
 */
public class AppTestSupport {

	/**
	 * Starts the server replacement on a free loopback port, once for the whole run, and points the
	 * app's garvimex.server setting at it. The app reads the setting when its classes load.
	 */
	public static void startServer() throws IOException {
		// The system property doubles as the once-only flag, so later calls in the same JVM reuse
		// the first server.
		if (System.getProperty("garvimex.server") == null) {
			// Port 0 asks for any free port, and the URL is built from the port the server
			// reports.
			InsurerServer server = new InsurerServer(0);
			System.setProperty("garvimex.server",
					"http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/");
		}
	}

	/**
	 * The first count (0 to 2) of two plans for one rental day, as the server prices them, with the
	 * promo's discount when promo is set.
	 */
	public static String plans(boolean promo, int count) {
		// Each total is the rate less the discount plus the 1.5% card fee: 10.00 × 1.015 = 10.15
		// and (10.00 − 0.50) × 1.015 = 9.64; each discount is 5% of its rate.
		String[] plans = {
				"{\"QuoteID\":\"Q1\",\"Name\":\"Standard\",\"Plan\":\"Standard $4000 cover\",\"LongDescription\":\"Standard excess cover up to $4000\","
						+ "\"Excess\":4000,\"Limit\":4000,\"DiscountAmt\":\"" + (promo ? "0.50" : "0.00") + "\",\"Total\":" + (promo ? "9.64" : "10.15")
						+ ",\"CreditCardFee\":1.5,\"rate\":\"10.00\",\"Quote\":\"10.00\"}",
				"{\"QuoteID\":\"Q2\",\"Name\":\"Premium\",\"Plan\":\"Premium $8000 cover\",\"LongDescription\":\"Premium excess cover up to $8000\","
						+ "\"Excess\":4000,\"Limit\":8000,\"DiscountAmt\":\"" + (promo ? "1.25" : "0.00") + "\",\"Total\":" + (promo ? "24.11" : "25.38")
						+ ",\"CreditCardFee\":1.5,\"rate\":\"25.00\",\"Quote\":\"25.00\"}" };
		// Any count other than 1 or 2 gives an empty array.
		return count == 2 ? "[" + plans[0] + "," + plans[1] + "]" : count == 1 ? "[" + plans[0] + "]" : "[]";
	}

	/** The extras that HomeActivity sends on, for a one-day trip from 10 Jan 2030. */
	public static Intent trip(String plans, boolean promo) {
		// The dates are one day apart, which the screens show as a one-day rental.
		return new Intent().putExtra("PLANS", plans).putExtra("IS_VALID_PROMO", promo).putExtra("SELECTED_PLAN_INDEX", 0)
				.putExtra("AGE", "25-75").putExtra("RESIDENCE", "Australia").putExtra("DESTINATION", "New Zealand")
				.putExtra("PICK-UP_DATE", "10 Jan 2030").putExtra("DROP-OFF_DATE", "11 Jan 2030");
	}

	/** The text of a screen's TextView. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Each pass drains the main looper so results posted from the app's background threads are
		// delivered, checks the condition, then sleeps 20 ms to give those threads time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which also ends the loop.
				fail("The condition did not hold within ten seconds");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
