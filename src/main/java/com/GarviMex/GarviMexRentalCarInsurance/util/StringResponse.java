/*
 * Gson result holder whose data is read as one string.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

/**
 * Response whose data is a plain text.
 */
public class StringResponse extends Response {

	private String data;

	public String getData() {
		return data;
	}
}
