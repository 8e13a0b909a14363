/*
 * Shows the chosen insurance plan's prices and trip dates, collects the buyer's contact details,
 * and passes both on to CardProcessActivity. onCreate reads the plan list (JSON), the selected
 * index and the trip extras from the launching intent, then fills the summary views. It prefills
 * the form from the private preferences file "activities.StepThird". proceedToNext validates every
 * field, writes the values into the application's shared paymentMap, forwards the trip extras, and
 * saves the entered values back to the same preferences so the form is prefilled next time.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.Plan;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.GarviMex.GarviMexRentalCarInsurance.util.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OrderSummaryActivity extends Activity {
	View layoutAllDetail = null;
	EditText editTextFirstName, editTextLastName, editTextEmail,
			editTextPhone, editTextUserAge;

	Spinner spinnerCountry, spinnerState;
	SharedPreferences preferences;
	Garvimex application;
	List<Plan> plans;
	/**
	 * Index into plans of the plan being bought; it defaults to 0 when the intent has no such
	 * extra.
	 */
	int SELECTED_PLAN_INDEX = 0;
	String AGE, RESIDENCE, DESTINATION, PICKUP_DATE, DROPOFF_DATE;
	/**
	 * Carried through only so it can be forwarded unchanged to CardProcessActivity.
	 */
	Boolean IS_VALID_PROMO = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen in the app-wide activity set that SplashActivity also adds to.
		Garvimex.activitiesSet.add(this);
		setContentView(R.layout.activity_order_summary);

		// Gson returns null for a null JSON string, so a missing "PLANS" extra reaches the empty
		// check and the screen closes.
		try {
			Type type = new TypeToken<List<Plan>>() {
			}.getType();
			plans = Util.getGson().fromJson(
					getIntent().getStringExtra("PLANS"), type);
			if (plans == null || plans.isEmpty()) {
				throw new Exception("No plan is available.");
			}
			SELECTED_PLAN_INDEX = getIntent().getIntExtra(
					"SELECTED_PLAN_INDEX", 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here is required: everything below dereferences plans.
			finish();
			return;
		}

		AGE = getIntent().getStringExtra("AGE");
		RESIDENCE = getIntent().getStringExtra("RESIDENCE");
		DESTINATION = getIntent().getStringExtra("DESTINATION");
		PICKUP_DATE = getIntent().getStringExtra("PICK-UP_DATE");
		DROPOFF_DATE = getIntent().getStringExtra("DROP-OFF_DATE");
		// The views below show the day count from getDaysDiffDates with the plan's rate, and the
		// quote, grand total and card fee; "%" is passed as a format argument to the card_fee
		// string.
		IS_VALID_PROMO = getIntent().getBooleanExtra("IS_VALID_PROMO",
				false);
		((TextView) findViewById(R.id.textViewPerday)).setText(getString(
				R.string.perday,
				""
						+ Util.getDaysDiffDates(PICKUP_DATE,
								DROPOFF_DATE), plans.get(SELECTED_PLAN_INDEX)
						.getRate()));
		((TextView) findViewById(R.id.textViewPickUpDate)).setText(PICKUP_DATE);
		((TextView) findViewById(R.id.textViewDropOffDate))
				.setText(DROPOFF_DATE);

		((TextView) findViewById(R.id.textViewPlan)).setText(plans
				.get(SELECTED_PLAN_INDEX).getLongDescription());
		((TextView) findViewById(R.id.textViewTotal)).setText("$"
				+ plans.get(SELECTED_PLAN_INDEX).getQuote());
		((TextView) findViewById(R.id.textViewGTotal)).setText("$"
				+ plans.get(SELECTED_PLAN_INDEX).getTotal());
		((TextView) findViewById(R.id.textViewCardFee)).setText(getString(
				R.string.card_fee, "%", "" + plans.get(SELECTED_PLAN_INDEX)
						.getCreditCardFee()));

		// The discount row and its divider appear only for a valid promo, shown as "-$" plus the
		// plan's discount amount; otherwise both are GONE so no empty row is left.
		if (getIntent().getBooleanExtra("IS_VALID_PROMO", false)) {
			((TextView) findViewById(R.id.textViewDiscount)).setText("-$"
					+ plans.get(SELECTED_PLAN_INDEX).getDiscountAmt());
			findViewById(R.id.imageViewDiscLine).setVisibility(View.VISIBLE);
			findViewById(R.id.imageViewDiscRow).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imageViewDiscLine).setVisibility(View.GONE);
			findViewById(R.id.imageViewDiscRow).setVisibility(View.GONE);
		}

		// The keys read below are the same ones proceedToNext commits, so a returning user sees
		// their last entries.
		preferences = getSharedPreferences("activities.StepThird",
				MODE_PRIVATE);
		setProgressBarIndeterminateVisibility(true);
		application = (Garvimex) getApplication();

		editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
		editTextLastName = (EditText) findViewById(R.id.editTextLastName);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		editTextUserAge = (EditText) findViewById(R.id.editTextUserAge);

		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
		// The spinner lists the values of Garvimex.country in map iteration order. The "Australia"
		// lookup below builds the same array, so its index matches a spinner position.
		spinnerCountry.setAdapter(new ArrayAdapter<String>(
				getApplicationContext(), R.layout.custome_spinner, Garvimex.country
						.values().toArray(new String[0])));

		application.indexOf(
				getResources().getStringArray(R.array.titles),
				preferences.getString("user_title1", ""));
		editTextFirstName.setText(preferences.getString("user_firstname", ""));
		editTextLastName.setText(preferences.getString("user_lastname", ""));
		editTextEmail.setText(preferences.getString("user_email", ""));
		editTextPhone.setText(preferences.getString("user_homephone", ""));
		editTextUserAge.setText(preferences.getString("user_dob", ""));

		// indexOf yields -1 when the saved state is not in the array, and the selection is then
		// left untouched.
		int index = application.indexOf(
				getResources().getStringArray(R.array.states),
				preferences.getString("state", ""));
		if (index > -1) {
			spinnerState.setSelection(index, true);
		}
		// Australia is preselected whenever it is one of the country names.
		index = application.indexOf(
				Garvimex.country.values().toArray(new String[0]), "Australia");
		if (index > -1) {
			spinnerCountry.setSelection(index, true);
		}
	}

	static final int DATE_DIALOG_ID = 0;

	/**
	 * Click handler that validates the form and only moves on when every check passes.
	 */
	public void proceedToNext(View v) {
		String firstName = editTextFirstName.getText().toString();
		String lastName = editTextLastName.getText().toString();
		String email = editTextEmail.getText().toString();
		String phone = editTextPhone.getText().toString();
		String dob = editTextUserAge.getText().toString();

		String state = spinnerState.getSelectedItem().toString();
		String country = spinnerCountry.getSelectedItem().toString();
		// The spinner shows country names; the key of the matching entry is sent on
		for (Map.Entry<String, String> entry : Garvimex.country
				.entrySet()) {
			// If no entry matches, country keeps the display name. If several names match, the
			// last matching key wins.
			if (entry.getValue()
					.equals(spinnerCountry.getSelectedItem().toString())) {
				country = entry.getKey();
			}
		}
		// Each failing field appends its name plus a space. Every check runs, so all bad fields
		// are marked at once, and an empty string means the form is valid.
		String errors = "";

		if (Util.isEmpty(firstName)) {
			editTextFirstName.setError(getString(R.string.txt_enter_first_name));
			errors += "editTextFirstName ";
		}

		if (Util.isEmpty(lastName)) {
			editTextLastName.setError(getString(R.string.txt_enter_last_name));
			errors += "editTextLastName ";
		}

		// Empty and malformed email get different messages. Only non-empty text reaches
		// validateEmail.
		if (Util.isEmpty(email)) {
			editTextEmail.setError(getString(R.string.txt_enter_email));
			errors += "editTextEmail ";
		} else if (!Util.validateEmail(email)) {
			editTextEmail.setError(getString(R.string.txt_enter_valid_email));
			errors += "editTextEmail ";
		}

		if (Util.isEmpty(phone)) {
			editTextPhone.setError(getString(R.string.txt_enter_phone_or_mobile));
			errors += "editTextPhone ";
		}

		if (Util.isEmpty(dob)) {
			editTextUserAge.setError("Enter age");
			errors += "editTextUserAge ";
		}

		// The first entry of the states array acts as the "not chosen" placeholder.
		if (state.equals(getResources().getStringArray(R.array.states)[0])) {
			Toast.makeText(getApplicationContext(),
					"Please select state.", Toast.LENGTH_LONG).show();
			errors += "spinnerState ";
		}

		if (country.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please select country.", Toast.LENGTH_LONG).show();
			errors += "spinnerCountry ";
		}
		if (Util.isEmpty(errors)) {
			// paymentMap lives on the application object, so later screens read these values from
			// there. The state is stored by display text and the country by map key.
			application.paymentMap.put("user_firstname", firstName);
			application.paymentMap.put("user_lastname", lastName);
			application.paymentMap.put("user_email", email);
			application.paymentMap.put("user_homephone", phone);
			application.paymentMap.put("state", state);
			Log.e("starting    ", "CardActivity");
			application.paymentMap.put("country", country);
			// Date of birth goes into paymentMap converted with the "dd/MM/yyyy" pattern, while
			// the AGE extra below carries the raw text.
			application.paymentMap.put("user_dob",
					Util.getConvertDateString(dob, "dd/MM/yyyy"));

			Intent intent = new Intent(OrderSummaryActivity.this,
					CardProcessActivity.class);
			// The plans are re-serialised under the same extra keys onCreate reads, so the next
			// screen gets the same list and index.
			intent.putExtra("PLANS", Util.getGson().toJson(plans));
			intent.putExtra("SELECTED_PLAN_INDEX", SELECTED_PLAN_INDEX);
			intent.putExtra("AGE", dob);
			intent.putExtra("RESIDENCE", RESIDENCE);
			intent.putExtra("DESTINATION", DESTINATION);
			intent.putExtra("PICK-UP_DATE", PICKUP_DATE);
			intent.putExtra("DROP-OFF_DATE", DROPOFF_DATE);
			intent.putExtra("IS_VALID_PROMO", IS_VALID_PROMO);
			startActivity(intent);

			// The preferences are written after the next activity is started, using the raw field
			// and spinner text rather than the converted values.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("user_firstname", editTextFirstName.getText()
					.toString());
			editor.putString("user_lastname", editTextLastName.getText()
					.toString());
			editor.putString("user_email", editTextEmail.getText().toString());
			editor.putString("user_homephone", editTextPhone.getText()
					.toString());
			editor.putString("state", spinnerState.getSelectedItem().toString());
			editor.putString("user_dob", editTextUserAge.getText().toString());

			// commit writes synchronously, so the values are on disk before this method returns.
			editor.commit();
		}
	}

	/**
	 * For what == 0, msg.obj must be an Object[] whose element 1 is the dialog text. Any other
	 * message shows obj's text as a toast, or "Please try again later!" when obj is null or empty.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						OrderSummaryActivity.this)
						.setMessage(
								(String) ((Object[]) msg.obj)[1])
						.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = alertDialogBuilder.create();
						// Exceptions from show() are swallowed, so a failed dialog is silently
						// dropped.
						try {
							alertDialog.show();
						} catch (Exception e) {
						}
					}
				});
			} else {
				final String errorMsg = (msg.obj == null || msg.obj.toString()
						.equals("")) ? "Please try again later!" : msg.obj
						.toString();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), errorMsg,
								Toast.LENGTH_LONG).show();
					}
				});
			}

		};
	};

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Paired with activityStop in onStop so analytics sees this screen's visible span.
			EasyTracker.getInstance().activityStart(OrderSummaryActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance().activityStop(OrderSummaryActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
