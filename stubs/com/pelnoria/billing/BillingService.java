package com.pelnoria.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the market billing service (a store's billing, not rebuilt): the app starts it,
 * and it does nothing more.
 */
public class BillingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
