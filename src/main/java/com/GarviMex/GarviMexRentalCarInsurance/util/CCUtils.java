/*
 * Classifies a card number as Visa or MasterCard by its length, leading digits and Luhn checksum,
 * then returns that type's index in cardNames.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

/**
 * Tells a card's type from its number.
 */
public class CCUtils {

	/** The card type names in the order that the card type list shows them. */
	public static String[] cardNames;

	/**
	 * @return the position in cardNames of the type that the number belongs to, by its leading
	 *         digits and length, for a number that passes the Luhn check; -1 for any other number
	 */
	public static int getCardID(String number) {
		// Null, non-digit text and lengths outside 13 to 19 are rejected first, so substring(0, 4)
		// below always has four digits to parse.
		if (number == null || !number.matches("\\d{13,19}") || !isLuhnValid(number)) {
			return -1;
		}
		String type = null;
		int length = number.length();
		int prefix = Integer.parseInt(number.substring(0, 4));
		if (number.startsWith("4") && (length == 13 || length == 16 || length == 19)) {
			type = "Visa";
		} else if (length == 16 && ((prefix >= 5100 && prefix <= 5599) || (prefix >= 2221 && prefix <= 2720))) {
			type = "MasterCard";
		}
		if (type != null && cardNames != null) {
			for (int i = 0; i < cardNames.length; i++) {
				if (type.equalsIgnoreCase(cardNames[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * From the right, every second digit is doubled and has 9 taken off when above 9;
	 * 4111111111111111 sums to 22 + 8 = 30 and passes, while one ending in 2 sums to 31 and fails.
	 */
	private static boolean isLuhnValid(String number) {
		int sum = 0;
		boolean doubled = false;
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}
}
