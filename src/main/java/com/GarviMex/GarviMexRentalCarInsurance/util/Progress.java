/*
 * Fetches text from a server path in the background while a dialog shows, and reports to the
 * caller's handler on the UI thread. execute takes the path appended to BASE_URL, a HashMap of
 * parameters and an optional HTTP method, GET by default, and doInBackground passes these to
 * XMLParser. The handler gets what 0 with an array of the parser and the fetched text, or what 1
 * with a message. The activity and handler given to the constructor must both be non-null, since
 * the first steps use them without checks.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.HashMap;

public class Progress extends AsyncTask<Object, Void, Void> {
	ProgressDialog dialog;
	Activity activity = null;
	Handler handler = null;
	String dialogMsg = "Please wait";

	public Progress(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;

	}

	/**
	 * STEP_FIRST and STEP_SECOND name the same script. STEP_THIRD gives BASE_URL +
	 * "MobilePayProcess.php". The system property garvimex.server, when set, names another server.
	 */
	private static final String BASE_URL = System.getProperty("garvimex.server", "https://garvimex.com.au/");
	public static final String STEP_FIRST = "mobileAPI.php";
	public static final String STEP_SECOND = "mobileAPI.php";
	public static final String STEP_THIRD = "MobilePayProcess.php";

	@Override
	protected void onPreExecute() {
		// The dialog is built here, so the dismiss calls in later steps rely on onPreExecute
		// having run.
		dialog = new ProgressDialog(activity);
		dialog.setMessage(dialogMsg);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}
		});
		dialog.setCancelable(true);
		// Cancelling the dialog cancels the task with interruption; AsyncTask then skips
		// onPostExecute, but doInBackground still posts its own dismiss and handler dispatch if it
		// gets that far.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				cancel(true);
			}
		});
	}

	@Override
	protected Void doInBackground(Object... objs) {

		final Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = "Unable to connect server";

		
		if (((Garvimex) activity.getApplication()).isNetworkAvailable()) {
			String xml = "";
			XMLParser parser = new XMLParser();
			// The third argument is the method only when it is a String: execute(STEP_THIRD,
			// params, "POST") uses POST, while execute(STEP_FIRST, params) uses GET.
			String method = (objs.length > 2 && objs[2] instanceof String) ? (String) objs[2] : "GET";

			try {
				// A URISyntaxException leaves xml empty, which is reported below as the retry
				// message.
				xml = parser.getXmlFromUrl(BASE_URL + (String) objs[0], method,(HashMap<String, String>) objs[1]);
			} catch (URISyntaxException e) {
			}

			if (handler != null) {
				// A null or empty result counts as failure; here what 0 means success, the reverse
				// of InternetUtil, which sends 1 for both outcomes.
				if (xml != null && !xml.equals("")) {
					msg.what = 0;
					msg.obj = new Object[] { parser, xml };
				} else {

					msg.what = 1;
					msg.obj = "Please try again later";
				}
				// The runnable is posted to the UI thread, where dispatchMessage calls
				// handleMessage directly instead of queueing it.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handler.dispatchMessage(msg);
					}
				});
			}
		} else {
			// Without network a toast is shown and the handler gets the prepared failure.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "Internet is not available",
							Toast.LENGTH_LONG).show();
					handler.dispatchMessage(msg);
				}
			});
		}

		// The dialog is dismissed here and again in onPostExecute. Both are wrapped in try, since
		// the window may be gone once the activity is rotated or finished.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});

	}

}
