/*
 * Holds process-wide helpers as the app's Application subclass: static lookup tables for state
 * codes and countries, a static set of activities, a connectivity check, activity shutdown
 * helpers, a string-array search and a one-button alert. The country table is filled once by a
 * static initializer when the class loads, and its insertion order is the order any caller
 * iterating it sees. closeApplication first runs closeAllBelowActivities on the given activity's
 * parent chain, then finishes every activity in activitiesSet. isNetworkAvailable and indexOf are
 * instance methods, so they need the Application object; the other helpers are static.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Garvimex extends Application {

	/**
	 * Static, so one set is shared across the process; the LinkedHashSet keeps activities in the
	 * order they were added, so closeApplication finishes them in that order, and adding the same
	 * activity twice keeps a single entry.
	 */
	public static Set<Activity> activitiesSet = new LinkedHashSet<Activity>();

	/**
	 * Index 0 is the empty string, so a list built from this array starts with a blank entry, and
	 * indexOf(stateCodes, "") returns 0.
	 */
	static String[] stateCodes = { "", "NSW", "VIC", "QLD", "SA", "WA", "ACT",
			"TAS", "NT", "Other" };

	/**
	 * A LinkedHashMap keeps keys in first-insertion order, and putting a key that is already
	 * present replaces its value without moving it. So the block put before the divider stays at
	 * the top of any iteration, and its later repeats add no new rows.
	 */
	public static final Map<String, String> country = new LinkedHashMap<String, String>();

	static {
	
		country.put("Australia", "Australia");
		country.put("CAN", "Canada");
		country.put("FRA", "France");
		country.put("FJI", "Fiji");
		country.put("DEU", "Germany");
		country.put("HKG", "Hong Kong");
		country.put("IND", "India");
		country.put("IRL", "Ireland");
		country.put("ITA", "Italy");
		country.put("NZ", "New Zealand");
		country.put("PNG", "Papua New Guinea");
		country.put("SGP", "Singapore");
		country.put("ZAF", "South Africa");
		country.put("CHE", "Switzerland");
		country.put("THA", "Thailand");
		country.put("GBR", "United Kingdom");
		country.put("USA", "United States");
		
		
		// Divider row between the short list above and the full list below; as a new key it lands
		// right after the entries put so far.
		country.put("", "---------------------------");
		country.put("AF", "Afghanistan");
		country.put("ALB", "Albania");
		country.put("DZA", "Algeria");
		country.put("ASM", "American Samoa");
		country.put("AND", "Andorra");
		country.put("AGO", "Angola");
		country.put("AIA", "Anguilla");
		country.put("AQ", "Antarctica");
		country.put("ATG", "Antigua and Barbuda");
		country.put("ARG", "Argentina");
		country.put("ARM", "Armenia");
		country.put("ABW", "Aruba");
		country.put("AUT", "Austria");
		// Australia was put first at the top, so this put leaves it in that position with the same
		// value; the same holds for every repeat of a key from the top block, such as CAN, FRA and
		// USA.
		country.put("Australia", "Australia");
		country.put("AZE", "Azerbaijan");
		country.put("XZ", "Azores");
		country.put("BHS", "Bahamas");
		country.put("BHR", "Bahrain");
		country.put("XB", "Balearic Island");
		country.put("BGD", "Bangladesh");
		country.put("BRB", "Barbados");
		country.put("BLR", "Belarus");
		country.put("BEL", "Belgium");
		country.put("BLZ", "Belize");
		country.put("BEN", "Benin");
		country.put("BMU", "Bermuda");
		country.put("BTN", "Bhutan");
		country.put("BOL", "Bolivia");
		country.put("XO", "Bonaire Island");
		country.put("BIH", "Bosnia AND HERZEGOVINA");
		country.put("BWA", "Botswana");
		country.put("BRA", "Brazil");
		country.put("BRN", "Brunei");
		country.put("BGR", "Bulgaria");
		country.put("BFA", "Burkina Faso");
		country.put("BDI", "Burundi");
		country.put("KHM", "Cambodia");
		country.put("CMR", "Cameroon");
		country.put("CAN", "Canada");
		country.put("CPV", "Cape Verde");
		country.put("CYM", "Cayman Islands");
		country.put("CAF", "Central African Republic....");
		country.put("TCD", "Chad");
		country.put("XH", "CHANNEL ISLANDS");
		country.put("CHL", "Chile");
		country.put("CHN", "China");
		country.put("CXR", "Christmas Island");
		country.put("CCK", "Cocos (Keeling) Islands");
		country.put("COL", "Colombia");
		country.put("COM", "Comoros");
		country.put("COG", "Congo");
		country.put("COK", "Cook Islands");
		country.put("CRI", "Costa Rica");
		country.put("CI", "Cote D'ivoire");
		country.put("HRV", "Croatia");
	
		country.put("CUB", "Cuba");
		country.put("XC", "CURACAO");
		country.put("CYP", "Cyprus");
		country.put("CZE", "Czech Republic");
		country.put("DNK", "Denmark");
		country.put("DJI", "Djibouti");
		country.put("DMA", "Dominica");
		country.put("DOM", "Dominican Republic");
		country.put("TP", "EAST TIMOR");
		country.put("ECU", "Ecuador");
		country.put("EGY", "Egypt");
		country.put("SLV", "El Salvador");
		country.put("GNQ", "Equatorial Guinea");
		country.put("ERI", "Eritrea");
		country.put("EST", "Estonia");
		country.put("ETH", "Ethiopia");
		country.put("FRO", "Faroe Islands");
		country.put("FLK", "FALKLAND ISLANDS");
		country.put("FJI", "Fiji");
		country.put("FIN", "Finland");
		country.put("FRA", "France");
		country.put("GUF", "French Guiana");
		country.put("PYF", "French Polynesia");
		country.put("GAB", "Gabon");
		country.put("GMB", "Gambia");
		country.put("GEO", "Georgia");
		country.put("DEU", "Germany");
		country.put("GHA", "Ghana");
		country.put("GIB", "Gibraltar");
		country.put("GRC", "Greece");
		country.put("GRL", "Greenland");
		country.put("GRD", "Grenada");
		country.put("GLP", "Guadeloupe");
		country.put("GUM", "Guam");
		country.put("GTM", "Guatemala");
		country.put("GIN", "Guinea");
		country.put("GNB", "Guinea-bissau");
		country.put("GUY", "Guyana");
		country.put("HTI", "Haiti");
		country.put("HW", "HAWAII");
		country.put("HND", "Honduras");
		country.put("HKG", "Hong Kong");
		// Lookups match keys exactly, including case, so this entry is found with "Hun" while
		// get("HUN") returns null.
		country.put("Hun", "Hungary");
		country.put("ISL", "Iceland");
		country.put("IND", "India");
		country.put("IDN", "Indonesia");
		country.put("IRN", "Iran");
		country.put("IRQ", "Iraq");
		country.put("IRL", "Ireland");
		country.put("ISR", "Israel");
		country.put("ITA", "Italy");
		country.put("CIV", "IVORY COAST");
		country.put("JAM", "Jamaica");
		country.put("JPN", "Japan");
		country.put("JOR", "Jordan");
		country.put("KAZ", "Kazakhstan");
		country.put("KEN", "Kenya");
		country.put("TF", "KERGUELEN");
		country.put("KIR", "Kiribati");
		country.put("PRK", "Korea");
		country.put("KOR", "Korea, Republic of");
		country.put("KWT", "Kuwait");
		country.put("KGZ", "Kyrgyzstan");
		country.put("Lao", "Lao");
		country.put("LVA", "Latvia");
		country.put("LBN", "Lebanon");
		country.put("LSO", "Lesotho");
		country.put("LBR", "Liberia");
		country.put("LBY", "Libyan Arab Jamahiriya");
		country.put("LIE", "Liechtenstein");
		country.put("LTU", "Lithuania");
		country.put("LUX", "Luxembourg");
		country.put("MAC", "Macao");
		country.put("MKD", "Macedonia");
		country.put("MDG", "Madagascar");
		country.put("ME", "MADEIRA");
		country.put("MWI", "Malawi");
		country.put("MYS", "Malaysia");
		country.put("MDV", "Maldives");
		country.put("MLI", "Mali");
		country.put("MLT", "Malta");
		country.put("MHL", "Marshall Islands");
		country.put("MTQ", "Martinique");
		country.put("MRT", "Mauritania");
		country.put("MUS", "Mauritius");
		country.put("Mayotte", "Mayotte");
		country.put("MEX", "Mexico");
		country.put("FSM", "Micronesia");
		country.put("MDA", "Moldova");
		country.put("MCO", "Monaco");
		country.put("MNG", "Mongolia");
		country.put("MSR", "Montserrat");
		country.put("MAR", "Morocco");
		country.put("MOZ", "Mozambique");
		country.put("MMR", "Myanmar");
		country.put("NAM", "Namibia");
		country.put("NRU", "Nauru");
		country.put("NPL", "Nepal");
		country.put("NLD", "Netherlands");
		country.put("ANT", "Netherlands Antilles");
		country.put("NCL", "New Caledonia");
		country.put("NH", "NEW HEBRIDES");
		country.put("NZ", "New Zealand");
		country.put("NIC", "Nicaragua");
		country.put("NER", "Niger");
		country.put("NGA", "Nigeria");
		country.put("NIU", "Niue");
		country.put("NFK", "Norfolk Island");
		country.put("MNP", "NORTHERN MARIANA ISLANDS");
		country.put("NOR", "Norway");
		country.put("OMN", "Oman");
		country.put("PAK", "Pakistan");
		country.put("PLW", "Palau");
		country.put("PAN", "Panama");
		country.put("PNG", "Papua New Guinea");
		country.put("PRY", "Paraguay");
		country.put("PER", "Peru");
		country.put("PHL", "Philippines");
		country.put("PN", "Pitcairn");
		country.put("POL", "Poland");
		country.put("PRT", "Portugal");
		country.put("PRI", "Puerto Rico");
		country.put("QAT", "Qatar");
		country.put("REU", "Reunion");
		country.put("ROM", "Romania");
		country.put("RUS", "Russian Federation");
		country.put("RWA", "Rwanda");
		country.put("XA", "SAINT BARTELEMY");
		country.put("XE", "SAINT EUSTATIUS");
		country.put("SHN", "Saint Helena");
		country.put("KNA", "Saint Kitts and Nevis");
		country.put("LCA", "Saint Lucia");
		country.put("XI", "SAINT MARTEEN");
		country.put("SPM", "SAINT PIERRE AND MIQUELON");
		country.put("VCT", "SAINT VINCENT");
		country.put("WSM", "Samoa");
		country.put("SMR", "San Marino");
		country.put("STP", "Sao Tome and Principe");
		country.put("SAU", "Saudi Arabia");
		country.put("SEN", "Senegal");
		country.put("YUG", "Serbia and Montenegro");
		country.put("SYC", "Seychelles");
		country.put("SLE", "Sierra Leone");
		country.put("SGP", "Singapore");
		country.put("SVK", "Slovakia");
		country.put("SVN", "Slovenia");
		country.put("SLB", "Solomon Islands");
		country.put("SOM", "Somalia");
		country.put("ZAF", "South Africa");
		country.put("South Georgia", "South Georgia");
		country.put("ESP", "Spain");
		country.put("LKA", "Sri Lanka");
		country.put("SDN", "Sudan");
		country.put("SUR", "Suriname");
		country.put("SWZ", "Swaziland");
		country.put("SWE", "Sweden");
		country.put("CHE", "Switzerland");
		country.put("SYR", "Syrian Arab Republic");
		country.put("XT", "Tahiti");
		country.put("TWN", "Taiwan");
		country.put("TJK", "Tajikistan");
		country.put("TZA", "Tanzania");
		country.put("THA", "Thailand");
		country.put("TGO", "Togo");
		country.put("TKL", "Tokelau");
		country.put("TON", "Tonga");
		country.put("TTO", "Trinidad and Tobago");
		country.put("TUN", "Tunisia");
		country.put("TUR", "Turkey");
		country.put("TKM", "Turkmenistan");
		country.put("TCA", "Turks");
		country.put("TUV", "Tuvalu");
		country.put("UGA", "Uganda");
		country.put("UKR", "Ukraine");
		country.put("ARE", "United Arab Emirates");
		country.put("GBR", "United Kingdom");
		country.put("USA", "United States");
		country.put("URY", "Uruguay");
		country.put("UZB", "Uzbekistan");
		country.put("VUT", "Vanuatu");
		country.put("VEN", "Venezuela");
		country.put("VNM", "Viet Nam");
		country.put("VGB", "Virgin Islands, British");
		country.put("VIR", "Virgin Islands, U.S.");
		country.put("WF", "Wallis and Futuna");
		country.put("EH", "Western Sahara");
		country.put("YEM", "Yemen");
		country.put("ZMB", "Zambia");
		country.put("ZWE", "Zimbabwe");
		


	}

	// all available payment methods in system
	public Map<String, String> paymentMap = new HashMap<String, String>();

	/**
	 * Check the status of network connection.
	 * 
	 * @return true if network available, false if network disconnect.
	 */
	public boolean isNetworkAvailable() {
		// Starts false, so any failure below reports no network.
		boolean isNetWorkAvailable = false;
		try
		{
		// getSystemService relies on this Application being attached to its base context; any
		// exception from here to the end of the block, such as a null manager making the next call
		// throw, is caught and leaves the result false.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever the system reports an active network, without querying that network's
		// connection state.
		isNetWorkAvailable= activeNetworkInfo != null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return isNetWorkAvailable;
	}

	/**
	 * Close whole application.
	 * 
	 * @param current
	 *            Current activity
	 */
	public static void closeApplication(Activity current) {
		
		// Parents are finished first, walking up from the given activity; the activity passed in
		// is finished only if it is also in activitiesSet.
		closeAllBelowActivities(current);

		// This loop only calls finish on each activity and leaves the set's contents as they were.
		for (Activity activity : activitiesSet) {
			activity.finish();
		}
	}

	/**
	 * Close all the parent activity of the current activity.
	 * 
	 * @param current
	 *            Current activity
	 */
	public static void closeAllBelowActivities(Activity current) {
		boolean flag = true;

		// Starts at the parent, so current itself is left running by this method, and an activity
		// with no parent makes it return at once.
		Activity currentActivity = current.getParent();
		if (currentActivity != null) {
			// The loop has no exit test of its own: it reads the next parent before finishing the
			// present one, and once the top of the chain is passed currentActivity is null, so
			// getParent throws and the catch stops the loop. With parents A then B, it finishes A,
			// then B, then ends on the null.
			while (flag) {
				Activity firstActivity = currentActivity;
				try
				{
				currentActivity = currentActivity.getParent();
				firstActivity.finish();
				}
				catch (Exception e) {
					flag = false;
					break;
				}
				
			}
		}

	}
	
	

	/**
	 * returns index of an element
	 * 
	 * @param array
	 *            container
	 * @param itemToFind
	 *            searched item
	 * @return index of @itemToFind in the @array
	 */


	public int indexOf(String[] array, String itemToFind) {

		// Starts at -1 and is incremented before each comparison, so it equals the current
		// element's index. Example: indexOf(stateCodes, "QLD") returns 3.
		int ind = -1;
		// A null array skips the loop and returns -1.
		if (array != null) {
			for (String item : array) {
				ind++;

				// Reference comparison lets a null itemToFind match a null element, which equals
				// alone could not do because it cannot be called on null.
				if (itemToFind == item) {
					return ind;
				}
				// Value comparison for non-null input; a null element in the array simply gives
				// false here.
				if (itemToFind != null && itemToFind.equals(item)) {
					return ind;
				}
			}
		}

		// Reached when nothing matched, which includes an empty array.
		return -1;
	}
	
	/**
	 * Builds and shows a dialog with the message and one OK button; the null listener means
	 * pressing OK only dismisses it. The activity is the dialog's context, so it has to be a live
	 * activity, and the call belongs on the UI thread.
	 */
	public static void showAlert (Activity context, String msg){
		new AlertDialog.Builder(context)
        .setMessage(msg)
        .setPositiveButton("OK", null)
        .show();
	}

}
