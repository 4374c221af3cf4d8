/*
 * Receives the device reference token callbacks and stores the token in PaypalConstants. When
 * fetching fails, it resets the token to null.
 */
package com.pelnoria.paypal;

import com.paypal.android.MECL.PayPalListener;

public class TokenGetter implements PayPalListener {

	@Override
	public void couldNotFetchDeviceReferenceToken() {
		PaypalConstants.DeviceToken = null;

	}

	@Override
	public void receivedDeviceReferenceToken(String Token) {
		PaypalConstants.DeviceToken = Token;
	}

}
