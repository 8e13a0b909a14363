/*
 * Holds a reply's status and error; Gson sets the private fields directly and leaves false and
 * null when the JSON omits them.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

/**
 * A reply of the server's JSON API, {"status":…,"error":…,"data":…}, read by Gson. The subclasses
 * add the data field in the type that each call expects.
 */
public class Response {

	private boolean status;
	private String error;

	public boolean getStatus() {
		return status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
