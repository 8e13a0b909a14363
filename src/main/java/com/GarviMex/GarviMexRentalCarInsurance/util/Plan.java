/*
 * Plain data holder of text and number values, each with a getter and setter, that prints itself
 * as JSON through Util.getGson().
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

public class Plan {

	
	/**
	 * The names start with a capital and are used as they stand, so with Gson's default field
	 * naming the JSON keys must match this exact case, such as QuoteID, not quoteID.
	 */
	private String QuoteID;
	private String Name;
	private String Plan;
	private String ShortDescription;
	private String LongDescription;
	/**
	 * Boxed Long and Float values stay null when absent, so callers must check them before
	 * unboxing.
	 */
	private Long Excess;
	private Long Limit;
	/**
	 * Discount, DiscountAmt and DiscountQuote are kept as text, unlike Total and CreditCardFee, so
	 * any arithmetic needs them parsed first.
	 */
	private String Discount;
	private String DiscountAmt;
	private String DiscountQuote;
	private Float Total;
	private Float CreditCardFee;
	/**
	 * This is the one lowercase field, so under default naming its key is rate.
	 */
	private String rate;
	private String Quote;
	
	/**
	 * @return the quote
	 */
	public String getQuote() {
		return Quote;
	}

	/**
	 * @param quote the quote to set
	 */
	public void setQuote(String quote) {
		Quote = quote;
	}

	public String getQuoteID() {
		return QuoteID;
	}

	public void setQuoteID(String quoteID) {
		QuoteID = quoteID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPlan() {
		return Plan;
	}

	public void setPlan(String plan) {
		Plan = plan;
	}

	public String getShortDescription() {
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}

	public String getLongDescription() {
		return LongDescription;
	}

	public void setLongDescription(String longDescription) {
		LongDescription = longDescription;
	}

	public Long getExcess() {
		return Excess;
	}

	public void setExcess(Long excess) {
		Excess = excess;
	}

	public Long getLimit() {
		return Limit;
	}

	public void setLimit(Long limit) {
		Limit = limit;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getDiscountQuote() {
		return DiscountQuote;
	}

	public void setDiscountQuote(String discountQuote) {
		DiscountQuote = discountQuote;
	}

	public Float getTotal() {
		return Total;
	}

	public void setTotal(Float total) {
		Total = total;
	}

	public String getDiscountAmt() {
		return DiscountAmt;
	}

	public void setDiscountAmt(String discountAmt) {
		DiscountAmt = discountAmt;
	}

	public Float getCreditCardFee() {
		return CreditCardFee;
	}

	public void setCreditCardFee(Float creditCardFee) {
		CreditCardFee = creditCardFee;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	@Override
	public String toString() {
		return Util.getGson().toJson(this);
	}
}
