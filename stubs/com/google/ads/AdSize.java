package com.google.ads;

/** Stand-in for the AdMob ad sizes: only the banner the app asks for. */
public enum AdSize {
	BANNER
}
