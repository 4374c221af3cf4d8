package com.pelnoria.wifi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelnoria.aboutUs.MemoryCache;
import com.pelnoria.database.DBHelper;
import com.pelnoria.paypal.PaypalConstants;
import com.pelnoria.supportivePackage.SupportiveFunctions;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: each test starts from a new process (Robolectric keeps the app's statics between
 * tests, so they are set back) and drives the app as a user does, through AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String KNOWN_TOKEN = "fsq-known-token-4711";

	@Before
	public void newProcess() {
		Actions.Token = null;
		Actions.Token_invalid = 0;
		// Double.MIN_VALUE is the smallest positive double, not a negative number.
		Actions.latitude = Double.MIN_VALUE;
		Actions.longitude = Double.MIN_VALUE;
		Actions.display_tip = false;
		Actions.VenueArray = null;
		Actions.apps = null;
		// New caches keep pictures from a previous test from being served.
		Actions.cache = new MemoryCache();
		SupportiveFunctions.apps = null;
		SupportiveFunctions.cache = new MemoryCache();
		ListViewActivity.PassToMap = null;
		PaypalConstants.CheckoutToken = null;
		PaypalConstants.DeviceToken = null;
		PaypalConstants.PayerID = null;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static DBHelper db() {
		return new DBHelper(app());
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// The event lands at (5, 5) inside the view, with the same down and event time and no meta
		// keys.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	/** A tap: down, then up. */
	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
	}

	static void idle(long millis) {
		// idleFor moves the clock forward, so delayed posts such as the map's 300 ms fit run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app's worker threads run and their posts land, until the condition holds (10 s at most). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// This polls at most 100 times, 100 ms apart. It returns even if the condition never
		// holds, so callers assert afterwards.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The activity the app started last, started in turn, once a worker thread (if any) has started it. */
	static Activity next() throws Exception {
		// peek leaves the intent queued; getNextStartedActivity then takes it.
		for (int i = 0; i < 100 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return AppStart.follow(intent);
	}
}
