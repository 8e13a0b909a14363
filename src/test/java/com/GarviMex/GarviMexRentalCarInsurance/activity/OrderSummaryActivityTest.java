/*
 * Covers the buyer details screen that follows the plan choice. It shows plan A's quote with a
 * discount row only after a valid promo, marks each empty or malformed field, and refuses a
 * missing state or country. On good input it stores the details in the application's paymentMap,
 * saves them for the next visit and starts the card screen with the typed age.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.plans;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.text;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.trip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderSummaryActivityTest {

	private static OrderSummaryActivity open(boolean promo) {
		// The promo flag is used twice: for the discounted plans JSON and for IS_VALID_PROMO.
		return Robolectric.buildActivity(OrderSummaryActivity.class, trip(plans(promo, 2), promo)).setup().get();
	}

	@Test
	public void showsTheQuoteWithTheDiscountRowOnlyForAPromo() {
		OrderSummaryActivity screen = open(false);
		assertEquals("1 days at $10.00 per day", text(screen, R.id.textViewPerday));
		assertEquals("11 Jan 2030", text(screen, R.id.textViewDropOffDate));
		assertEquals("Standard excess cover up to $4000", text(screen, R.id.textViewPlan));
		// The total is the bare rate, and the grand total adds the 1.5% fee: 10.00 × 1.015 =
		// 10.15.
		assertEquals("$10.00", text(screen, R.id.textViewTotal));
		assertEquals("$10.15", text(screen, R.id.textViewGTotal));
		assertEquals("Credit card fee: 1.5%", text(screen, R.id.textViewCardFee));
		assertEquals(View.GONE, screen.findViewById(R.id.imageViewDiscRow).getVisibility());

		screen = open(true);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageViewDiscRow).getVisibility());
		// Plan A's 0.50 discount from plans(true, 2), shown as a negative amount.
		assertEquals("-$0.50", text(screen, R.id.textViewDiscount));
	}

	@Test
	public void marksEmptyAndBadFieldsAndGoesNowhere() {
		OrderSummaryActivity screen = open(false);
		// One tap with everything empty sets every field's error at once, and the state toast is
		// the latest toast.
		screen.proceedToNext(null);
		assertEquals("Please select state.", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter first name", screen.editTextFirstName.getError().toString());
		assertEquals("Enter last name", screen.editTextLastName.getError().toString());
		assertEquals("Enter email", screen.editTextEmail.getError().toString());
		assertEquals("Enter phone or mobile", screen.editTextPhone.getError().toString());
		assertEquals("Enter age", screen.editTextUserAge.getError().toString());

		fill(screen);
		screen.editTextEmail.setText("ann@example");
		screen.proceedToNext(null);
		// Only the email is wrong now, so this checks its format rule on its own.
		assertEquals("Enter a valid email", screen.editTextEmail.getError().toString());

		screen.editTextEmail.setText("ann@example.com");
		// Country position 17 is expected to be refused with the country toast.
		screen.spinnerCountry.setSelection(17);
		screen.proceedToNext(null);
		assertEquals("Please select country.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private static void fill(OrderSummaryActivity screen) {
		screen.editTextFirstName.setText("Ann");
		screen.editTextLastName.setText("Lee");
		screen.editTextEmail.setText("ann@example.com");
		screen.editTextPhone.setText("0412345678");
		screen.editTextUserAge.setText("30");
		// State position 1 is stored as NSW.
		screen.spinnerState.setSelection(1);
	}

	@Test
	public void goodDetailsAreKeptSavedAndTheCardScreenOpens() {
		OrderSummaryActivity screen = open(false);
		fill(screen);
		screen.spinnerCountry.setSelection(1);
		screen.proceedToNext(null);

		Map<String, String> payment = ((Garvimex) screen.getApplication()).paymentMap;
		// Country position 1 is stored as CAN, and the typed age goes into user_dob.
		assertEquals("CAN", payment.get("country"));
		assertEquals("NSW", payment.get("state"));
		assertEquals("30", payment.get("user_dob"));
		assertEquals("ann@example.com", payment.get("user_email"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(CardProcessActivity.class.getName(), next.getComponent().getClassName());
		// AGE is replaced by the typed age, while RESIDENCE passes through from the trip.
		assertEquals("30", next.getStringExtra("AGE"));
		assertEquals("Australia", next.getStringExtra("RESIDENCE"));

		screen = open(false);
		// Reopening restores the saved fields, and the country spinner shows Australia rather than
		// the saved entry.
		assertEquals("Lee", screen.editTextLastName.getText().toString());
		assertEquals("NSW", screen.spinnerState.getSelectedItem());
		assertEquals("Australia", screen.spinnerCountry.getSelectedItem());
	}
}
