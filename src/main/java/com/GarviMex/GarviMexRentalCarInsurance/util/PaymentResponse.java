/*
 * Adds the payment values from a server reply to the Response fields and prints itself as JSON.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

public class PaymentResponse extends Response {
	
	/**
	 * The public no-arg constructor is what InternetUtil needs when this class is passed to
	 * execute as the reply type.
	 */
	public PaymentResponse() {
		super();
	}

	private String issuedate;
	private String policy_id;
	/**
	 * The values are boxed Float, so any left out of the reply stay null and must be checked
	 * before unboxing.
	 */
	private Float gross;
	private Float discount;
	private Float net;
	private Float ccfee;
	
	public String getIssuedate() {
		return issuedate;
	}
	public void setIssuedate(String issuedate) {
		this.issuedate = issuedate;
	}
	public String getPolicy_id() {
		return policy_id;
	}
	public void setPolicy_id(String policy_id) {
		this.policy_id = policy_id;
	}
	public Float getGross() {
		return gross;
	}
	public void setGross(Float gross) {
		this.gross = gross;
	}
	public Float getDiscount() {
		return discount;
	}
	public void setDiscount(Float discount) {
		this.discount = discount;
	}
	public Float getNet() {
		return net;
	}
	public void setNet(Float net) {
		this.net = net;
	}
	public Float getCcfee() {
		return ccfee;
	}
	public void setCcfee(Float ccfee) {
		this.ccfee = ccfee;
	}
	
	@Override
	public String toString() {
		return Util.getGson().toJson(this);
	}
}
