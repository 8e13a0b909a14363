/*
 * Checks the card payment screen: it shows plan A's quote, refills saved buyer fields but never
 * the card number or CVV, and refuses each bad field before anything is stored. A quote fetched
 * from the server ends in a shown policy, while a hand-built one ends in the expired-quote alert.
 * All tests share the application's paymentMap, which @Before resets to what the order summary
 * would leave.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.plans;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.text;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.trip;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport;
import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.GarviMex.GarviMexRentalCarInsurance.util.InternetUtil;
import com.GarviMex.GarviMexRentalCarInsurance.util.Util;
import com.GarviMex.GarviMexRentalCarInsurance.util.XMLParser;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardProcessActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once before any test so the app's server setting is in place.
		AppTestSupport.startServer();
	}

	Map<String, String> payment;

	@Before
	public void detailsFromTheOrderSummary() {
		// The map lives on the Application and outlives each screen, so it is cleared to keep one
		// test's entries out of the next.
		payment = ((Garvimex) RuntimeEnvironment.getApplication()).paymentMap;
		payment.clear();
		payment.put("promo", "");
		payment.put("user_firstname", "Ann");
		payment.put("user_lastname", "Lee");
		payment.put("user_email", "ann@example.com");
	}

	private static CardProcessActivity open(String plans) {
		CardProcessActivity screen = Robolectric.buildActivity(CardProcessActivity.class, trip(plans, false)).setup().get();
		// Drains work the screen posted while being created, so its fields are filled before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Valid details for a card that expires in December next year. */
	private static void fill(CardProcessActivity screen) {
		screen.editTextFirstName.setText("Ann");
		screen.editTextLastName.setText("Lee");
		screen.editTextCardNumber.setText("4111111111111111");
		screen.editTextCVV.setText("123");
		screen.spinnerMonth.setSelection(11);
		screen.spinnerYear.setSelection(1);
		((CheckBox) screen.findViewById(R.id.checkboxAgree)).setChecked(true);
	}

	@Test
	public void showsTheQuoteAndFillsTheFormFromWhatWasSaved() {
		CardProcessActivity screen = open(plans(false, 2));
		// One day at plan A's 10.00 rate plus the 1.5% fee: 10.00 × 1.015 = 10.15.
		assertEquals("1 days at $10.00 per day", text(screen, R.id.textViewPerday));
		assertEquals("$10.15", text(screen, R.id.textViewGTotal));
		assertEquals("Credit card fee: 1.5%", text(screen, R.id.textViewCardFee));
		// The trip's 10 Jan 2030 pickup is stored as day/month/year, and plan A's QuoteID is taken
		// because SELECTED_PLAN_INDEX is 0.
		assertEquals("10/01/2030", payment.get("pickup"));
		assertEquals("Q1", payment.get("quoteid"));

		fill(screen);
		// Paying stores the buyer's fields; reopening shows which of them come back.
		screen.payNow(null);
		screen = open(plans(false, 2));
		assertEquals("Lee", screen.editTextLastName.getText().toString());
		// the card number and CVV are not kept
		assertEquals("", screen.editTextCardNumber.getText().toString());
		// Nothing is written under card_verification in the screen's private preferences.
		assertFalse(screen.getPreferences(android.content.Context.MODE_PRIVATE).contains("card_verification"));
	}

	@Test
	public void refusesEachMistakeBeforeAnythingIsSent() {
		CardProcessActivity screen = open(plans(false, 2));
		fill(screen);
		// A lone space counts as empty, 4111111111111112 fails the Luhn check and two CVV digits
		// are too few; one tap shows all three errors.
		screen.editTextFirstName.setText(" ");
		screen.editTextCardNumber.setText("4111111111111112");
		screen.editTextCVV.setText("12");
		screen.payNow(null);
		assertNotNull(screen.editTextFirstName.getError());
		assertEquals("Enter a valid card number", screen.editTextCardNumber.getError().toString());
		assertEquals("CVV must be 3 digits", screen.editTextCVV.getError().toString());

		fill(screen);
		screen.editTextCardNumber.setText("");
		// An empty number gets its own message, separate from the invalid-number one.
		screen.payNow(null);
		assertEquals("Enter card number", screen.editTextCardNumber.getError().toString());

		fill(screen);
		((CheckBox) screen.findViewById(R.id.checkboxAgree)).setChecked(false);
		// With the agreement unticked, payment stops at a toast and no card_number entry reaches
		// the shared map.
		screen.payNow(null);
		assertEquals("Select the checkbox for Product Disclosure Statement.", ShadowToast.getTextOfLatestToast());
		assertFalse(payment.containsKey("card_number"));

		// A card is good to the end of its expiry month; the month before this one is past
		Calendar month = Calendar.getInstance();
		// Calendar.MONTH is zero-based and validateCardExpiration takes it as is, so the values
		// pass straight through.
		assertTrue(Util.validateCardExpiration(month.get(Calendar.MONTH), month.get(Calendar.YEAR)));
		month.add(Calendar.MONTH, -1);
		assertFalse(Util.validateCardExpiration(month.get(Calendar.MONTH), month.get(Calendar.YEAR)));
	}

	@Test
	public void payNowBuysThePolicyAndShowsIt() throws Exception {
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("type", "rates");
		fields.put("residence", "Australia");
		fields.put("destination", "New Zealand");
		fields.put("age", "75");
		fields.put("days", "1");
		fields.put("cover", "4000");
		// Fetches a real one-day quote for $4000 cover from the server replacement, so the
		// purchase uses a quote the server itself issued.
		String reply = new XMLParser().getXmlFromUrl(InternetUtil.BASE_URL, "POST", fields);
		// Only the reply's data array is passed on, in the same shape that plans() builds.
		final CardProcessActivity screen = open(JsonParser.parseString(reply).getAsJsonObject().get("data").toString());
		fill(screen);
		screen.payNow(null);
		// textViewPolicyNO is absent until the purchase reply arrives, so its presence marks the
		// end of the purchase.
		waitFor(() -> screen.findViewById(R.id.textViewPolicyNO) != null);
		assertTrue(text(screen, R.id.textViewPolicyNO).startsWith("GM"));
		assertEquals("Ann Lee", text(screen, R.id.textVeiewName));
		assertEquals("10 Jan 2030", text(screen, R.id.textViewPickUpDate));
		assertEquals("New Zealand", text(screen, R.id.textViewDestination));
		// The gross is 8 for this quote, and the total adds the 1.5% fee: 8.00 × 1.015 = 8.12.
		assertEquals("$8.0", text(screen, R.id.textViewGross));
		assertEquals("$0.00", text(screen, R.id.textViewLessDiscount));
		assertEquals("$8.12", text(screen, R.id.textViewTotal));
	}

	@Test
	public void aRefusedPurchaseShowsItsMessage() {
		final CardProcessActivity screen = open(plans(false, 2));
		fill(screen);
		// Unlike the previous test, this quote comes from plans() and not from the server, and the
		// purchase is expected to end in the expired-quote alert.
		screen.payNow(null);
		waitFor(() -> "Your quote has expired, please get a new quote."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
