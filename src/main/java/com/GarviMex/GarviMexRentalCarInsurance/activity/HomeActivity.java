/*
 * Collects the rental quote inputs: residence, destination, driver age band, excess cover, pickup
 * and dropoff dates and an optional promo code. It fetches live plan rates, shows up to two plans,
 * and hands the chosen plan to FeaturePlanActivity. Network calls run through InternetUtil, and
 * their results come back on the Handler fields. The residence list loads first, then the
 * destinations for the selected residence, then rates. Changing a date, age, country or excess
 * value triggers getRates again. Promo validation runs before rates are fetched a final time, and
 * only then does the next screen open.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.InternetUtil;
import com.GarviMex.GarviMexRentalCarInsurance.util.Plan;
import com.GarviMex.GarviMexRentalCarInsurance.util.PlanResponse;
import com.GarviMex.GarviMexRentalCarInsurance.util.Response;
import com.GarviMex.GarviMexRentalCarInsurance.util.StringArrayResponse;
import com.GarviMex.GarviMexRentalCarInsurance.util.StringResponse;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.GarviMex.GarviMexRentalCarInsurance.util.Util;
import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends Activity {

	/**
	 * Shared application object; its paymentMap carries the validated promo code to later screens.
	 */
	Garvimex application;
	EditText editTextPickupDate;
	EditText editTextDropoffDate;
	EditText editTextPromoCode;
	Spinner spinnerCountry;
	Spinner spinnerExcessCoverValue;
	ToggleButton toggleButtonPlan;
	TableLayout tableLayout;
	LayoutInflater mInflater;

	Spinner spinnerResidence;
	ToggleButton toggleButtonAge;

	static final int DATE_DIALOG_ID = 0;

	/**
	 * Excess amount with its currency sign removed, such as "4000". It stays empty until the
	 * excess spinner reports a selection, and getRates sends nothing while it is empty.
	 */
	String cover = "";

	TextView textViewPlanN1 = null;
	TextView textViewPlanD1 = null;

	TextView textViewPlanN2 = null;
	TextView textViewPlanD2 = null;

	/**
	 * Plan description view that setPlanTextColor last highlighted.
	 */
	TextView selectedTextView = null;

	/**
	 * Plans from the most recent successful rates reply, in server order; index 0 is plan A and
	 * index 1 is plan B.
	 */
	List<Plan> plans = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Registering the activity lets Garvimex.closeApplication reach it later.
		Garvimex.activitiesSet.add(HomeActivity.this);
		application = (Garvimex) getApplication();
		// A fresh launch starts a new payment map. A restored instance keeps the existing map
		// unless it has become null.
		if (savedInstanceState == null) {
			application.paymentMap = new HashMap<String, String>();
		}

		if (application.paymentMap == null) {
			application.paymentMap = new HashMap<String, String>();
		}

		setContentView(R.layout.activity_home);

		mInflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);

		spinnerExcessCoverValue = (Spinner) findViewById(R.id.spinnerExcessCoverValue);
		spinnerExcessCoverValue
				.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
						R.layout.spinner_item, getResources().getStringArray(
								R.array.excess_cover_value)));

		editTextPickupDate = (EditText) findViewById(R.id.editTextPickupDate);
		// With no key listener the field can't be typed into, so its text only changes through the
		// date picker.
		editTextPickupDate.setKeyListener(null);
		Date d = new Date();
		// Pickup defaults to today and dropoff to the next day. Date.getYear counts from 1900, so
		// 1900 is added back.
		editTextPickupDate.setText(Util.getFormattedDate(d.getDate(),
				d.getMonth(), d.getYear() + 1900));
		editTextPickupDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateFor = "PickupDate";

				onDateSelect(v);
			}

		});

		editTextDropoffDate = (EditText) findViewById(R.id.editTextDropoffDate);
		editTextDropoffDate.setKeyListener(null);
		editTextDropoffDate.setText(Util.getFormattedDate(d.getDate() + 1,
				d.getMonth(), d.getYear() + 1900));
		editTextDropoffDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onDateSelect(v);
			}

		});

		toggleButtonAge = (ToggleButton) findViewById(R.id.toggleButtonAge);
		toggleButtonAge.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only Australia with the older age band selected offers the full excess
						// list from resources. Every other combination is limited to the single
						// "$4000" option.
						if ("Australia".equalsIgnoreCase(spinnerCountry.getSelectedItem() + "") && toggleButtonAge.isChecked()) {
							spinnerExcessCoverValue.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
									R.layout.spinner_item, getResources().getStringArray(R.array.excess_cover_value)));
						} else {
							spinnerExcessCoverValue.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
									R.layout.spinner_item, new String[]{"$4000"}));
						}
						getRates(false);
					}
				});

		editTextPromoCode = (EditText) findViewById(R.id.editTextPromoCode);

		spinnerExcessCoverValue
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// If the selected view is null or is not a TextView, the exception is
						// ignored and cover keeps its previous value.
						try {
							// drop the leading currency sign
							cover = ((TextView) view).getText().toString()
									.substring(1);
							getRates(false);
						} catch (Exception e) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		toggleButtonPlan = (ToggleButton) findViewById(R.id.toggleButtonPlan);

		textViewPlanN1 = (TextView) findViewById(R.id.textViewPlanN1);
		textViewPlanD1 = (TextView) findViewById(R.id.textViewPlanD1);

		textViewPlanN2 = (TextView) findViewById(R.id.textViewPlanN2);
		textViewPlanD2 = (TextView) findViewById(R.id.textViewPlanD2);

		toggleButtonPlan
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setPlanTextColor();
					}
				});

		// Unchecked means plan A (index 0) is selected, and setPlanTextColor highlights it.
		toggleButtonPlan.setChecked(false);

		spinnerResidence = (Spinner) findViewById(R.id.spinnerResidence);
		spinnerResidence
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The country list is cleared first, so getRates sees no destination and
						// skips the rates call until the destinations for the new residence
						// arrive.
						spinnerCountry.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
										R.layout.spinner_item, new String[0]));
						HashMap<String, String> bodyParams = new HashMap<String, String>();
						bodyParams.put("type", "destination");
						bodyParams.put("residence", spinnerResidence.getSelectedItem() + "");
						new InternetUtil(HomeActivity.this).execute(bodyParams, destinationHandler, StringArrayResponse.class);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spinnerCountry
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							if ("Australia".equalsIgnoreCase(spinnerCountry.getSelectedItem() + "") && toggleButtonAge.isChecked()) {
								spinnerExcessCoverValue.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
										R.layout.spinner_item, getResources().getStringArray(R.array.excess_cover_value)));
							} else {
								spinnerExcessCoverValue.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
										R.layout.spinner_item, new String[] { "$4000" }));
							}
							getRates(false);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		HashMap<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("type", "residence");

		// Starts the load chain. The residence reply fills spinnerResidence, its selection
		// requests destinations, and the destination reply calls getRates.
		new InternetUtil(HomeActivity.this).execute(bodyParams,
				residenceHandler, StringArrayResponse.class);
	}

	Handler residenceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				// msg.obj is expected to be the Response subclass that was passed to execute, here
				// StringArrayResponse. Any cast or display failure is shown as an alert.
				Response stringArrayResponse = (Response) msg.obj;
				if (stringArrayResponse.getStatus()) {
					spinnerResidence
							.setAdapter(new ArrayAdapter<String>(
									getApplicationContext(),
									R.layout.spinner_item,
									((StringArrayResponse) stringArrayResponse)
											.getData()));
				} else {
					Toast.makeText(HomeActivity.this,
							stringArrayResponse.getError(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				Garvimex.showAlert(HomeActivity.this, e.getMessage());
			}
		}
	};

	Handler destinationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Clearing before filling means a failed reply leaves the country list empty
				// rather than showing destinations for the previous residence.
				spinnerCountry.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
								R.layout.spinner_item, new String[0]));

				Response stringArrayResponse = (Response) msg.obj;
				if (stringArrayResponse.getStatus()) {
					spinnerCountry
							.setAdapter(new ArrayAdapter<String>(
									getApplicationContext(),
									R.layout.spinner_item,
									((StringArrayResponse) stringArrayResponse).getData()));

					// Rates are requested once a destination list for the current residence is in
					// place.
					getRates(false);
				} else {
					Toast.makeText(HomeActivity.this, stringArrayResponse.getError(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Garvimex.showAlert(HomeActivity.this, e.getMessage());
			}
		}
	};

	String selectDateFor = "PickupDate";

	public void onDateSelect(View dateField) {
		// The tag of the tapped view decides which field the picker fills. It overwrites the value
		// set in the pickup click listener, so the pickup field's tag must be "PickupDate" for the
		// pickup branch to run.
		selectDateFor = (String) dateField.getTag();

		showDialog(DATE_DIALOG_ID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker always opens on today's date, whatever the field currently holds. Any id
		// other than DATE_DIALOG_ID gets a null dialog.
		DatePickerDialog dialog = null;
		Calendar c = Calendar.getInstance();
		int cyear = c.get(Calendar.YEAR);
		int cmonth = c.get(Calendar.MONTH);
		int cday = c.get(Calendar.DAY_OF_MONTH);

		switch (id) {
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, mDateSetListener, cyear, cmonth, cday);
				break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Adding one day compares midnight after the chosen day with now, so today is still
			// allowed. Picking today gives midnight tomorrow, which is not before now, so it is
			// accepted. Picking yesterday gives midnight today, which is before now, so it is
			// rejected.
			Date d = new Date(year - 1900, monthOfYear, (dayOfMonth + 1));
			if (d.before(new Date())) {
				Toast.makeText(HomeActivity.this, "Past date can not be selected.", Toast.LENGTH_LONG).show();
			} else {
				if (selectDateFor.equals("PickupDate")) {
					editTextPickupDate.setText(Util.getFormattedDate(dayOfMonth, monthOfYear, year));
					editTextPickupDate.setError(null);
				} else {
					String dropOffDate = Util.getFormattedDate(dayOfMonth, monthOfYear, year);
					// The equality check compares the formatted strings, so both fields must use
					// the same Util.getFormattedDate format.
					if (editTextPickupDate.getText().toString().trim().length() != 0 && editTextPickupDate.getText().toString().trim().equals(dropOffDate)) {
						Toast.makeText(HomeActivity.this, "Dropoff Date can not be same as Pickup Date.", Toast.LENGTH_LONG).show();
						// Returning here leaves the dropoff field unchanged and skips the rates
						// refresh.
						return;
					}
					editTextDropoffDate.setText(dropOffDate);
					editTextDropoffDate.setError(null);
				}

				if (selectDateFor.equalsIgnoreCase("PickupDate")) {
					// A new pickup date resets dropoff to two days later. For example, picking the
					// 10th sets dropoff to the 12th, with any month rollover left to
					// Util.getFormattedDate.
					editTextDropoffDate.setText(Util.getFormattedDate(dayOfMonth + 2, monthOfYear, year));
					editTextDropoffDate.setError(null);
				}

				getRates(false);
			}
		}
	};

	/**
	 * Validates the dates, then either opens the next screen directly or validates the promo code
	 * first. When the promo check succeeds, handlerPromo calls getRates(true), and the rates reply
	 * opens the next screen.
	 */
	public void showConfrmation(View v) {
		String errors = "";
		if (Util.isEmpty(editTextPickupDate.getText().toString())) {
			editTextPickupDate.setError(getString(R.string.please_select_pickup_date));
			errors += "editTextPickupDate ";
		} else if (!Util.isDateGreater(editTextPickupDate.getText().toString(), "dd MMM yyyy")) {
			errors += "editTextPickupDate ";
			Toast.makeText(this, "Please select valid date 'Pickup Date'", Toast.LENGTH_LONG).show();
		}

		if (Util.isEmpty(editTextDropoffDate.getText().toString())) {
			editTextDropoffDate.setError(getString(R.string.please_select_dropoff_date));
			errors += "editTextDropoffDate ";
		} else if (!Util.isDateGreater(editTextDropoffDate.getText().toString(), "dd MMM yyyy")) {
			errors += "editTextDropoffDate ";
			Toast.makeText(this, "Please select valid date 'Dropoff Date'", Toast.LENGTH_LONG).show();
		}

		try {
			// The ordering check runs only when both dates passed the earlier checks. A parse
			// failure counts as an error without showing a toast.
			if (Util.isEmpty(errors) && Util.getDaysDiffDates(editTextPickupDate.getText().toString(), editTextDropoffDate.getText().toString()) < 0) {
				errors += "editTextPickupDate-editTextDropoffDate ";
				Toast.makeText(this, "Please select valid date", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			errors += "editTextPickupDate-editTextDropoffDate ";
		}

		String pickUpDate = editTextPickupDate.getText().toString();
		String dropDate = editTextDropoffDate.getText().toString();

		Long noOfdays = Util.getDaysDiffDates(pickUpDate, dropDate);
		// A null day count (unparseable dates) or a zero-day rental shows a toast and stops,
		// whatever the error string holds.
		if (noOfdays == null || noOfdays == 0) {
			Toast.makeText(this, "Please select valid date 'Dropoff Date'", Toast.LENGTH_LONG).show();
		} else {
			if (Util.isEmpty(errors)) {
				// a previously validated promo code no longer applies once the text changed
				if (isValidatedPromo && !validatedPromo.equals(editTextPromoCode.getText().toString())) {
					isValidatedPromo = false;
					validatedPromo = "";
				}

				HashMap<String, Object> bodyParams = new HashMap<String, Object>();
				// The entered code is remembered before the request, but it only counts as valid
				// after handlerPromo gets a successful reply. An empty promo field goes straight
				// to the next screen.
				if (!Util.isEmpty(editTextPromoCode.getText().toString()) && !isValidatedPromo) {
					try {
						validatedPromo = editTextPromoCode.getText().toString();
						isValidatedPromo = false;

						type = "check_promocode";

						bodyParams.put("type", type);
						bodyParams.put("promocode", editTextPromoCode.getText().toString());
						bodyParams.put("no_days", noOfdays + "");
						// This InternetUtil call takes the handler first and the parameters
						// second, unlike the other calls in this class.
						new InternetUtil(this).execute(handlerPromo, bodyParams, StringResponse.class);
					} catch (Exception e) {
					}
				} else {
					startNextActivty();
				}
			}
		}
	}

	private void startNextActivty() {
		// Plans come only from the rates reply. If that reply has not arrived or returned nothing,
		// the user is asked to retry.
		if (plans == null || plans.isEmpty()) {
			Garvimex.showAlert(HomeActivity.this, "Plans dint load, please try again later.");
		} else {
			if (plans.size() == 1) {
				// only first plan is available - no option
				toggleButtonPlan.setChecked(false);
			}

			Intent intent = new Intent(this, FeaturePlanActivity.class);
			try {
				// Plans travel to the next screen as a Gson JSON string. If serialization fails,
				// the extra is left out and the screen still opens.
				intent.putExtra("PLANS", Util.getGson().toJson(plans));
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("IS_VALID_PROMO", isValidatedPromo);
			// The toggle maps to a plan index: unchecked selects 0 (plan A) and checked selects 1
			// (plan B).
			intent.putExtra("SELECTED_PLAN_INDEX", (!toggleButtonPlan.isChecked() ? 0 : 1));
			// The age label matches the age value that getRates sends: "25-75" with 75 and "21-24"
			// with 24.
			intent.putExtra("AGE", toggleButtonAge.isChecked() ? "25-75" : "21-24");
			intent.putExtra("RESIDENCE", spinnerResidence.getSelectedItem() + "");
			intent.putExtra("DESTINATION", spinnerCountry.getSelectedItem() + "");
			intent.putExtra("PICK-UP_DATE", editTextPickupDate.getText().toString());
			intent.putExtra("DROP-OFF_DATE", editTextDropoffDate.getText().toString());
			String promoToPass = "";
			if (isValidatedPromo) {
				promoToPass = editTextPromoCode.getText().toString();
			}
			// An unvalidated code is stored as an empty string, so later screens never receive an
			// unchecked promo.
			application.paymentMap.put("promo", promoToPass);
			startActivity(intent);
		}
	}

	public void onBackPressed() {
		// When confirmed is true, back clears the payment data and restarts this screen. Otherwise
		// back closes the whole application.
		if (confirmed) {
			application.paymentMap = new HashMap<String, String>();
			confirmed = false;
			startActivity(new Intent(this, this.getClass()));
		} else {
			Garvimex.closeApplication(HomeActivity.this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Analytics failures are swallowed so tracking never blocks the activity from
			// starting.
			EasyTracker.getInstance().activityStart(this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance().activityStop(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests plan rates for the current inputs. Nothing is sent while the dates don't parse or
	 * while cover, residence or destination is missing. The flag is stored in a field because the
	 * reply arrives later in handlerPlanes, which uses it to decide whether to open the next
	 * screen. A later call replaces the stored flag.
	 */
	public synchronized void getRates(boolean isCalledFromPromoHandler) {

		this.isCalledFromPromoHandler = isCalledFromPromoHandler;

		String pickUpDate = editTextPickupDate.getText().toString();
		String dropDate = editTextDropoffDate.getText().toString();

		Long noOfdays = Util.getDaysDiffDates(pickUpDate, dropDate);
		if (noOfdays == null) {
		} else if (noOfdays < 0) {
			Toast.makeText(HomeActivity.this, "Please check 'Pickup Date' and/or 'Dropoff Date'", Toast.LENGTH_LONG).show();
		} else {
			((TextView) findViewById(R.id.textViewNoOfDaysF)).setText(getResources().getString(R.string.rental_days, noOfdays + ""));

			if (Util.isEmpty(cover) || Util.isNull(spinnerResidence.getSelectedItem())
					|| Util.isEmpty(spinnerResidence.getSelectedItem() + "")
					|| Util.isNull(spinnerCountry.getSelectedItem())
					|| Util.isEmpty(spinnerCountry.getSelectedItem() + "")) {
			} else {
				StringBuilder params = new StringBuilder(InternetUtil.BASE_URL);

				params.append("?type=rates");
				params.append("&promo=");
				// Each free-text value is URL-encoded before being appended to the query string.
				params.append(URLEncoder.encode(editTextPromoCode.getText().toString().trim()));
				params.append("&residence=");
				params.append(URLEncoder.encode(spinnerResidence.getSelectedItem() + ""));
				params.append("&destination=");
				params.append(URLEncoder.encode(spinnerCountry.getSelectedItem() + ""));

				params.append("&age=");
				// The age band is sent as its upper bound, so checked sends 75 and unchecked sends
				// 24.
				params.append(toggleButtonAge.isChecked() ? "75" : "24");
				params.append("&days=");
				params.append(noOfdays);
				params.append("&cover=");
				params.append(URLEncoder.encode(cover));

				new InternetUtil(HomeActivity.this).execute(params.toString(), handlerPlanes, PlanResponse.class);
			}
		}
	}

	/**
	 * Request type label, set to "check_promocode" just before a promo validation request.
	 */
	String type = "new_plan";
	/**
	 * Read by onBackPressed to choose between restarting this screen and closing the app.
	 */
	boolean confirmed = false;
	boolean isCalledFromPromoHandler = false;
	Handler handlerPlanes = new Handler() {
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			try {
				Response wsReply = (Response) msg.obj;
				if (wsReply.getStatus()) {
					// Stored even when empty, so startNextActivty sees the latest reply.
					plans = ((PlanResponse) wsReply).getData();

					// An empty reply hides both plan panels and the plan toggle.
					if (plans == null || plans.isEmpty()) {
						findViewById(R.id.layoutPlanA).setVisibility(View.INVISIBLE);
						findViewById(R.id.layoutPlanB).setVisibility(View.INVISIBLE);
						toggleButtonPlan.setVisibility(View.INVISIBLE);
					} else {
						findViewById(R.id.layoutPlanA).setVisibility(View.VISIBLE);
						findViewById(R.id.layoutPlanB).setVisibility(View.VISIBLE);
						toggleButtonPlan.setVisibility(View.VISIBLE);

						Plan plan1 = plans.get(0);

						// With one plan, only panel A stays visible. With exactly two plans, panel
						// B is filled from the second plan.
						if (plans.size() == 1) {
							// only first plan is available - no option
							findViewById(R.id.layoutPlanB).setVisibility(View.INVISIBLE);
							toggleButtonPlan.setVisibility(View.INVISIBLE);
						} else if (((PlanResponse) wsReply).getData().size() == 2) {
							Plan plan2 = plans.get(1);

							textViewPlanN2.setText(plan2.getName());
							textViewPlanD2.setText(plan2.getPlan());
						}

						textViewPlanN1.setText(plan1.getName());
						textViewPlanD1.setText(plan1.getPlan());

						setPlanTextColor();

						// Only a rates refresh started by a successful promo check goes on to the
						// next screen. Refreshes from input changes just update the display.
						if (isCalledFromPromoHandler) {
							startNextActivty();
						}
					}
				} else {
					Toast.makeText(HomeActivity.this, wsReply.getError(),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Garvimex.showAlert(HomeActivity.this, e.getMessage());
			}
		}
	};

	/**
	 * Highlights the selected plan in green and dims the other plan. It runs on toggle changes and
	 * after every plan refresh.
	 */
	private void setPlanTextColor() {
		if (toggleButtonPlan.isChecked()) {
			selectedTextView = textViewPlanD2;

			textViewPlanN1.setTextColor(Color.DKGRAY);
			textViewPlanD1.setTextColor(Color.DKGRAY);

			textViewPlanN2.setTextColor(getResources().getColor(R.color.green));
			textViewPlanD2.setTextColor(getResources().getColor(R.color.green));
		} else {
			selectedTextView = textViewPlanD1;

			textViewPlanN1.setTextColor(getResources().getColor(R.color.green));
			textViewPlanD1.setTextColor(getResources().getColor(R.color.green));

			textViewPlanN2.setTextColor(Color.DKGRAY);
			textViewPlanD2.setTextColor(Color.DKGRAY);
		}
	}

	boolean isValidatedPromo = false;
	String validatedPromo = "";
	Handler handlerPromo = new Handler() {
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			try {
				Response wsReply = (Response) msg.obj;
				if (wsReply.getStatus()) {
					// The code in the field at reply time is recorded as validated.
					// showConfrmation later drops the validation if the field text no longer
					// matches.
					isValidatedPromo = true;
					validatedPromo = editTextPromoCode.getText().toString();
					// Passing true makes the rates reply open the next screen with the validated
					// promo applied to the new rates.
					getRates(true);
				} else {
					Toast.makeText(HomeActivity.this, wsReply.getError(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Garvimex.showAlert(HomeActivity.this, e.getMessage());
			}
		}
	};
}
