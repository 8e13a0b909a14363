/*
 * Drives the plan choice screen from hand-built trip extras, with no server. It lists two plans
 * side by side and needs two taps on plan B: one selects it, the second button moves on. With one
 * plan it hides plan B; it also toggles the detail panel, shows promo discounts and closes itself
 * when the list is empty.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.plans;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.text;
import static com.GarviMex.GarviMexRentalCarInsurance.AppTestSupport.trip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.GarviMex.GarviMexRentalCarInsurance.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeaturePlanActivityTest {

	private static FeaturePlanActivity open(Intent trip) {
		// setup() runs the screen to visible, so its views are already filled from the extras when
		// the test reads them.
		return Robolectric.buildActivity(FeaturePlanActivity.class, trip).setup().get();
	}

	@Test
	public void showsBothPlansAndTheSecondTapGoesOnWithTheChosenPlan() {
		FeaturePlanActivity screen = open(trip(plans(false, 2), false));
		assertEquals("Standard Plan", text(screen, R.id.textViewPlanName));
		assertEquals("Standard $4000 cover", text(screen, R.id.textViewPlanA));
		// Plan B's cells show the Premium entry: total 25.38, with excess and limit taken from its
		// JSON.
		assertEquals("$25.38", text(screen, R.id.textViewTotalB));
		assertEquals("$4000", text(screen, R.id.textViewExcessB));
		assertEquals("$8000", text(screen, R.id.textViewLimitB));
		// Without a promo the discount line is gone instead of showing zero.
		assertEquals(View.GONE, screen.findViewById(R.id.textViewDiscA).getVisibility());

		screen.findViewById(R.id.planBButton).performClick();
		assertEquals("Premium Plan", text(screen, R.id.textViewPlanName));
		// The first tap only selects; no screen starts yet.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.planBButtonD).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderSummaryActivity.class.getName(), next.getComponent().getClassName());
		// The incoming extras are forwarded, with SELECTED_PLAN_INDEX changed from 0 to 1.
		assertEquals(1, next.getIntExtra("SELECTED_PLAN_INDEX", 0));
		assertEquals("New Zealand", next.getStringExtra("DESTINATION"));
		assertEquals("10 Jan 2030", next.getStringExtra("PICK-UP_DATE"));
		assertEquals("25-75", next.getStringExtra("AGE"));
	}

	@Test
	public void withOnePlanOnlyPlanACanBeSelected() {
		FeaturePlanActivity screen = open(trip(plans(false, 1), false));
		assertEquals(View.GONE, screen.findViewById(R.id.planBLayout).getVisibility());
		screen.findViewById(R.id.planBButtonD).performClick();
		// The button in the hidden layout still reaches its handler, which answers with an alert
		// instead of moving on.
		assertEquals("Only plan A can be selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void detailPanelShowsAndHides() {
		FeaturePlanActivity screen = open(trip(plans(false, 2), false));
		View detail = screen.findViewById(R.id.layoutAllDetail);
		screen.findViewById(R.id.layoutDetail).performClick();
		// Runs the looper one second ahead so any delayed work of the toggle finishes before the
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, detail.getVisibility());
		screen.findViewById(R.id.layoutDetail).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	public void validPromoShowsTheDiscountLines() {
		FeaturePlanActivity screen = open(trip(plans(true, 2), true));
		// 5% of the 10.00 and 25.00 rates, as priced by plans(true, 2).
		assertEquals("Includes 5%\ndisc. $0.50", text(screen, R.id.textViewDiscA));
		assertEquals("Includes 5%\ndisc. $1.25", text(screen, R.id.textViewDiscB));
	}

	@Test
	public void noPlansCloseTheScreen() {
		// With an empty plan array the screen finishes during setup.
		assertTrue(open(trip(plans(false, 0), false)).isFinishing());
	}
}
