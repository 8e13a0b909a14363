/*
 * Gson result holder whose data field takes whatever JSON value the reply carries.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

/**
 * Response whose data is any JSON value; a JSON text arrives as a String.
 */
public class ObjectResponse extends Response {

	private Object data;

	public Object getData() {
		return data;
	}
}
