package com.adwhirl;

/** Stand-in for AdWhirl's ad targeting settings: it serves no ads, so it targets none. */
public class AdWhirlTargeting {
	public enum Gender { UNKNOWN, MALE, FEMALE }

	public static void setGender(Gender gender) {
	}

	public static void setTestMode(boolean testMode) {
	}
}
