package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Stand-in for the analytics library's EasyTracker, which no package registry serves. It reports
 * nothing anywhere: it only lets the screens' onStart and onStop calls run.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
