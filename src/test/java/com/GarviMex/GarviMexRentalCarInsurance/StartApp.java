/*
 * Each screen is built from the intent that led to it, so the launcher intent and the splash's
 * outgoing intent, extras included, drive the run; both waits poll the main looper.
 */
package com.GarviMex.GarviMexRentalCarInsurance;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.text;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: the insurer server replacement on a free loopback port, the
 * app's setting pointed at it, the launcher activity that the manifest names, then the screen that
 * it goes on to; prints what Home shows once it has loaded. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Builds whatever class the intent names, which needs the unchecked cast; Class.forName
		// throws if that class is not on the test classpath.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Opening " + screen.getSimpleName());
		// Passing the intent keeps its extras, and setup() takes the screen from create through to
		// visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		final Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// No touch is sent, so this waits for the splash to start its next screen by itself within
		// ten seconds; peek leaves the intent queued for the next line.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		final Activity home = start(shadowOf(splash).getNextStartedActivity());
		// Waits until Plan A's description is filled, since it is among the values printed below.
		waitFor(() -> text(home, R.id.textViewPlanD1).length() > 0);
		System.out.println("Residence:   " + ((Spinner) home.findViewById(R.id.spinnerResidence)).getSelectedItem());
		System.out.println("Destination: " + ((Spinner) home.findViewById(R.id.spinnerCountry)).getSelectedItem());
		System.out.println(text(home, R.id.textViewNoOfDaysF));
		System.out.println("Plan A:      " + text(home, R.id.textViewPlanN1) + " - " + text(home, R.id.textViewPlanD1));
		System.out.println("Plan B:      " + text(home, R.id.textViewPlanN2) + " - " + text(home, R.id.textViewPlanD2));
	}
}
