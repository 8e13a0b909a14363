/*
 * Checks that CCUtils.getCardID gives a card number's position in the cardNames list, and -1 for
 * checksum failures, unlisted types, lengths the type lacks and non-digit input.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CCUtilsTest {

	@Test
	public void cardTypeComesFromLeadingDigitsLengthAndChecksum() {
		// cardNames is a static field shared by all callers, so this assignment sets which types
		// the assertions below can match. The expected IDs are indexes into this array.
		CCUtils.cardNames = new String[] { "Visa", "MasterCard" };
		assertEquals(0, CCUtils.getCardID("4111111111111111"));
		assertEquals(0, CCUtils.getCardID("4222222222222"));
		assertEquals(1, CCUtils.getCardID("5555555555554444"));
		// A 2221 prefix is in the newer 2-series MasterCard range, outside 51 to 55.
		assertEquals(1, CCUtils.getCardID("2221000000000009"));
		// a wrong checksum, a type that the list lacks, a Visa prefix at a Visa-less length, not digits
		assertEquals(-1, CCUtils.getCardID("4111111111111112"));
		assertEquals(-1, CCUtils.getCardID("378282246310005"));
		assertEquals(-1, CCUtils.getCardID("411111111111116"));
		assertEquals(-1, CCUtils.getCardID("4111-1111-1111-1111"));
	}
}
