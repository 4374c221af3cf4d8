/*
 * Tests the ads-free purchase. A touch on pay shows a loading dialog, then opens PayPal's express
 * checkout page with the device token the app saved in its files and a checkout token. PayPal's
 * return opens a confirmation screen, and confirming marks the device paid only when the payment
 * server accepts. Further tests cover an unknown checkout, a cancel, a device that has already
 * paid, and the same path started from home.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnoria.database.DBHelper;
import com.pelnoria.paypal.ConfirmActivity;
import com.pelnoria.paypal.PayPalLoginActivity;
import com.pelnoria.paypal.PaypalConstants;

import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Payments;

public class PayTest extends AppTest {
	/** A new device for each test, since the stand-in remembers the devices that paid. */
	@Before
	public void device() {
		// nanoTime gives every test its own device id, so a payment recorded for one device does
		// not carry into another test.
		device(String.valueOf(System.nanoTime()));
	}

	private static String device(String id) {
		// The app reads the device id from TelephonyManager.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
		return id;
	}

	/** A touch on the pay control shows the loading dialog, then PayPal's page with both tokens. */
	private static WebView payPal(View pay, int action) throws Exception {
		// The action depends on the control: the first screen's pay button is sent a down event,
		// home's ads-free text an up event.
		touch(pay, action);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		WebView page = (WebView) ((PayPalLoginActivity) next()).findViewById(R.id.LoginWebView);
		// The device token is read back from the file the app wrote, so it can be matched against
		// the drt parameter.
		FileInputStream file = app().openFileInput("DeviceReferenceToken");
		String deviceToken = new String(file.readAllBytes());
		file.close();
		assertTrue(PaypalConstants.CheckoutToken.startsWith("EC-"));
		assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout-mobile&drt=" + deviceToken
				+ "&token=" + PaypalConstants.CheckoutToken, shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/** PayPal's return to the given address opens the confirmation with the product's details. */
	private static ConfirmActivity confirm(WebView page, String server) throws Exception {
		// A return to success.php with the checkout token and a PayerID, as PayPal's redirect
		// would send.
		shadowOf(page).getWebViewClient().onPageStarted(page,
				server + "success.php?token=" + PaypalConstants.CheckoutToken + "&PayerID=PAYER42", null);
		ConfirmActivity confirm = (ConfirmActivity) next();
		assertEquals("Hotspot Finder ads free", ((TextView) confirm.findViewById(R.id.Item)).getText());
		assertEquals("$0.99", ((TextView) confirm.findViewById(R.id.Price)).getText());
		assertEquals("No more ads on any screen\nOne payment for this device",
				((TextView) confirm.findViewById(R.id.Description)).getText());
		return confirm;
	}

	@Test
	public void paysFromTheFirstScreenOnlyWhenThePaymentGoesThrough() throws Exception {
		View pay = AppStart.launch().findViewById(R.id.btn_pay);
		ConfirmActivity confirm = confirm(payPal(pay, MotionEvent.ACTION_DOWN), "https://payserver.example/payments/");
		tap(confirm.findViewById(R.id.ConfirmButton));
		// Before payments are let through, confirming starts no activity, shows a failure toast
		// and leaves the paid flag unset.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("Response Failure", ShadowToast.getTextOfLatestToast());
		assertFalse(db().GetHasPaid());

		Payments.letPaymentsThrough(true);
		// The finally block resets payment acceptance, so a failed assertion cannot leave it on
		// for later tests.
		try {
			tap(confirm.findViewById(R.id.ConfirmButton));
			Activity home = next();
			assertTrue(home instanceof Actions);
			assertTrue(db().GetHasPaid());
			assertEquals(View.GONE, home.findViewById(R.id.adwhirl_layout).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.tvAdsFree).getVisibility());
		} finally {
			Payments.letPaymentsThrough(false);
		}
		newProcess();
		// With the paid flag stored, a fresh launch opens home even though no token was ever
		// stored.
		assertTrue(AppStart.launch() instanceof Actions);
	}

	@Test
	public void aCheckoutTheServerDoesNotKnowGoesBackToTheFirstScreen() throws Exception {
		WebView page = payPal(AppStart.launch().findViewById(R.id.btn_pay), MotionEvent.ACTION_DOWN);
		// Replaces the checkout token with one the payment server has no record of.
		PaypalConstants.CheckoutToken = "EC-UNKNOWN";
		shadowOf(page).getWebViewClient().onPageStarted(page,
				"https://payserver.example/payments/success.php?token=EC-UNKNOWN&PayerID=PAYER42", null);
		assertTrue(next() instanceof WifiActivity);
		assertFalse(db().GetHasPaid());
	}

	@Test
	public void cancelGoesBackToTheFirstScreen() throws Exception {
		WebView page = payPal(AppStart.launch().findViewById(R.id.btn_pay), MotionEvent.ACTION_DOWN);
		shadowOf(page).getWebViewClient().onPageStarted(page, "https://payserver.example/payments/fail.php?token=x", null);
		assertTrue(next() instanceof WifiActivity);
		// A cancel clears the stored checkout token.
		assertNull(PaypalConstants.CheckoutToken);
	}

	@Test
	public void aPaidDeviceGoesStraightHomeAsPaid() throws Exception {
		// This device id is marked paid before launch, so pay goes straight home and stores the
		// paid flag without PayPal.
		Payments.markPaid(device("490154203237518"));
		touch(AppStart.launch().findViewById(R.id.btn_pay), MotionEvent.ACTION_DOWN);
		assertTrue(next() instanceof Actions);
		assertTrue(db().GetHasPaid());
	}

	@Test
	public void adsFreeFromHomeTakesTheSamePath() throws Exception {
		DBHelper db = db();
		db.UpdateToken(KNOWN_TOKEN);
		db.close();
		View adsFree = AppStart.launch().findViewById(R.id.tvAdsFree);
		// From home, the ads-free text reacts to ACTION_UP, and PayPal returns to a different
		// server address.
		confirm(payPal(adsFree, MotionEvent.ACTION_UP), "http://billing.example/payments/");
	}
}
