/*
 * Posts form fields to the server in the background and turns the JSON reply into a Response
 * object, either a chosen subclass or the base type. doInBackground reads its inputs by type from
 * the execute arguments, builds a URL-encoded POST, reads the whole body and parses it with Gson.
 * onPostExecute dismisses the dialog shown in onPreExecute, then hands the result to the handler
 * or shows a toast. The instance fields carry state between these steps and the dialog's cancel
 * listener, which aborts the shared HttpPost and closes the shared stream. The static get does the
 * same POST synchronously and parses into StringArrayResponse.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class InternetUtil extends AsyncTask<Object, Integer, Boolean> {
	/**
	 * Full endpoint used when doInBackground gets no String argument; get instead appends its url
	 * argument to this value.
	 */
	public static final String BASE_URL = System.getProperty("garvimex.server", "https://garvimex.com.au/") + "mobileAPI.php";
	
	/**
	 * Created only when an activity is given; onPreExecute and onPostExecute skip it when null.
	 */
	ProgressDialog progressDialog;
	Activity activity;
	Handler handler;
	/**
	 * Kept as a field so the cancel listener on the UI thread can abort the request made on the
	 * worker thread, and so onPostExecute can tell an aborted request apart.
	 */
	HttpPost httppost;
	/**
	 * Result handed to the handler; starts as a plain Response and is replaced by the parsed reply
	 * on success.
	 */
	Response response;
	InputStream is;
	long totalSize = 0;
	/**
	 * Never reassigned in this class, so the toast in onPostExecute shows this fixed text whatever
	 * the outcome.
	 */
	String msgToBeReturned = "Insufficient inputs to process.";
	
	public InternetUtil(Activity activity) {
		this.activity = activity;
		if (activity != null) {
			progressDialog = new ProgressDialog(this.activity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// The task is cancelled only once doInBackground has built a request; a
					// cancelled task gets onCancelled instead of onPostExecute, so the handler
					// then receives no message.
					if (httppost != null) {
						try {
							httppost.abort();
						} catch (Exception e) {
						}
						InternetUtil.this.cancel(true);
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		response = new Response();
		String url = BASE_URL;
		@SuppressWarnings("unchecked")
		Map<String, Object> args = null;
		Class<?> className = Response.class;
		// params may hold the response class, the URL, the form fields and the result handler in any order
		if (params != null) {
			for (int i = 0, length = params.length; i < length; i++) {
				Object object = params[i];
				if (object instanceof Class) {
					try {
						// The class needs a public no-arg constructor and must extend Response; if
						// either fails, the exception is swallowed and the plain Response stays as
						// the error carrier, although className has already changed.
						className = (Class<?>) object;
						Constructor<?> constructor = className.getConstructor();
						response = (Response) constructor.newInstance();
					} catch (Exception e) {
						
					}
				} else if (object instanceof String) {
					// For every type here a later argument replaces an earlier one of the same
					// type; the string is used as the whole URL, not appended to BASE_URL.
					url = (String) object;
				} else if (object instanceof Map) {
					args = (Map<String, Object>) object;
				} else if (object instanceof Handler) {
					handler = (Handler) object;
				}
			}
		}
		if (activity == null) {
			// Preset error, overwritten by the offline and exception branches below and dropped
			// when a reply is parsed.
			response.setError(msgToBeReturned);
		} else {

			response.setError(activity
					.getString(R.string.insufficient_inputs));
		}
		// The offline check runs only with an activity, whose Application must be Garvimex;
		// without an activity the request is always tried.
		if (activity != null && !((Garvimex) activity.getApplication()).isNetworkAvailable()) {
			response.setError(activity
					.getString(R.string.net_unavailable));
		} else {
			
			HttpClient httpclient = new DefaultHttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
				httppost = new HttpPost(url);
				if (args != null) {
					for (String key : args.keySet()) {
							// Values become text by concatenation, so a null value is posted as
							// the text null and 12.5 as 12.5.
							nameValuePairs.add(new BasicNameValuePair(key, "" + args.get(key)));
					}
				}
				try {
					// With no fields the POST goes out with no body.
					if (!nameValuePairs.isEmpty()) {
						// Add your data
						HttpEntity httpentity = new UrlEncodedFormEntity(
								nameValuePairs);
						httppost.setEntity(httpentity);
					}
					
					HttpResponse httpResponse = httpclient.execute(httppost);
					is = httpResponse.getEntity().getContent();
					
					// Reads in 102,400-byte chunks (1024 * 100) until read() returns -1. The whole
					// reply is then decoded at once with the platform default charset.
					byte[] buffer = new byte[1024 * 100];
					int length = 0;
					ByteArrayOutputStream builder = new ByteArrayOutputStream();
					
					while ((length = is.read(buffer)) > -1) {
						builder.write(buffer, 0, length);
					}
					is.close();
					Gson gson = Util.getGson();
					
					// Gson fills the class picked from params; if that class does not extend
					// Response, the cast fails and the generic catch sets the retry message.
					response = (Response) gson.fromJson(builder.toString(), className);
					return true;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					response.setError("Error- Please try again later.");
				} catch (IOException e) {
					e.printStackTrace();
					response.setError("Please check your internet connection/WiFi or try later.");
				} catch (Exception e) {
					e.printStackTrace();
					response.setError("Error- Please try again later.");
				}
			}
		// Reached when offline or after a caught exception; onPostExecute does not read this
		// value.
		return false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (totalSize != 0) {
			progressDialog.setProgress(values[0]);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With an activity but no handler only the toast appears and the response is dropped;
		// runOnUiThread runs the toast at once, since onPostExecute is already on the UI thread.
		if (this.activity != null && handler == null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(activity, msgToBeReturned, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			try {
				// Success and failure both arrive as msg.obj with what = 1. dispatchMessage runs
				// handleMessage at once on this UI thread rather than queueing it. An aborted
				// request is not delivered; one never sent (no network) is.
				if (httppost == null || !httppost.isAborted()) {
					// A finishing activity gets no message, so its handler does not run after it
					// closes.
					if (this.activity == null || !this.activity.isFinishing()) {
						final Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = response;
						handler.dispatchMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Synchronous POST on the calling thread that returns the parsed StringArrayResponse, or the
	 * preset object carrying an error text when offline or on failure. url is a suffix, so passing
	 * ?a=b posts to BASE_URL followed by ?a=b.
	 */
	public static StringArrayResponse get(Activity activity, String url,
			Map<String, String> args) {
		StringArrayResponse response = new StringArrayResponse();
		if (activity == null) {
			response.setError("Insufficient inputs to process.");
		} else {

			response.setError(activity
					.getString(R.string.insufficient_inputs));
		}
		url = BASE_URL + url;
		// The URL and every field value go to the error log.
		Log.e("URL", url);
		HttpPost httppost = new HttpPost(url);
		if (activity != null && !((Garvimex) activity.getApplication()).isNetworkAvailable()) {
			response.setError(activity
					.getString(R.string.net_unavailable));
		} else {
			
			HttpClient httpclient = new DefaultHttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				if (args != null) {
					for (String key : args.keySet()) {
						nameValuePairs.add(new BasicNameValuePair(key, ""
								+ args.get(key)));
						Log.e(key, ": " + args.get(key));
					}
				}
				try {
					if (!nameValuePairs.isEmpty()) {
						// Add your data
						HttpEntity httpentity = new UrlEncodedFormEntity(
								nameValuePairs);
						httppost.setEntity(httpentity);
					}
					
					HttpResponse resp = httpclient.execute(httppost);
					InputStream is = resp.getEntity().getContent();
					
					byte[] buffer = new byte[1024 * 100];
					int length = 0;
					ByteArrayOutputStream builder = new ByteArrayOutputStream();
					
					while ((length = is
							.read(buffer)) > -1) {
						builder.write(buffer, 0, length);
					}
					is.close();
					
					// A plain Gson is used rather than Util.getGson(), so any settings that one
					// carries do not apply here.
					Gson gson = new Gson();
					response = gson.fromJson(builder.toString(), StringArrayResponse.class);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					response.setError("Error- Please try again later.");
				} catch (IOException e) {
					e.printStackTrace();
					response.setError("Please check your internet connection/WiFi or try later.");
				} catch (Exception e) {
					e.printStackTrace();
					response.setError("Error- Please try again later.");
				}
			
		}
		return response;
	}
}
