/*
 * Shows the splash layout and opens HomeActivity after up to 5000 ms, or sooner when the screen is
 * touched. A background thread waits on its own monitor and onTouchEvent notifies that same
 * object. The back key sets isExit and calls Garvimex.closeApplication, so the thread skips
 * launching HomeActivity.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.google.analytics.tracking.android.EasyTracker;

public class SplashActivity extends Activity {

	protected int _splashTime = 5000;
	private Thread splashTread;
	SplashActivity sPlashScreen;
	/**
	 * volatile because the UI thread writes it and the splash thread reads it.
	 */
	volatile boolean isExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Garvimex.activitiesSet.add(this);
		setContentView(R.layout.activity_splash);

		sPlashScreen = this;
		splashTread = new Thread() {
			public void run() {
				try {
					// Waits for the splash time or until a touch wakes it up
					synchronized (this) {
						// Here "this" is the thread object itself, the same monitor onTouchEvent
						// locks, so notifyAll there ends the wait early.
						wait(_splashTime);
					}
				} catch (InterruptedException e) {
				} finally {
					// The finally block runs after a timeout, a touch or an interrupt alike; only
					// isExit stops the hand-off.
					if (!isExit) {
						finish();
						// Run next activity
						Intent i = new Intent();
						i.setClass(sPlashScreen, HomeActivity.class);
						startActivity(i);
						// Passes the running splash thread to stop, which sets that thread's
						// interrupt flag.
						sPlashScreen.stop(this);
					}
				}
			}
		};

		splashTread.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}
		// Every touch is reported as consumed; only ACTION_DOWN wakes the thread.
		return true;
	}

	void stop(Thread moribund) {
		moribund.interrupt();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isExit = true;
			Garvimex.closeApplication(SplashActivity.this);
			break;
		default:
			retVal = super.onKeyUp(keyCode, event);
			break;
		}
		return retVal;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			/** Get an Analytics tracker to report app starts && app exits. */
			EasyTracker.getInstance().activityStart(SplashActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance().activityStop(SplashActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
