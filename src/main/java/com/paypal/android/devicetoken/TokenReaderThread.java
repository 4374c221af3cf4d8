/*
 * Runs a background loop with no exit condition that checks the shared TokenFetcher's state every
 * 100 ms. State 8 reads the stored token file and reports the token, or a failure, to the PayPal
 * singleton. State 12 hands the work to handleRequest.
 */
package com.paypal.android.devicetoken;

import com.paypal.android.MECL.PayPal;

import java.io.FileInputStream;

final class TokenReaderThread extends Thread {
	private TokenFetcher		fetcher;

	TokenReaderThread(TokenFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		while (true) {
			switch (fetcher.state) {
				case 8:
					// The state is reset to -1 before the work starts, so each request is handled
					// once.
					fetcher.state = -1;

					if (fetcher.tokenFileReady()) {
						try {
							FileInputStream tokenFile = PayPal.getInstance().getParentContext().openFileInput("DeviceReferenceToken");
							byte[] tokenBytes = new byte[tokenFile.available()];
							tokenFile.read(tokenBytes);
			
							tokenFile.close();
							String token = new String(tokenBytes);

							PayPal.getInstance().receivedDeviceReferenceToken(token);
						} catch (Throwable throwable) {
				      PayPal.getInstance().couldNotFetchDeviceReferenceToken();
			
							throwable.printStackTrace();
						}
					} else {
			  		PayPal.getInstance().couldNotFetchDeviceReferenceToken();
					}
					break;

				case 12:
					fetcher.state = -1;
					fetcher.handleRequest();

					break;
			}

			// Any state other than 8 or 12 just waits here for the next poll.
			try {
				sleep(100L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
