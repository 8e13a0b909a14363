/*
 * Shows a side-by-side comparison of one or two insurance plans, lets the user pick one, and
 * passes that choice on to OrderSummaryActivity. onCreate reads the plans as JSON from the
 * launching intent, wires two buttons per plan to planASelected or planBSelected, and calls
 * setSelectedPlan to fill in the text, colours and check marks. SELECTED_PLAN_INDEX is the shared
 * state. Tapping the plan that is not selected switches the selection and redraws the screen,
 * while tapping the plan that is already selected launches the order summary. A detail panel fades
 * in and out when its header is tapped.
 */
package com.GarviMex.GarviMexRentalCarInsurance.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarviMex.GarviMexRentalCarInsurance.R;
import com.GarviMex.GarviMexRentalCarInsurance.util.Plan;
import com.GarviMex.GarviMexRentalCarInsurance.util.Garvimex;
import com.GarviMex.GarviMexRentalCarInsurance.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FeaturePlanActivity extends Activity {

	/**
	 * Each plan has a button in the summary and a second one in the detail panel (the D variants).
	 * Their images are swapped so the selected plan shows buy_now and the other shows select_plan,
	 * which tells the user what a tap will do.
	 */
	ImageButton planAButton;
	ImageButton planBButton;
	ImageButton planAButtonD;
	ImageButton planBButtonD;

	/**
	 * Null until onCreate finds it; the header click listener, the animation callbacks and
	 * focusOnView all read it afterwards.
	 */
	View layoutAllDetail = null;

	List<Plan> plans;
	/**
	 * Indexes plans and is only ever set to 0 or 1 here; setSelectedPlan reads plans.get with it,
	 * so it must stay below plans.size().
	 */
	int SELECTED_PLAN_INDEX = 0;

	/**
	 * Trip details read once from the intent, shown in the plan text, and forwarded under the same
	 * keys to the order summary.
	 */
	String AGE;
	String RESIDENCE;
	String DESTINATION;
	String PICKUP_DATE;
	String DROPOFF_DATE;
	Boolean IS_VALID_PROMO = false;

	/**
	 * Rendered by Html.fromHtml into two clickable links to policy documents; LinkMovementMethod
	 * is what makes the anchors respond to taps.
	 */
	String linkStr = "*See PDS <a href=\"https://policy.example/domestic_policy.pdf\">Domestic</a> & <a href=\"https://policy.example/international_policy.pdf\">International</a>, for full details of terms and conditions, limits and exclusions that apply.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window feature requests
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Garvimex.activitiesSet.add(this);
		setContentView(R.layout.activity_feature_plan);
		try {
			// The anonymous TypeToken subclass keeps the generic List<Plan> type at runtime, so
			// Gson builds Plan objects rather than generic maps.
			Type type = new TypeToken<List<Plan>>() {
			}.getType();
			plans = Util.getGson().fromJson(
					getIntent().getStringExtra("PLANS"), type);
			// A missing PLANS extra makes Gson return null, and an empty JSON array gives an empty
			// list; both cases end the activity instead of failing later on plans.get(0).
			if (plans == null || plans.isEmpty()) {
				throw new Exception("No plan is available.");
			}
			SELECTED_PLAN_INDEX = getIntent().getIntExtra("SELECTED_PLAN_INDEX", 0);
		} catch (Exception e) {
			e.printStackTrace();
			// finish does not stop onCreate, so the return is needed; otherwise the code below
			// would use a null or empty plans list.
			finish();
			return;
		}
		AGE = getIntent().getStringExtra("AGE");
		RESIDENCE = getIntent().getStringExtra("RESIDENCE");
		DESTINATION = getIntent().getStringExtra("DESTINATION");
		PICKUP_DATE = getIntent().getStringExtra("PICK-UP_DATE");
		DROPOFF_DATE = getIntent().getStringExtra("DROP-OFF_DATE");
		IS_VALID_PROMO = getIntent().getBooleanExtra("IS_VALID_PROMO", false);

		View layoutDetail = findViewById(R.id.layoutDetail);
		planAButton = (ImageButton) findViewById(R.id.planAButton);
		planBButton = (ImageButton) findViewById(R.id.planBButton);
		planAButtonD = (ImageButton) findViewById(R.id.planAButtonD);
		planBButtonD = (ImageButton) findViewById(R.id.planBButtonD);

		// With a single plan, the whole plan B column is hidden. Otherwise, when the caller
		// preselected plan B, the button images are swapped so B's buttons offer buy_now.
		if (plans.size() == 1) {
			findViewById(R.id.planBDivider).setVisibility(View.GONE);
			findViewById(R.id.planBLayout).setVisibility(View.GONE);
		} else if (SELECTED_PLAN_INDEX==1){
			planAButton.setImageResource(R.drawable.select_plan);
			planBButton.setImageResource(R.drawable.buy_now);
			planAButtonD.setImageResource(R.drawable.select_plan);
			planBButtonD.setImageResource(R.drawable.buy_now);
		}

		planAButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planASelected();
			}
		});
		planAButtonD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planASelected();
			}
		});
		planBButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planBSelected();
			}
		});
		planBButtonD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planBSelected();
			}
		});
		layoutAllDetail = findViewById(R.id.layoutAllDetail);

		final ImageView imageViewShowHide = (ImageView) findViewById(R.id.imageViewShowHide);

		layoutDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the panel when it is GONE and hides it otherwise. On show, the panel is
				// made visible at alpha 0 when the animation starts and fades to 1. On hide, it
				// fades to 0 and becomes GONE only when the animation ends, so it never disappears
				// mid-fade. translationY(0) leaves the position unchanged.
				if (layoutAllDetail.getVisibility() == View.GONE) {
					imageViewShowHide.setImageResource(R.drawable.arrow_down);
					layoutAllDetail.animate().translationY(0)
							.alpha(1.0f).setDuration(700)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationStart(Animator animation) {
									super.onAnimationStart(animation);
									layoutAllDetail.setVisibility(View.VISIBLE);
									layoutAllDetail.setAlpha(0.0f);
									// Scrolls the newly shown panel into view.
									focusOnView();
								}
							});
				} else {
					imageViewShowHide.setImageResource(R.drawable.arrow_right);
					layoutAllDetail.animate().translationY(0)
							.alpha(0.0f).setDuration(700)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									layoutAllDetail.setVisibility(View.GONE);
								}
							});
				}

			}
		});

		// Runs last, after every view it touches has been found and the plans are known to be
		// non-empty.
		setSelectedPlan();

		TextView link = (TextView) findViewById(R.id.textViewLink1);
		link.setText(Html.fromHtml(linkStr));
		link.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * If plan B is selected, switches to A and redraws. If A is already selected, opens the order
	 * summary with the same extras this activity received, plus the current index.
	 */
	private void planASelected() {
		if (SELECTED_PLAN_INDEX == 1) {
			planBButton.setImageResource(R.drawable.select_plan);
			planAButton.setImageResource(R.drawable.buy_now);
			planBButtonD.setImageResource(R.drawable.select_plan);
			planAButtonD.setImageResource(R.drawable.buy_now);
			SELECTED_PLAN_INDEX = 0;
			setSelectedPlan();
		} else {
			Intent intent = new Intent(this, OrderSummaryActivity.class);
			intent.putExtra("PLANS", Util.getGson().toJson(plans));
			intent.putExtra("SELECTED_PLAN_INDEX", SELECTED_PLAN_INDEX);
			intent.putExtra("AGE", AGE);
			intent.putExtra("RESIDENCE", RESIDENCE);
			intent.putExtra("DESTINATION", DESTINATION);
			intent.putExtra("PICK-UP_DATE", PICKUP_DATE);
			intent.putExtra("DROP-OFF_DATE", DROPOFF_DATE);
			intent.putExtra("IS_VALID_PROMO", IS_VALID_PROMO);
			startActivity(intent);
		}

	}

	/**
	 * Mirrors planASelected for plan B. With only one plan there is no B to select, so the user
	 * gets an alert instead.
	 */
	private void planBSelected() {
		if (plans.size() == 1) {
			Garvimex.showAlert(this, "Only plan A can be selected");
		} else {
			if (SELECTED_PLAN_INDEX == 0) {
				planAButton.setImageResource(R.drawable.select_plan);
				planBButton.setImageResource(R.drawable.buy_now);
				planAButtonD.setImageResource(R.drawable.select_plan);
				planBButtonD.setImageResource(R.drawable.buy_now);
				SELECTED_PLAN_INDEX = 1;
				setSelectedPlan();
			} else {
				Intent intent = new Intent(this, OrderSummaryActivity.class);
				intent.putExtra("PLANS", Util.getGson().toJson(plans));
				intent.putExtra("SELECTED_PLAN_INDEX", SELECTED_PLAN_INDEX);
				intent.putExtra("AGE", AGE);
				intent.putExtra("RESIDENCE", RESIDENCE);
				intent.putExtra("DESTINATION", DESTINATION);
				intent.putExtra("PICK-UP_DATE", PICKUP_DATE);
				intent.putExtra("DROP-OFF_DATE", DROPOFF_DATE);
				intent.putExtra("IS_VALID_PROMO", IS_VALID_PROMO);
				startActivity(intent);
			}
		}
	}

	/**
	 * Posting to a Handler delays the scroll until after the pending layout pass, so getBottom
	 * reflects the panel's new visibility rather than its collapsed size.
	 */
	private final void focusOnView() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.scrollView).scrollTo(0,
						layoutAllDetail.getBottom());
			}
		});
	}

	/**
	 * The heading texts follow the selected plan, but the comparison table always shows plans 0
	 * and 1 in fixed columns. For example, with two plans and index 1, the heading uses
	 * plans.get(1).getName(), both columns are filled, and column B is green while A is grey.
	 */
	private void setSelectedPlan() {
		Plan plan = plans.get(SELECTED_PLAN_INDEX);
		((TextView) findViewById(R.id.textViewPlanName)).setText(getResources()
				.getString(R.string.plan_name, plan.getName()));	
		((TextView) findViewById(R.id.textViewPlanDesc)).setText(getResources()
				.getString(R.string.plan_desc, plan.getLimit(), AGE));
		((TextView) findViewById(R.id.textViewResDest)).setText(getResources()
				.getString(R.string.feature_rest_dest, RESIDENCE, DESTINATION));
		((TextView) findViewById(R.id.textViewCoverDriver)).setText(getResources()
				.getString(R.string.cover_driver, AGE));
		((TextView) findViewById(R.id.textViewCoverDriverDesc)).setText(getResources()
				.getString(R.string.cover_driver_desc, AGE));

		((TextView) findViewById(R.id.textViewPlanA)).setText(plans.get(0)
				.getPlan());
		((TextView) findViewById(R.id.textViewTotalA)).setText("$"
				+ plans.get(0).getTotal());
		((TextView) findViewById(R.id.textViewExcessA)).setText("$"
				+ plans.get(0).getExcess());
		((TextView) findViewById(R.id.textViewLimitA)).setText("$"
				+ plans.get(0).getLimit());

		// Only exactly two plans fill column B; any plans after the second are not shown.
		// INVISIBLE keeps the empty column's space, so column A stays in place.
		if (plans.size() == 2) {
			((TextView) findViewById(R.id.textViewPlanB)).setText(plans.get(1)
					.getPlan());
			((TextView) findViewById(R.id.textViewTotalB)).setText("$"
					+ plans.get(1).getTotal());

			((TextView) findViewById(R.id.textViewExcessB)).setText("$"
					+ plans.get(1).getExcess());

			((TextView) findViewById(R.id.textViewLimitB)).setText("$"
					+ plans.get(1).getLimit());
		} else {
			findViewById(R.id.textViewPlanB).setVisibility(View.INVISIBLE);
			findViewById(R.id.textViewTotalB).setVisibility(View.INVISIBLE);

			findViewById(R.id.textViewExcessB).setVisibility(View.INVISIBLE);

			findViewById(R.id.textViewLimitB).setVisibility(View.INVISIBLE);
		}

		// The 5% in the label is fixed text, while the amount comes from each plan. Both labels
		// are made visible first, then B's is hidden again when there is only one plan.
		if (IS_VALID_PROMO) {
			findViewById(R.id.textViewDiscA).setVisibility(View.VISIBLE);
			findViewById(R.id.textViewDiscB).setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.textViewDiscA)).setText("Includes 5%\ndisc. $"
					+ plans.get(0).getDiscountAmt());
			if (plans.size() == 2) {
				((TextView) findViewById(R.id.textViewDiscB)).setText("Includes 5%\ndisc. $"
						+ plans.get(1).getDiscountAmt());
			} else {
				findViewById(R.id.textViewDiscB)
						.setVisibility(View.INVISIBLE);
			}
			

		} else {
			// GONE rather than INVISIBLE, so no empty room is left when no promo applies.
			findViewById(R.id.textViewDiscA).setVisibility(View.GONE);
			findViewById(R.id.textViewDiscB).setVisibility(View.GONE);
		}

		// Green text and green checks mark the selected column and grey marks the other. Each
		// branch sets all eight text colours and all eight images, so nothing is left over from
		// the previous selection.
		if (SELECTED_PLAN_INDEX == 0) {
			setColor(R.id.textViewExcessA, R.color.green);
			setColor(R.id.textViewLimitA, R.color.green);
			setColor(R.id.textViewPerPersonA, R.color.green);
			setColor(R.id.textView500A, R.color.green);

			setColor(R.id.textViewExcessB, android.R.color.darker_gray);
			setColor(R.id.textViewLimitB, android.R.color.darker_gray);
			setColor(R.id.textViewPerPersonB, android.R.color.darker_gray);
			setColor(R.id.textView500B, android.R.color.darker_gray);

			setImage(R.id.imageViewPlanCheckA, R.drawable.check_green);
			setImage(R.id.imageExcessCheckA, R.drawable.check_green);
			setImage(R.id.imageCoverCheckA, R.drawable.check_green);
			setImage(R.id.imageViewLPCheckA, R.drawable.check_green);

			setImage(R.id.imageViewPlanCheckB, R.drawable.check_grey);
			setImage(R.id.imageExcessCheckB, R.drawable.check_grey);
			setImage(R.id.imageCoverCheckB, R.drawable.check_grey);
			setImage(R.id.imageViewLPCheckB, R.drawable.check_grey);

		} else {
			setColor(R.id.textViewExcessB, R.color.green);
			setColor(R.id.textViewLimitB, R.color.green);
			setColor(R.id.textViewPerPersonB, R.color.green);
			setColor(R.id.textView500B, R.color.green);

			setColor(R.id.textViewExcessA, android.R.color.darker_gray);
			setColor(R.id.textViewLimitA, android.R.color.darker_gray);
			setColor(R.id.textViewPerPersonA, android.R.color.darker_gray);
			setColor(R.id.textView500A, android.R.color.darker_gray);

			setImage(R.id.imageViewPlanCheckB, R.drawable.check_green);
			setImage(R.id.imageExcessCheckB, R.drawable.check_green);
			setImage(R.id.imageCoverCheckB, R.drawable.check_green);
			setImage(R.id.imageViewLPCheckB, R.drawable.check_green);

			setImage(R.id.imageViewPlanCheckA, R.drawable.check_grey);
			setImage(R.id.imageExcessCheckA, R.drawable.check_grey);
			setImage(R.id.imageCoverCheckA, R.drawable.check_grey);
			setImage(R.id.imageViewLPCheckA, R.drawable.check_grey);

		}
	}

	/**
	 * Resolves a colour resource id to its colour value before applying it, since setTextColor
	 * expects a colour, not a resource id.
	 */
	private void setColor(int textViewId, int colorId) {
		((TextView) findViewById(textViewId)).setTextColor(getResources()
				.getColor(colorId));
	}

	/**
	 * Looks up an ImageView by id and sets its drawable; used to swap the check marks between
	 * green and grey.
	 */
	private void setImage(int imageViewId, int drawableId) {
		((ImageView) findViewById(imageViewId)).setImageResource(drawableId);
	}

}
