/*
 * Gson result holder whose data is read as a JSON array of strings.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

/**
 * Response whose data is the items that a spinner lists.
 */
public class StringArrayResponse extends Response {

	private String[] data;

	public String[] getData() {
		return data;
	}
}
