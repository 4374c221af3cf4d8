package com.adwhirl;

/** Stand-in for AdWhirl's configuration manager: fetches no configuration, so it has none to expire. */
public class AdWhirlManager {
	public static void setConfigExpireTimeout(long timeout) {
	}
}
