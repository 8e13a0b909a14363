package com.GarviMex.GarviMexRentalCarInsurance.util;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date and number helpers. A SimpleDateFormat built from a pattern alone uses the device's default
 * locale, so "MMM" and "a" text depend on that locale.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Util {

	static Gson gson;

	// DateFormat
	public static final String DEFASULT_DATE_FORMAT = "dd MMM yyyy";

	/**
	 * To check if given object is null
	 * @param a_obj
	 * @return boolean true if <a_obj> is null
	 */
	public static boolean isNull(Object a_obj) {

		return a_obj == null;
	}

	/**
	 * To check if given string value is null or empty.
	 * @param a_str
	 * @return boolean true if <a_str> is null or empty
	 */
	public static boolean isEmpty(String a_str) {

		// Whitespace-only strings count as empty.
		return a_str == null || a_str.trim().length()<=0;
	}
	/**
	 * Returns system date & time
	 * @return <code>Timestamp</code>
	 */
	public static Timestamp getSysdateTime() {
		return new Timestamp(System.currentTimeMillis());
	}
	/**
	 * To get the system date in {@link java.sql.Date}
	 * @return  <b>{@link java.sql.Date}</b>
	 */
	public static Date getSysdate()
	{
		// Round-trips through "dd MMM yyyy", which drops the time of day. The result is today at
		// local midnight.
		java.util.Date dt = new java.util.Date(System.currentTimeMillis());
		String s = Util.getFormattedDate(dt);
		return Util.getSqlDate(s);
	}

	/**
	 * Return one and only instance of Gson
	 * @return
	 */
	public static Gson getGson()
	{
		if (gson == null)
			gson = new Gson();
		return gson;
	}

	/**
	 * To get the formatted string date
	 * @param <code>a_date java.util.Date</code> d
	 * @param <code>a_format String</code>
	 * @return <b>formateedString</b>
	 */

	@SuppressLint("SimpleDateFormat")
	public static String getFormattedDate(java.util.Date a_date , String a_format)
	{
		// Stays null when the format is blank or the date is null.
		String formatedString = null;

		if (!isEmpty(a_format) && a_date !=null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(a_format);
			try
			{
				formatedString = dateFormat.format(a_date);
			}
			catch(Exception e)
			{
				System.err.println("Error in converting date: " + e.getMessage());
			}
		}

		return formatedString;
	}



	/**
	 * To get the formatted Date
	 * @param strdate 
	 * @param format
	 * @return <b>dt</b>
	 */

	@SuppressLint("SimpleDateFormat")
	public static java.util.Date getFormattedDate(String strdate , String format)
	{
		// Defaults to now. A blank format, a null strdate or an unparseable one all return the
		// current date-time instead of null.
		java.util.Date dt = new java.util.Date();
		if (!isEmpty(format))
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			try
			{
				dt = dateFormat.parse(strdate);
			}
			catch(Exception e)
			{
				System.err.println("getFormattedDate Error in converting date: " + e.getMessage());
			}
		}

		return dt;

	}

	@SuppressLint("SimpleDateFormat")
	public static String getConvertDateString(String strdate , String format)
	{

		// strdate is parsed as "dd MMM yyyy" and written back in format. Input that fails to parse
		// is returned unchanged.
		DateFormat targetFormat = new SimpleDateFormat(format);
		DateFormat originalFormat = new SimpleDateFormat("dd MMM yyyy");
		
		try
		{
			java.util.Date date = originalFormat.parse(strdate);
			strdate = targetFormat.format(date);
			
		}
		catch(ParseException e)
		{

		}

		return strdate;
	}

	/**
	 * formatting date 
	 * @param strdate
	 * @return <b>{@link #getFormattedDate}<b>
	 */
	public static java.util.Date getFormattedDate(String strdate)
	{
		return getFormattedDate(strdate, DEFASULT_DATE_FORMAT);
	}

	/**
	 * To get the formatted date 
	 * @param day
	 * @param month
	 * @param year
	 * @return <b>{@link #getFormattedDate}</b>
	 */
	public static String getFormattedDate(int day , int month , int year)
	{
		// The deprecated constructor takes year minus 1900 and a zero-based month. Day 5 with
		// month 0 therefore formats as "05 Jan".
		return getFormattedDate(new java.util.Date(year - 1900,  month, day));

	}

	/**
	 * To get the formatted date 
	 * @param a_date
	 * @return <b>{@link #getFormattedDate}</b>
	 */
	public static String getFormattedDate(java.util.Date a_date)
	{
		return getFormattedDate(a_date, DEFASULT_DATE_FORMAT);
	}

	/**
	 * This method is to get the sql date 
	 * @param a_string
	 * @param a_format
	 * @return dt
	 */
	@SuppressLint("SimpleDateFormat")
	public static  Date getSqlDate(String a_string , String a_format)
	{
		String formatedString = "";
		Date dt=null;
		if (!isEmpty(a_format) && !isEmpty(a_string))
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(a_format);
			try
			{
				java.util.Date d = dateFormat.parse(a_string);
				// Switches to yyyy-MM-dd because Date.valueOf accepts only that form.
				dateFormat.applyPattern("yyyy-MM-dd");
				formatedString = dateFormat.format(d);
			}
			catch(Exception e)
			{
				System.err.println("Error in converting date: " + e.getMessage());
			}
			// This call sits outside the try. After a parse failure it receives "" and throws
			// IllegalArgumentException to the caller. Blank inputs skip the block and return null.
			dt=Date.valueOf(formatedString);
		}


		return dt;
	}

	/**
	 * To get the sql date 
	 * @param a_date
	 * @return sqldate
	 */
	public static Date getSqlDate(String a_date)
	{
		return getSqlDate(a_date, DEFASULT_DATE_FORMAT);
	}

	public static Long getDaysDiffDates(String strdate1 , String strdate2)
	{

		Long days=null;
		// Returns strdate2 minus strdate1 in days, with both in "dd MMM yyyy". Either string null
		// or "" gives null.
		if (strdate1 != null && !strdate1.equals("") && strdate2 != null && !strdate2.equals("") ) {
			java.util.Date date2 = getFormattedDate(strdate2);
			java.util.Date date1 = getFormattedDate(strdate1);
			// Rounded to whole days of 86,400,000 ms, so a daylight-saving hour gained or lost
			// between the dates changes no count. For example, 169,200,000 ms gives 2.
			long diff = Math.round((date2.getTime() - date1.getTime())/(60*60*1000*24.0));
			days = new Long(diff);
		}
		return days;

	}


	/**
	 * Formatted Number
	 * @param Object a_obj
	 * @return <b>formateedString</b>
	 */

	public static String getFormattedNumber(Object a_obj)
	{
		// "#0.00" keeps at least one integer digit and exactly two decimals. For example, 5 gives
		// "5.00".
		return getFormattedNumber(a_obj, "#0.00");
	}

	/**
	 * This method is to get the formatted number 
	 * @param Object
	 * @param a_format
	 * @return formatedString
	 */

	public static String getFormattedNumber(Object a_obj , String a_format)
	{
		String formatedString = null;

		if (!isEmpty(a_format) 	&& a_obj !=null)
		{
			DecimalFormat f = new DecimalFormat(a_format);
			try
			{
				// DecimalFormat rejects non-Number objects with an exception, which is caught and
				// turned into "". A null object returns null.
				formatedString = f.format(a_obj);
			}
			catch(Exception e)
			{
				System.err.println("Error in converting date: " + e.getMessage());
				formatedString="";
			}
		}

		return formatedString;
	}
	
	// Pads a single-character c up to length n. For example, ("7", 3, "0", true) gives "007". A
	// string already n long or longer is returned unchanged.
	public static String padString(String s, int n, String c, boolean paddingLeft) {
		StringBuffer str = new StringBuffer(s);
		int strLength = str.length();		
		if (n > 0 && n > strLength) {
			for (int i = 0; i <= n; i++) {
				if (paddingLeft){
					if (i < (n - strLength)){
						str.insert(0, c);
					}
				}
				else{
					if (i > strLength) {
						str.append(c);
					}
				}
			}
		}
		return str.toString();
	}

	/**
	 * Validate given email address
	 * @param    email   String
	 * @return  true if email is valid string
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean validateEmail(String email)
	{

		// matches() must cover the whole string, and the final label must be 2 to 4 letters.
		String expression = "^[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}


	//Convert hour to 12 Hour
	public static String convert24HtimeTo12Htime(String time24H)
	{
		DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
		java.util.Date d;

		try {
			// Expects "HH:mm:ss". For example, "09:05:00" gives "9:05 AM". Input that fails to
			// parse yields null.
			d = f1.parse(time24H);
			DateFormat f2 = new SimpleDateFormat("h:mm a");
			time24H = f2.format(d);
		} catch (ParseException e) {
			time24H=null;
			System.err.println("convert24HtimeTo12Htime Error in converting time: " + e.getMessage());
		}

		return time24H;
	}
	
	public static String removeSeconds(String time24H)
	{

		DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
		java.util.Date d;
		try {
			// For example, "09:05:00" gives "09:05". Input that fails to parse yields null.
			d = f1.parse(time24H);
			DateFormat f2 = new SimpleDateFormat("HH:mm");
			time24H = f2.format(d);
		} catch (ParseException e) {
			time24H=null;
			System.err.println("convert24HtimeTo12Htime Error in converting time: " + e.getMessage());
		}

		return time24H;
	}
	
	public static String addMinutes(String time,String minutestoadd, String format,String requiredformat) {
		// A null format or requiredformat falls back to "hh:mm a". For example, "10:50 AM" plus
		// "20" gives "11:10 AM".
		if (format == null){
			format = "hh:mm a";
		}
		if (requiredformat == null){
			requiredformat="hh:mm a";
		}
	    DateFormat format1 = new SimpleDateFormat(format);
	    
	    try {
	        java.util.Date date = format1.parse(time);
	      Calendar cal = Calendar.getInstance();
	      cal.setTime(date);
	      if (minutestoadd != null){
	      // Negative values subtract. A non-numeric value throws NumberFormatException, which is
	      // not caught here.
	      cal.add(Calendar.MINUTE, Integer.parseInt(minutestoadd));
	      }
	      date = cal.getTime();
	      DateFormat sdf = new SimpleDateFormat(requiredformat);
	       time = sdf.format(date);
	    } catch (ParseException e) {
	    	// On a parse failure the original time string is returned unchanged.
	    	System.err.println("addMinutes  "+ e.getMessage());
	    }
	    
	    return time;
	}

	/**
	 * Compare the given date with current date and returns negative or
	 * positive value to indicate that date is before or after current date
	 *
	 * @param d2
	 *            Date to compare
	 * @return Negative, positive or zero value to indicate wether the given
	 *         date is before or after current date or equal to current date
	 */
	public static int compareDateWithCurrentDate(java.util.Date d2) {
		java.util.Date d1 = new java.util.Date();

		// Compares only year, month and day of month, and ignores the time. The result is the
		// difference of the first field that differs, not a count of days, and it is positive when
		// d2 is earlier than today.
		return ((d1.getYear() != d2.getYear()) ? d1.getYear() - d2.getYear()
				: ((d1.getMonth() != d2.getMonth()) ? d1.getMonth()
						- d2.getMonth() : d1.getDate() - d2.getDate()));
	}
	
	/**
	 * Check if url starts with http
	 * @param url
	 * @return
	 */
	public static Boolean isUrlStartsWithHttp(String url){
		if (url == null){
			return false;
		}
		if (url.toLowerCase().startsWith("http")){
			return true;
		}
		else{
			return false;
		}
	}

	public static String getFormatedYearString(java.util.Date date){
		// A Date never equals a String, so only null produces "".
		if (date == null || date.equals("")){
			return "";
		}
		else{
			return getFormattedDate(date, "yyyy");
		}
	}

	/**
	 * Validates date
	 * @param inputDate date that is to be validated
	 * @return boolean
	 */
	public static boolean isValidDate(java.util.Date inputDate) {

	  Calendar cal = Calendar.getInstance();
	  boolean validity = false;
	  // A null date throws inside the try and yields false.
	  try {
	    cal.setTime(inputDate);
	    cal.setLenient(false);
	    cal.getTime();
	    validity = true;
	  } catch (Exception ex) {

	  }
	  return validity;
	}

	/**
	 * Validate Firstname
	 *
	 * @param firstName
	 * @return if firstname is valid then true otherwise false
	 */
	public static boolean validateFirstName(String firstName) {
	boolean valid = true;

	// The star also accepts "", so an empty name passes. Spaces and hyphens fail. A null name
	// throws.
	valid=firstName.matches("[a-zA-Z]*");
	return valid;
	}


	/**
	 * Validate Last name
	 *
	 * @param lastName
	 * @return if Last Name is valid then true otherwise false
	 */
	public static boolean validateLastName(String lastName) {
	boolean valid = true;

	// Needs at least one letter. A single space, apostrophe or hyphen may join letter runs, so
	// "O'Neil" passes and "Smith " fails.
	valid=lastName.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*");


	return valid;
	}

	/**
	 * For showing the next 10 years in mobile payment
	 * @return
	 */
	public static String[] getCardYear()
	{
		String[] yrs;
		yrs = new String[10];
		// getYear() counts from 1900, hence the +1900 below. yrs[0] is the current year, and there
		// are ten entries.
		int currentYear=Util.getSysdate().getYear();
		int i =0;
		for (int yy=currentYear;yy<currentYear+10;yy++)
		{
			yrs[i]=""+(yy+1900);
			i++;
		}


		return yrs;
	}
	public static boolean validateCardExpiration(int mm, int yyyy)
	{

		java.util.Date cardDate = Util.getSysdate();
		// A card is good to the end of its expiry month, so take the first day of the month after
		// it. setMonth is zero-based and 12 rolls into the next year.
		cardDate.setDate(1);
		cardDate.setYear(yyyy-1900);
		cardDate.setMonth(mm + 1);

		// True while that day is still after today's midnight.
		return cardDate.after(Util.getSysdate()) ;

	}

	public static String convertStreamToString(InputStream inputStream) throws IOException {
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		StringBuilder responseStrBuilder = new StringBuilder();

		String bufferedStrChunk = null;

		// readLine() strips line terminators, so the lines are joined with no newlines. The stream
		// is not closed here.
		while((bufferedStrChunk = bufferedReader.readLine()) != null){
			responseStrBuilder.append(bufferedStrChunk);
		}

		return responseStrBuilder.toString();
	}

/**
 * method to compare current given date with sysdate
 * true if inputdate >= sysdate
 * @param strdate
 * 		input date
 * @param format
 * 		format string
 * @return <b>boolean</b>
 * 		true/false
 */
	public static boolean isDateGreater(String strdate, String format) {
		// Compared with today's midnight, so any time today counts as not earlier. An unparseable
		// strdate becomes "now" and also returns true.
		return getFormattedDate(strdate, format).compareTo(getSysdate()) >= 0;
	}
}
