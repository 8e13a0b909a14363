/*
 * Collects credit-card details to buy a rental-car insurance plan chosen earlier, shows the quote,
 * submits the payment and then shows the issued policy. onCreate reads the plan list and trip
 * details from the Intent, fills the shared application.paymentMap with trip fields and fills the
 * form from this activity's preferences. payNow checks the form, adds the card fields to the same
 * map and hands it to InternetUtil together with the handler. The handler then shows either a
 * success screen built from the reply, the map and the selected plan, or an alert.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.CCUtils;
import com.GarviMex.GarviMexRentalCarInsurance.util.InternetUtil;
import com.GarviMex.GarviMexRentalCarInsurance.util.ObjectResponse;
import com.GarviMex.GarviMexRentalCarInsurance.util.PaymentResponse;
import com.GarviMex.GarviMexRentalCarInsurance.util.Plan;
import com.GarviMex.GarviMexRentalCarInsurance.util.Response;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.GarviMex.GarviMexRentalCarInsurance.util.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardProcessActivity extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Trip values read from the Intent in onCreate; the success screen shows them again.
	 */
	String AGE, RESIDENCE, DESTINATION, PICKUP_DATE, DROPOFF_DATE;
	/**
	 * Position in plans of the plan being bought, taken from the Intent extra with 0 as default.
	 */
	int SELECTED_PLAN_INDEX =0;
	Spinner spinnerYear,spinnerMonth;
	EditText editTextFirstName, editTextLastName, editTextCardNumber, editTextCVV;
	Garvimex application;
	LayoutInflater mInflater;
	SharedPreferences sp;
	String linkStr = "I have read and understood the <a href=\"https://insurer.example/policy.pdf\">Product Disclosure Statement</a>(PDS), Privacy Notice and" +
	"<a href=\"https://insurer.example/fsg.pdf\">Financial Service Guide(FSG)</a>," +
	" and agree to the PDS, FSG and my Certificate of insurance being delivered by email.";
	/**
	 * Position in the card-type spinner, or -1 when nothing is selected; payNow refuses to submit
	 * while it is -1.
	 */
	int selectedCardType = -1;
	List<Plan> plans;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String msgDisplay = "Please try again later.";
			// msg.obj is cast to Response, and once getStatus() is true, to ObjectResponse, so the
			// sender must put one of those in the message.
			Response res = (Response) msg.obj;
			if (res.getStatus()) {
				ObjectResponse objRes = (ObjectResponse) res;
				// A payment counts as successful only when the returned data string begins with
				// "{" and is parsed as PaymentResponse JSON; any other non-empty data string, such
				// as a plain sentence, becomes the alert text instead.
				if (objRes.getData() != null && !Util.isEmpty(objRes.getData().toString()) && objRes.getData().toString().startsWith("{")) {
					// success
					PaymentResponse response = Util.getGson()
							.fromJson(objRes.getData().toString(),
									PaymentResponse.class);
					// Replaces the payment form with the success layout, so every id looked up
					// below is found in that layout.
					setContentView(R.layout.success_layout);
					((TextView)findViewById(R.id.textViewEmail))
							.setText(application.paymentMap.get("user_email"));
					((TextView)findViewById(R.id.textVeiewName)).setText(
							application.paymentMap.get("user_firstname") +
							" " + 
							application.paymentMap.get("user_lastname"));
					((TextView)findViewById(R.id.textViewPolicyNO))
							.setText(response.getPolicy_id());
					((TextView)findViewById(R.id.textViewPlan))
							.setText(plans.get(SELECTED_PLAN_INDEX).getPlan());
					((TextView)findViewById(R.id.textViewPickUpDate)).setText(PICKUP_DATE);
					((TextView)findViewById(R.id.textViewDropOffDate)).setText(DROPOFF_DATE);
					((TextView)findViewById(R.id.textViewIssueDate))
							.setText(response.getIssuedate());
					((TextView)findViewById(R.id.textViewResidence)).setText(RESIDENCE);
					((TextView)findViewById(R.id.textViewDestination)).setText(DESTINATION);
					((TextView)findViewById(R.id.textViewGross))
							.setText("$" + response.getGross());
					// The discount row is set only when the plan has a discount amount; otherwise
					// it keeps the layout's own text.
					if (!Util.isEmpty(plans.get(SELECTED_PLAN_INDEX).getDiscountAmt()))
					((TextView)findViewById(R.id.textViewLessDiscount)).setText("$" + plans.get(SELECTED_PLAN_INDEX).getDiscountAmt());
					((TextView)findViewById(R.id.textViewTotal))
							.setText("$" + response.getNet());
					((TextView)findViewById(R.id.textViewCreditCardFee)).setText(getString(R.string.card_fee, "%", plans.get(SELECTED_PLAN_INDEX).getCreditCardFee()+""));
					// Returning here skips the error alert at the end, which is reached only on
					// failure.
					return;
				} else {
					// An empty or null data string keeps the default "Please try again later."
					// message.
					if (objRes.getData() != null
							&& !Util.isEmpty(objRes.getData().toString()))
						msgDisplay = objRes.getData() + "";
				}
			} else {
				// A false status shows the Response error text.
				msgDisplay = res.getError();
			}
			new AlertDialog.Builder(CardProcessActivity.this)
					.setMessage(msgDisplay)
					.setNegativeButton("CLOSE", null)
					.show();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity in the shared static activitiesSet on Garvimex.
		Garvimex.activitiesSet.add(CardProcessActivity.this);
		setContentView(R.layout.activity_card_process);
		try{
			Type type = new TypeToken<List<Plan>>(){}.getType();
			// Gson returns null for a missing PLANS extra, so a missing or empty list both reach
			// the exception below.
			plans = Util.getGson().fromJson(getIntent().getStringExtra("PLANS"), type);
			if (plans == null || plans.isEmpty())
				throw new Exception("No plan is available.");
			SELECTED_PLAN_INDEX = getIntent().getIntExtra("SELECTED_PLAN_INDEX", 0);
		}catch(Exception e){
			e.printStackTrace();
			// Finishes and returns before any view or field is set up, because everything below
			// reads plans.get(SELECTED_PLAN_INDEX).
			finish();
			return;
		}
		AGE = getIntent().getStringExtra("AGE");
		RESIDENCE = getIntent().getStringExtra("RESIDENCE");
		DESTINATION = getIntent().getStringExtra("DESTINATION");
		PICKUP_DATE = getIntent().getStringExtra("PICK-UP_DATE");
		DROPOFF_DATE = getIntent().getStringExtra("DROP-OFF_DATE");

		// getPreferences gives a preferences file private to this activity, the same one
		// saveSharePrefnfo writes to.
		sp = getPreferences(MODE_PRIVATE);
		application = ((Garvimex) getApplication());
		Spinner cardType = (Spinner) findViewById(R.id.spinnerCardType);
		cardType.setOnItemSelectedListener(this);
		cardType.setAdapter(new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.spinner_item, getResources()
						.getStringArray(R.array.card_types)));
		editTextFirstName = ((EditText) findViewById(R.id.editTextFirstName));
		editTextLastName = ((EditText) findViewById(R.id.editTextLastName));
		editTextCardNumber = ((EditText) findViewById(R.id.editTextCardNumber));
		editTextCVV = ((EditText) findViewById(R.id.editTextCVV));
		mInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		spinnerMonth = (Spinner) findViewById(R.id.spinnerMonth);
		spinnerYear = (Spinner) findViewById(R.id.spinnerYear);

		spinnerYear.setAdapter(new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.spinner_item, Util.getCardYear()));
		// paymentMap lives on the application object, so these trip fields stay in it alongside
		// the card fields that payNow adds later; both dates are converted to dd/MM/yyyy for the
		// request.
		application.paymentMap.put("residence", RESIDENCE);
		application.paymentMap.put("destination", DESTINATION);
		application.paymentMap.put("quoteid", plans.get(SELECTED_PLAN_INDEX).getQuoteID());
		application.paymentMap.put("pickup", Util.getConvertDateString(PICKUP_DATE, "dd/MM/yyyy"));
		application.paymentMap.put("dropoff", Util.getConvertDateString(DROPOFF_DATE, "dd/MM/yyyy"));
		application.paymentMap.put("user_age", AGE);
		application.paymentMap.put("type", "purchase");
		
		// Fills the form from values saved by an earlier payNow, with empty text when a key is
		// absent.
		editTextFirstName.setText(sp.getString("card_first_name", ""));
		editTextLastName.setText(sp.getString("card_last_name", ""));
		editTextCardNumber.setText(sp.getString("card_number", ""));
		int index = application.indexOf(getResources().getStringArray(
				R.array.card_types), sp.getString("card_type", ""));
		// A stored card type missing from the card_types array gives a negative index and leaves
		// the spinner at its default.
		if (index > -1)
			cardType.setSelection(index, true);
		
		((TextView)findViewById(R.id.textViewPerday))
			.setText(getString(R.string.perday,
								Util.getDaysDiffDates(PICKUP_DATE, DROPOFF_DATE)+"",
								plans.get(SELECTED_PLAN_INDEX).getRate()));
		((TextView)findViewById(R.id.textViewPickUpDate)).setText(PICKUP_DATE);
		((TextView)findViewById(R.id.textViewDropOffDate)).setText(DROPOFF_DATE);
		((TextView)findViewById(R.id.textViewPlan))
			.setText(plans.get(SELECTED_PLAN_INDEX).getLongDescription());
		((TextView)findViewById(R.id.textViewTotal))
		.setText("$" + plans.get(SELECTED_PLAN_INDEX).getQuote());
		((TextView)findViewById(R.id.textViewGTotal))
		.setText("$" + plans.get(SELECTED_PLAN_INDEX).getTotal());
		((TextView)findViewById(R.id.textViewCardFee)).setText(getString(R.string.card_fee, "%", plans.get(SELECTED_PLAN_INDEX).getCreditCardFee()+""));
		// The discount row and its divider are shown only when the caller marked the promo code as
		// valid, and hidden otherwise.
		if (getIntent().getBooleanExtra("IS_VALID_PROMO", false)){
			((TextView)findViewById(R.id.textViewDiscount))
				.setText("-$" + plans.get(SELECTED_PLAN_INDEX).getDiscountAmt());
			findViewById(R.id.imageViewDiscLine).setVisibility(View.VISIBLE);
			findViewById(R.id.imageViewDiscRow).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imageViewDiscLine).setVisibility(View.GONE);
			findViewById(R.id.imageViewDiscRow).setVisibility(View.GONE);
		}
		
		TextView link = (TextView)findViewById(R.id.textViewLink1);
		link.setText(Html.fromHtml(linkStr));
		// LinkMovementMethod makes the anchors produced by Html.fromHtml open when tapped.
		link.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void payNow(View view){
		String firstName = editTextFirstName.getText().toString().trim();
	    String lastName = editTextLastName.getText().toString().trim();
	    String cardNumber = editTextCardNumber.getText().toString();
	    String CVV = editTextCVV.getText().toString();
	    // Zero-based spinner position; the month stored later adds one, so position 0 is sent as
	    // "1".
	    int cmonth = spinnerMonth.getSelectedItemPosition();
	    int cyear = Integer.parseInt(spinnerYear.getSelectedItem().toString());
	    String errors = "";
	    
	    // Every failed check appends a tag to errors; the tags are never read, and only whether
	    // errors is empty decides submission.
	    if (Util.isEmpty(firstName)) {
			editTextFirstName.setError(getString(R.string.enter) + " " + getString(R.string.txt_card_holder_first_name));
			errors +=  "editTextFirstName ";
		}
	    if (Util.isEmpty(lastName)) {
			editTextLastName.setError(getString(R.string.enter) + " " + getString(R.string.txt_card_holder_last_name));
			errors +=  "editTextLastName ";
		}
		// This is an else-if chain, so only its first failure is reported; for example, an empty
		// card number hides the card-type and agreement checks until it is filled in.
		if (Util.isEmpty(cardNumber)) {
			editTextCardNumber.setError(getString(R.string.txt_enter_card_number));
			errors +=  "editTextEmail ";
		} else if(selectedCardType == -1){
			Toast.makeText(this, "Please select card type", Toast.LENGTH_LONG).show();
			errors +=  "editTextEmail ";
		} else if (!((CheckBox)findViewById(R.id.checkboxAgree)).isChecked()){
			Toast.makeText(this, "Select the checkbox for Product Disclosure Statement.", Toast.LENGTH_LONG).show();
			errors +=  "checkboxAgree ";
		} else {
			CCUtils.cardNames = getResources().getStringArray(R.array.card_types);
			// A negative ID from CCUtils.getCardID marks the number as invalid.
			if (CCUtils.getCardID(cardNumber) <= -1){
				editTextCardNumber.setError(getString(R.string.txt_enter_valid_card_number));
				errors +=  "editTextCardNumber ";
			}
		} 
		// The expiry and CVV checks run whatever the outcome of the chain above.
		if (!Util.validateCardExpiration(cmonth, cyear)) {
			Toast.makeText(this, "Pleas check card expiration", Toast.LENGTH_LONG).show();
			errors =  "cardExpiration";
		}
		if (Util.isEmpty(CVV)) {
			editTextCVV.setError(getString(R.string.txt_enter_cvv));
			errors +=  "editTextEmail ";
		} else if (CVV.length() != 3){
			editTextCVV.setError(getString(R.string.txt_3digit_cvv));
			errors +=  "editTextEmail ";
		}
	    if (Util.isEmpty(errors)){
	    	// save the values
	    	application.paymentMap.put("card_first_name", firstName);
	    	application.paymentMap.put("card_last_name", lastName);
	    	// selectedCardType is at least 0 here, because an empty errors string means the
	    	// card-type check passed.
	    	application.paymentMap.put("card_type", getResources().getStringArray(R.array.card_types)[selectedCardType]);
	    	application.paymentMap.put("card_number", cardNumber);
	    	
	    	// The expiry month and year are stored under two key pairs each, with the same values.
	    	int month = spinnerMonth.getSelectedItemPosition()+1;
	    	application.paymentMap.put("card_exp_month", month+"");
	    	application.paymentMap.put("card_exp_year", spinnerYear.getSelectedItem().toString());
	    	application.paymentMap.put("month", month+"");
	    	application.paymentMap.put("year", spinnerYear.getSelectedItem().toString());
	    	application.paymentMap.put("card_verification", CVV);
	    	
	    	application.paymentMap.put("OS", "Android");
			application.paymentMap.put("app_type", "Android");
			application.paymentMap.put("apptype", "Android");
	    	// The handler is passed in with the map, and the reply later reaches handleMessage as
	    	// msg.obj.
	    	new InternetUtil(CardProcessActivity.this)
			.execute(handler,
					application.paymentMap, ObjectResponse.class);
	    	// Preferences are written as soon as the request starts, before any reply arrives.
	    	saveSharePrefnfo(application.paymentMap);
	    }
	}
	/**
	 * call on Date Select
	 * 
	 * @param v
	 */
	public void onDateSelect(View v) {
		
		// Requests the activity-managed dialog with id DATE_DIALOG_ID, which is 0.
		showDialog(DATE_DIALOG_ID);
	}
	
	static final int DATE_DIALOG_ID = 0;

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Records the card-type position that payNow validates and uses to look up the card_types
		// array.
		selectedCardType = position;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		selectedCardType = -1;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics calls are wrapped so that a tracker failure only prints a stack trace and
		// never breaks the lifecycle callback.
		try {
			EasyTracker.getInstance().activityStart(this);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance().activityStop(this);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Copies every paymentMap entry, trip fields included, into this activity's preferences, so
	 * the next onCreate can refill the names and card type.
	 */
	private void saveSharePrefnfo(Map<String, String> paymentMap) {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		Set<String> keySet = paymentMap.keySet();
		for(String key : keySet){
			// The card number and CVV are never kept on the device.
			if (!key.equals("card_number") && !key.equals("card_verification"))
				edit.putString(key, paymentMap.get(key));
		}
		// commit writes synchronously on the calling thread, here the UI thread.
		edit.commit();
	}
}
