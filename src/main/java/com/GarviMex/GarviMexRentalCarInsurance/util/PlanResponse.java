/*
 * Gson result holder whose data is read as a list of Plan objects.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import java.util.List;

/**
 * Response whose data is the priced plans.
 */
public class PlanResponse extends Response {

	private List<Plan> data;

	public List<Plan> getData() {
		return data;
	}
}
