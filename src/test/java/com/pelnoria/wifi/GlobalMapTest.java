/*
 * Opens the all-venues map from home with a stored token and checks its pins and the user's pin. A
 * long press at one venue's position must then reload the venues ordered from that point.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pelnoria.database.DBHelper;

import org.junit.Test;

public class GlobalMapTest extends AppTest {

	/** Each venue pin's title, in order, then the venues' first distance. */
	private static String pins(GlobalMapActivity map) {
		// The first venue's distance follows the titles, so a single string checks both the order
		// and the distance.
		StringBuilder pins = new StringBuilder();
		for (int i = 0; i < map.itemizedOverlay.size(); i++)
			pins.append(map.itemizedOverlay.getItem(i).getTitle()).append("; ");
		return pins.append(Actions.VenueArray.get(0).distance).toString();
	}

	@Test
	public void showsEveryVenueAndALongPressSearchesThere() throws Exception {
		DBHelper db = db();
		db.UpdateToken(KNOWN_TOKEN);
		db.close();
		touch(AppStart.launch().findViewById(R.id.btn_all_venues), MotionEvent.ACTION_UP);
		GlobalMapActivity map = (GlobalMapActivity) next();
		// Lets the 300 ms delayed Fit run before the pins are checked.
		idle(300);
		assertEquals("This is : Blue Bean Cafe; This is : Harbor Public Library; This is : Sunset Bagels; "
				+ "This is : Palm Court Hotel Lobby; This is : Bayside Book Store; 164.7", pins(map));
		assertEquals("That is You", map.MeOnOverlay.getItem(0).getTitle());

		MapView view = (MapView) map.findViewById(R.id.global_mapview);
		// Pixel position of the coordinates 25.798061, -80.244570, where Bayside Book Store is, so
		// the press lands on that venue.
		Point bayside = view.getProjection().toPixels(new GeoPoint(25798061, -80244570), null);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bayside.x, bayside.y, 0));
		// Holding past the long-press timeout, plus 100 ms of margin, fires onLongPress without
		// any up event.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals("This is : Bayside Book Store; This is : Blue Bean Cafe; This is : Harbor Public Library; "
				+ "This is : Sunset Bagels; This is : Palm Court Hotel Lobby; ", pins(map).replaceAll("[0-9.]+$", ""));
		// Bayside coming first, under 50 away, shows the search was centred on the pressed point.
		assertTrue(Actions.VenueArray.get(0).distance < 50);
	}
}
