package com.paypal.android.MECL;

/** Part of the stand-in for PayPal's mobile library: told how a device token fetch ended. */
public interface PayPalListener {
	void couldNotFetchDeviceReferenceToken();

	void receivedDeviceReferenceToken(String token);
}
