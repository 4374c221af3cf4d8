package com.paypal.android.devicetoken;

import android.content.Context;

import com.paypal.android.MECL.PayPal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Part of the stand-in for PayPal's mobile library: state 12 asks for a token; handling it writes
 * a fresh device reference token into the app's file and sets state 8, on which the library's
 * TokenReaderThread reads the file and hands the token on. One reader thread, a daemon.
 */
public final class TokenFetcher {
	private static final String TOKEN_FILE = "DeviceReferenceToken";
	private static TokenFetcher fetcher;
	volatile int state = -1;

	public static synchronized void fetch() {
		if (fetcher == null) {
			fetcher = new TokenFetcher();
			TokenReaderThread reader = new TokenReaderThread(fetcher);
			reader.setDaemon(true);
			reader.start();
		}
		fetcher.state = 12;
	}

	void handleRequest() {
		Context context = PayPal.getInstance().getParentContext();
		context.deleteFile(TOKEN_FILE);
		try {
			FileOutputStream out = context.openFileOutput(TOKEN_FILE, Context.MODE_PRIVATE);
			out.write(UUID.randomUUID().toString().replace("-", "").getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		state = 8;
	}

	boolean tokenFileReady() {
		return PayPal.getInstance().getParentContext().getFileStreamPath(TOKEN_FILE).exists();
	}
}
