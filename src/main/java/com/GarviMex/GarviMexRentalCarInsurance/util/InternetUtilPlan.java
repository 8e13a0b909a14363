/*
 * Runs a form POST in the background and parses the JSON reply into a PlanResponse; the static get
 * does a synchronous POST parsed into a StringArrayResponse. doInBackground picks the URL, form
 * map and handler from fixed argument positions, posts, reads the whole body and leaves the parsed
 * result in wsReply for onPostExecute. onPreExecute shows the dialog, and onPostExecute dismisses
 * it and then either dispatches wsReply to the handler or shows a toast. The dialog's cancel
 * listener aborts the shared HttpPost and closes the shared stream.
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

public class InternetUtilPlan extends AsyncTask<Object, Integer, Boolean> {
	/**
	 * Shares the endpoint of InternetUtil, so the garvimex.server property moves both.
	 */
	public static final String BASE_URL = InternetUtil.BASE_URL;
	
	ProgressDialog progressDialog;
	Activity activity;
	Handler handler;
	HttpPost httppost;
	/**
	 * Starts as an empty PlanResponse carrying an error and becomes the parsed reply on success;
	 * onPostExecute sends it as msg.obj.
	 */
	PlanResponse wsReply;
	InputStream is;
	long totalSize = 0;
	String msgToBeReturned = "Insufficient inputs to process.";
	
	public InternetUtilPlan(Activity activity) {
		this.activity = activity;
		if (this.activity != null) {
			progressDialog = new ProgressDialog(this.activity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// The task is cancelled only once doInBackground has created the request; a
					// cancelled task gets onCancelled instead of onPostExecute, so no message
					// reaches the handler.
					if (httppost != null) {
							httppost.abort();
						InternetUtilPlan.this.cancel(true);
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
	
	/**
	 * Same synchronous POST as InternetUtil.get: url is appended to BASE_URL, the call runs on the
	 * calling thread, and the result is either the parsed StringArrayResponse or the preset object
	 * with an error text.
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
					
					// The whole reply body is logged at error level, along with the URL and each
					// field.
					Log.e("builder.toString()", ": " + builder.toString());
					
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
	
	@SuppressWarnings("resource")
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
		wsReply = new PlanResponse();
		if (activity == null) {
			wsReply.setError(msgToBeReturned);
		} else {

			wsReply.setError(activity
					.getString(R.string.insufficient_inputs));
		}
		// The handler is taken only from position 1 or 2, and before the network check so that the
		// offline error still reaches it; a handler at position 0 is ignored.
		if (params.length > 1 && params[1] instanceof Handler) {
			handler = (Handler) params[1];
		} else if (params.length > 2 && params[2] instanceof Handler) {
			handler = (Handler) params[2];
		}
		
		if (activity != null && !((Garvimex) activity.getApplication()).isNetworkAvailable()) {
			wsReply.setError(activity
					.getString(R.string.net_unavailable));
		} else {
			
			HttpClient httpclient = new DefaultHttpClient();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String url = BASE_URL;
			
			// The first String among the first three arguments is the full URL, so execute(map,
			// url, handler) posts to url; with none, BASE_URL is used. Arguments past the third
			// are never read.
			if (params.length > 0 && params[0] != null && params[0] instanceof String) {
				url = (String) params[0];
			} else if (params.length > 1 && params[1] != null && params[1] instanceof String) {
				url = (String) params[1];
			}else if (params.length > 2 && params[2] != null && params[2] instanceof String) {
				url = (String) params[2];
			}
			Log.e("URL", url);
			
			httppost = new HttpPost(url);
			
			@SuppressWarnings("unchecked")
			Map<String, Object> args = null;
			// The form map follows the same first-match rule over positions 0 to 2.
			if (params.length > 0 && params[0] != null && params[0] instanceof Map) {
				args = (Map<String, Object>) params[0];
			} else if (params.length > 1 && params[1] != null && params[1] instanceof Map) {
				args = (Map<String, Object>) params[1];
			} else if (params.length > 2 && params[2] != null && params[2] instanceof Map) {
				args = (Map<String, Object>) params[2];
			}
			
			
			if (args != null) {
				for (String key : args.keySet()) {
						// Values become text by concatenation, so a null value is posted as the
						// text null.
						nameValuePairs.add(new BasicNameValuePair(key, "" + args.get(key)));
						Log.e(key, ": " + args.get(key));
				}
			}
			
			try {
				// With no fields the POST has no body.
				if (!nameValuePairs.isEmpty()) {
					// Add your data
					HttpEntity httpentity = new UrlEncodedFormEntity(nameValuePairs);
					httppost.setEntity(httpentity);
				}
					
				HttpResponse response = httpclient.execute(httppost);
				is = response.getEntity().getContent();
					
				// Reads in 102,400-byte chunks until read() returns -1, then decodes the whole
				// reply at once with the default charset.
				byte[] buffer = new byte[1024 * 100];
				int length = 0;
				ByteArrayOutputStream builder = new ByteArrayOutputStream();
					
				while ((length = is.read(buffer)) > -1) {
					builder.write(buffer, 0, length);
				}
				is.close();
					
				Log.e("builder.toString()", builder.toString());
				
				// Parsed with Util.getGson(), while get above uses a plain Gson; a body that does
				// not parse as PlanResponse lands in the generic catch and wsReply keeps the
				// preset object.
				wsReply = Util.getGson().fromJson(builder.toString(), PlanResponse.class);
				return true;
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				wsReply.setError("Error- Please try again later.");
			} catch (IOException e) {
				e.printStackTrace();
				wsReply.setError("Please check your internet connection/WiFi or try later.");
			} catch (Exception e) {
				e.printStackTrace();
				wsReply.setError("Error- Please try again later.");
			}
		}
		// Reached when offline or after a caught exception; onPostExecute ignores this value.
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
		// Without a handler only the fixed msgToBeReturned toast appears and wsReply is not shown.
		if (this.activity != null && handler == null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(activity, msgToBeReturned, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			try {
				// what is 1 whether the request worked or not, so the handler must look at the
				// error set on the reply; nothing is sent after an abort or while the activity is
				// finishing.
				if (httppost == null || !httppost.isAborted()) {
					if (this.activity == null || !this.activity.isFinishing()) {
						final Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = wsReply;
						handler.dispatchMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
}
