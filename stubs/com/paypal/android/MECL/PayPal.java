package com.paypal.android.MECL;

import android.content.Context;

import com.paypal.android.devicetoken.TokenFetcher;

/**
 * Stand-in for PayPal's mobile library (a payment service, not rebuilt). A fetch asks the
 * TokenFetcher for a fresh device reference token, which the library's TokenReaderThread reads
 * back and hands to this instance, and waits, bounded, until the caller's listener is answered.
 */
public class PayPal {
	private static final long FETCH_TIMEOUT_MS = 10000;
	private static final PayPal instance = new PayPal();
	private Context parentContext;
	private PayPalListener listener;
	private boolean answered;

	public static PayPal getInstance() {
		return instance;
	}

	public Context getParentContext() {
		return parentContext;
	}

	/**
	 * appID and server are ignored here; the library uses them to fetch the token.
	 */
	public static void fetchDeviceReferenceTokenWithAppID(Context context, String appID, int server,
			PayPalListener listener) {
		synchronized (instance) {
			instance.parentContext = context;
			instance.listener = listener;
			instance.answered = false;
			TokenFetcher.fetch();
			long end = System.currentTimeMillis() + FETCH_TIMEOUT_MS;
			try {
				while (!instance.answered && System.currentTimeMillis() < end)
					instance.wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public synchronized void receivedDeviceReferenceToken(String token) {
		listener.receivedDeviceReferenceToken(token);
		answered = true;
		notifyAll();
	}

	public synchronized void couldNotFetchDeviceReferenceToken() {
		listener.couldNotFetchDeviceReferenceToken();
		answered = true;
		notifyAll();
	}
}
