/*
 * Exercises the home screen against the loopback server. It loads residences, then destinations,
 * then prices; age and destination change the excess list and reprice. Date pickers and Continue
 * reject bad dates, and Continue opens the plans directly or after the server accepts a promo.
 * Most tests start from loadedHome, because each check needs the chained requests to have
 * finished.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport;
import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.GarviMex.GarviMexRentalCarInsurance.util.Util;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once so the app's server setting exists before any request.
		AppTestSupport.startServer();
	}

	private HomeActivity loadedHome() {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits on both the plans field and the first plan's name, so the list and the views
		// showing it are both in place.
		waitFor(() -> home.plans != null && home.textViewPlanN1.getText().length() > 0);
		return home;
	}

	@Test
	public void loadsResidencesThenDestinationsThenPlans() {
		HomeActivity home = loadedHome();
		assertEquals("Australia", home.spinnerResidence.getSelectedItem());
		// The destination list is expected to hold four entries, with Australia selected first.
		assertEquals(4, home.spinnerCountry.getCount());
		assertEquals("Australia", home.spinnerCountry.getSelectedItem());
		assertEquals("Rental days: 1", ((TextView) home.findViewById(R.id.textViewNoOfDaysF)).getText().toString());
		assertEquals("Standard", home.textViewPlanN1.getText().toString());
		assertEquals("Premium $8000 cover", home.textViewPlanD2.getText().toString());
		// The base rate, compared later with the repriced 8.00.
		assertEquals("10.00", home.plans.get(0).getRate());
	}

	@Test
	public void ageAndDestinationSetTheExcessListAndPriceAgain() {
		final HomeActivity home = loadedHome();
		assertEquals(1, home.spinnerExcessCoverValue.getCount());

		// Ticking the age toggle sends a new price request; waiting on the rate makes sure the
		// reply is in before the excess list is counted.
		home.toggleButtonAge.setChecked(true);
		waitFor(() -> "8.00".equals(home.plans.get(0).getRate()));
		assertEquals(3, home.spinnerExcessCoverValue.getCount());

		home.spinnerCountry.setSelection(1);
		// Changing the destination reloads the excess choices, which shrink back to the single
		// $4000 option.
		waitFor(() -> home.spinnerExcessCoverValue.getCount() == 1);
		assertEquals("$4000", home.spinnerExcessCoverValue.getSelectedItem());
	}

	@Test
	public void withoutNetworkTheMessageShows() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the app treat the connection as down.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> app.getString(R.string.net_unavailable).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the picker by tapping the field, sets the date and presses OK, the same path a user
	 * takes.
	 */
	private void pick(HomeActivity home, TextView field, Calendar date) {
		field.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// onClick with BUTTON_POSITIVE delivers the chosen date to the app's listener.
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static Calendar daysFromToday(int days) {
		Calendar date = Calendar.getInstance();
		// Dates are relative to now, so the tests hold whatever day they run.
		date.add(Calendar.DAY_OF_MONTH, days);
		return date;
	}

	@Test
	public void datePickerRulesOnTheTappedField() {
		HomeActivity home = loadedHome();
		String pickup = home.editTextPickupDate.getText().toString();

		// Yesterday is refused with a toast, and the field keeps its value.
		pick(home, home.editTextPickupDate, daysFromToday(-1));
		assertEquals("Past date can not be selected.", ShadowToast.getTextOfLatestToast());
		assertEquals(pickup, home.editTextPickupDate.getText().toString());

		pick(home, home.editTextPickupDate, daysFromToday(3));
		assertEquals(Util.getFormattedDate(daysFromToday(3).getTime()), home.editTextPickupDate.getText().toString());
		// A new pickup moves the drop-off to two days later: +3 gives +5, shown as Rental days: 2.
		assertEquals(Util.getFormattedDate(daysFromToday(5).getTime()), home.editTextDropoffDate.getText().toString());
		assertEquals("Rental days: 2", ((TextView) home.findViewById(R.id.textViewNoOfDaysF)).getText().toString());

		// A drop-off on the pickup day is refused, and the earlier +5 stays.
		pick(home, home.editTextDropoffDate, daysFromToday(3));
		assertEquals("Dropoff Date can not be same as Pickup Date.", ShadowToast.getTextOfLatestToast());
		assertEquals(Util.getFormattedDate(daysFromToday(5).getTime()), home.editTextDropoffDate.getText().toString());
	}

	@Test
	public void continueRefusesADropoffBeforeThePickupAndAZeroDayRental() {
		HomeActivity home = loadedHome();
		// Setting the text directly skips the picker's checks, so only Continue's own checks are
		// tested.
		home.editTextPickupDate.setText(Util.getFormattedDate(daysFromToday(5).getTime()));
		home.editTextDropoffDate.setText(Util.getFormattedDate(daysFromToday(3).getTime()));
		home.showConfrmation(null);
		assertEquals("Please select valid date", ShadowToast.getTextOfLatestToast());

		home.editTextDropoffDate.setText(home.editTextPickupDate.getText());
		home.showConfrmation(null);
		// Equal dates give a zero-day rental, which has its own message; neither case starts a
		// screen.
		assertEquals("Please select valid date 'Dropoff Date'", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void continueWithoutPromoOpensThePlans() {
		HomeActivity home = loadedHome();
		// With an empty promo field, Continue starts the plans screen at once, with no further
		// request.
		home.showConfrmation(null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FeaturePlanActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("PLANS").contains("Premium $8000 cover"));
		assertFalse(next.getBooleanExtra("IS_VALID_PROMO", true));
		assertEquals("21-24", next.getStringExtra("AGE"));
		assertEquals("Australia", next.getStringExtra("DESTINATION"));
		// The extras carry the loaded plans JSON and the dates as shown.
		assertEquals(home.editTextDropoffDate.getText().toString(), next.getStringExtra("DROP-OFF_DATE"));
	}

	@Test
	public void continueWithAKnownPromoChecksItAndPricesAgain() {
		final HomeActivity home = loadedHome();
		home.editTextPromoCode.setText("save5");
		home.showConfrmation(null);
		// A promo means a server round trip first, so the next screen starts later and must be
		// waited for.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("IS_VALID_PROMO", false));
		// The repriced plans carry plan A's 0.50 discount, and the code is kept in paymentMap for
		// the payment step.
		assertTrue(next.getStringExtra("PLANS").contains("\"DiscountAmt\":\"0.50\""));
		assertEquals("save5", ((Garvimex) home.getApplication()).paymentMap.get("promo"));
	}

	@Test
	public void continueWithAnUnknownPromoShowsTheServersError() {
		HomeActivity home = loadedHome();
		home.editTextPromoCode.setText("NOPE");
		home.showConfrmation(null);
		// The expected toast text is the server's error message.
		waitFor(() -> "Invalid promo code.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backClosesEveryOpenScreen() {
		FeaturePlanActivity plans = Robolectric.buildActivity(FeaturePlanActivity.class,
				AppTestSupport.trip(AppTestSupport.plans(false, 2), false)).setup().get();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Back on Home also finishes the plans screen, which was opened separately and not from
		// Home.
		home.onBackPressed();
		assertTrue(plans.isFinishing());
		assertTrue(home.isFinishing());
	}
}
