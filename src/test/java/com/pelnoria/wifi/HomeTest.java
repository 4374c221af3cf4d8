/*
 * Tests home (Actions) launched with a token in the database. The checks cover the venue list's
 * order and distances with and without a known location, ads shown or hidden by the paid flag,
 * location listeners across the activity lifecycle, and the handling of a token the server
 * rejects. Each test relies on AppTest clearing the app's statics first.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.pelnoria.database.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import standins.Servers;

public class HomeTest extends AppTest {

	/** Starts the app with a stored token, and the paid flag when asked. */
	private static Activity home(String token, boolean paid) throws Exception {
		// Token and paid flag go into the database before launch, since home reads them when it
		// starts.
		DBHelper db = db();
		db.UpdateToken(token);
		if (paid)
			db.UpdateHasPaid();
		db.close();
		Activity home = AppStart.launch();
		// Fails early if the launch lands on another screen instead of home.
		assertTrue(home instanceof Actions);
		return home;
	}

	private static String names() {
		StringBuilder names = new StringBuilder();
		for (Actions.VenueInfo venue : Actions.VenueArray)
			names.append(venue.name).append(" ").append(venue.distance).append("; ");
		return names.toString();
	}

	@Test
	public void loadsVenuesNearTheNetworkLocationWithAds() throws Exception {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(25.7944);
		here.setLongitude(-80.2339);
		// A last known network location, set before launch so home finds it at start.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Activity home = home(KNOWN_TOKEN, false);
		// Venues come in rising distance from the set location, nearest first.
		assertEquals("Sunset Bagels 1.22; Blue Bean Cafe 382.95; Harbor Public Library 872.36; "
				+ "Palm Court Hotel Lobby 1041.92; Bayside Book Store 1143.16; ", names());
		assertEquals(View.VISIBLE, home.findViewById(R.id.adwhirl_layout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvAdsFree).getVisibility());
		assertEquals(KNOWN_TOKEN, db().GetToken());
	}

	@Test
	public void withoutALocationAlertsAndUsesItsFallbackPoint() throws Exception {
		home(KNOWN_TOKEN, false);
		// With no location set, home shows an alert, and the list is ordered from another point
		// than in the located test.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Blue Bean Cafe 164.7; Harbor Public Library 338.36; Sunset Bagels 546.67; "
				+ "Palm Court Hotel Lobby 808.42; Bayside Book Store 1110.3; ", names());
	}

	@Test
	public void locationUpdatesStopWhileHomeIsAwayAndEndWithIt() throws Exception {
		DBHelper db = db();
		db.UpdateToken(KNOWN_TOKEN);
		db.close();
		Servers.start();
		ActivityController<Actions> home = Robolectric.buildActivity(Actions.class).setup();
		ShadowLocationManager updates = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		// Two listeners while home runs; pausing removes exactly one, resuming restores it, and
		// destroy removes all of them.
		assertEquals(2, updates.getRequestLocationUpdateListeners().size());
		home.pause();
		assertEquals(1, updates.getRequestLocationUpdateListeners().size());
		home.resume();
		assertEquals(2, updates.getRequestLocationUpdateListeners().size());
		home.pause().stop().destroy();
		assertEquals(0, updates.getRequestLocationUpdateListeners().size());
	}

	@Test
	public void paidHidesTheAds() throws Exception {
		Activity home = home(KNOWN_TOKEN, true);
		assertEquals(View.GONE, home.findViewById(R.id.adwhirl_layout).getVisibility());
		// The separator is hidden along with the ads.
		assertEquals(View.GONE, home.findViewById(R.id.lin_separator).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tvAdsFree).getVisibility());
	}

	@Test
	public void aTokenTheServerCallsInvalidIsRemovedUnlessPaid() throws Exception {
		home("revoked-token", false);
		// The rejected token is replaced by "###", the same value a failed sign-in leaves.
		assertEquals("###", db().GetToken());

		// Clears the statics by hand between two launches in one test; the database rows stay, and
		// home writes the token again.
		newProcess();
		home("revoked-token", true);
		// With the paid flag set, the same rejected token is kept.
		assertEquals("revoked-token", db().GetToken());
	}
}
