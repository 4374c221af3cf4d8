/*
 * Launches the app through AppStart.launch and checks where it lands. An empty database shows the
 * login and pay buttons and starts BillingService. A stored token, or a paid flag with the "###"
 * token, goes straight to Actions.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.pelnoria.billing.BillingService;
import com.pelnoria.database.DBHelper;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void emptyDatabaseShowsLoginAndPayAndStartsBilling() throws Exception {
		Activity front = AppStart.launch();
		assertTrue(front instanceof WifiActivity);
		assertEquals(View.VISIBLE, front.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, front.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(BillingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void storedTokenOrPaidFlagOpensHome() throws Exception {
		DBHelper db = db();
		db.UpdateToken(KNOWN_TOKEN);
		db.close();
		assertTrue(AppStart.launch() instanceof Actions);
		// On this path no service is started, unlike the empty-database case.
		assertNull(shadowOf(app()).getNextStartedService());

		// After newProcess, the paid flag with the "###" token must open Actions alone.
		newProcess();
		db = db();
		db.UpdateToken("###");
		db.UpdateHasPaid();
		db.close();
		assertTrue(AppStart.launch() instanceof Actions);
	}
}
