package com.eldato.android;

import java.util.Calendar;

/**
 * Targeting values handed to the ad networks in debug mode.
 */
public class EldatoTargeting {
	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	/**
	 * Defaults: test mode off, gender UNKNOWN, the rest null.
	 */
	private static boolean testMode = false;
	private static Gender gender = Gender.UNKNOWN;
	private static Calendar birthDate;
	private static String postalCode;
	private static String keywords;

	/** The ration's test flag, or test mode when it is set here. */
	public static boolean getTestMode(boolean rationTestMode) {
		// Either flag turns test mode on, so a ration cannot turn it off while it is set here.
		return testMode || rationTestMode;
	}

	public static Gender getGender() {
		return gender;
	}

	public static Calendar getBirthDate() {
		return birthDate;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static String getKeywords() {
		return keywords;
	}
}
