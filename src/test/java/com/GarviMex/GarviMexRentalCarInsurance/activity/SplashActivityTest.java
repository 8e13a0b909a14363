/*
 * Checks the launcher splash: a touch moves on to Home and finishes the splash, while Back
 * finishes it and keeps Home from ever opening, even after the wait ends.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * One down event at (0, 0), shared by both tests.
	 */
	private static final MotionEvent TOUCH = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);

	@Test
	public void launcherOpensHomeAtTheFirstTouch() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof Garvimex);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms that the manifest makes this screen the launcher and that the custom
		// Application class is installed.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		splash.onTouchEvent(TOUCH);
		// The next screen may start some time after the touch, so the test polls for it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backClosesTheAppAndHomeNeverOpens() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());

		// the touch ends the wait at once; the splash thread then finishes without going on
		splash.onTouchEvent(TOUCH);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Picks the threads declared inside SplashActivity and gives each up to five seconds
			// to end before checking that no screen started.
			if (thread.getClass().getEnclosingClass() == SplashActivity.class) {
				thread.join(5000);
			}
		}
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
