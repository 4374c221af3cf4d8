/*
 * Walks the venue screens from home: the list rows with names, distances and loaded icons, and a
 * row tap that counts a selection and opens the map. On the map it checks the header, tips, pins
 * and fitted span, then check-in and sharing. The helper map builds on list, so each test starts
 * from a token written to the database and follows the activities the app opens. Answers come from
 * the local servers that AppStart.launch starts.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.pelnoria.database.DBHelper;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Venues;

public class VenueTest extends AppTest {

	/** From home, the venue list: signed in with the token, or paid without one ("###"). */
	private static ListActivity list(String token) throws Exception {
		DBHelper db = db();
		db.UpdateToken(token);
		// Only the tokenless "###" case gets the paid flag, which matches StartTest's second path
		// to Actions.
		if (token.equals("###"))
			db.UpdateHasPaid();
		db.close();
		Activity home = AppStart.launch();
		// The button is sent an ACTION_UP touch rather than a click, and next() gives the activity
		// it starts.
		touch(home.findViewById(R.id.btn_show_list), MotionEvent.ACTION_UP);
		return (ListActivity) next();
	}

	/** From the venue list, a tap on the second row: Harbor Public Library. */
	private static WifiMapActivity map(String token) throws Exception {
		ListView rows = list(token).getListView();
		// Position 1 is the second row, the library, and the id argument is 1 too.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		WifiMapActivity map = (WifiMapActivity) next();
		// Tips arrive after the map opens, so the helper waits for them, then idles so that later
		// work can finish before the assertions.
		await(() -> text(map, R.id.tips_content).length() > 0);
		idle(300);
		return map;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsVenuesAndATapOpensTheMapAndCountsIt() throws Exception {
		ListView rows = list(KNOWN_TOKEN).getListView();
		// Five rows are expected, but only the first two are checked in detail.
		assertEquals(5, rows.getChildCount());
		// Each row takes a name and a distance, read as expected[2 * row] and expected[2 * row +
		// 1]. For example, row 1 gives Harbor Public Library and 338.36 m.
		String[] expected = { "Blue Bean Cafe", "164.7 m.", "Harbor Public Library", "338.36 m." };
		for (int row = 0; row < 2; row++) {
			View item = rows.getChildAt(row);
			// A row shows R.drawable.loading until its icon has loaded, so the test waits for the
			// drawable's resource to change before checking the texts.
			await(() -> shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId() != R.drawable.loading);
			assertEquals(expected[2 * row], ((TextView) item.findViewById(R.id.name)).getText());
			assertEquals(expected[2 * row + 1], ((TextView) item.findViewById(R.id.distance)).getText());
			assertNotEquals(R.drawable.loading, shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
		String library = "4c2f8e9d3896e21e7a5f1b04";
		// Selections may already hold a count from an earlier test in this JVM, so the check
		// compares with the count before the tap. Null before the tap gives 1 after it.
		Integer before = Venues.selections.get(library);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals(before == null ? 1 : before + 1, (int) Venues.selections.get(library));
		assertTrue(next() instanceof WifiMapActivity);
		// The tapped venue's id reaches the map through the static ListViewActivity.PassToMap.
		assertEquals(library, ListViewActivity.PassToMap.id);
	}

	@Test
	public void mapShowsTheVenueTipsAndPinsFittedAndATapShowsThePin() throws Exception {
		WifiMapActivity map = map(KNOWN_TOKEN);
		assertEquals("Harbor Public Library", text(map, R.id.header_name));
		// The header joins the address and the distance with " - " and puts no space before "m.",
		// unlike the list's "338.36 m.".
		assertEquals("1800 NW 9th Ave - 338.36m.", text(map, R.id.header_address));
		assertEquals("Tip 1 : Quiet room upstairs, open till 8", text(map, R.id.tips_content));
		assertEquals(View.VISIBLE, map.findViewById(R.id.btn_checkin).getVisibility());

		MapView view = (MapView) map.findViewById(R.id.mapview);
		assertEquals(2, view.getOverlays().size());
		// user at the fallback point 25.790541,-80.237274; venue at 25.788917,-80.240132
		assertEquals(25789729, view.getMapCenter().getLatitudeE6());
		// (-80237274 + -80240132) / 2 = -80238703.
		assertEquals(-80238703, view.getMapCenter().getLongitudeE6());
		// Each span is the gap between the points times 1.5. The latitude gap is 25790541 -
		// 25788917 = 1624, giving 2436, and the longitude gap is 80240132 - 80237274 = 2858,
		// giving 4287.
		assertEquals((int) (1624 * 1.5), view.getLatitudeSpan());
		assertEquals((int) (2858 * 1.5), view.getLongitudeSpan());
		// The centre is moved away so that refresh has to fit the map again and bring the centre
		// back.
		view.getController().setCenter(new GeoPoint(0, 0));
		tap(map.findViewById(R.id.btnRefresh));
		assertEquals(25789729, view.getMapCenter().getLatitudeE6());

		// This is the venue pin's pixel under the map's current projection.
		Point pin = view.getProjection().toPixels(new GeoPoint(25788917, -80240132), null);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same spot just above the place make a tap that lands on the pin.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pin.x, pin.y - 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pin.x, pin.y - 5, 0));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title prefixes the venue name, and the message joins address, city and
		// country with commas.
		assertEquals("This is : Harbor Public Library", shadowOf(shown).getTitle());
		assertEquals("1800 NW 9th Ave,Miami,United States", shadowOf(shown).getMessage());
	}

	@Test
	public void aCommaDecimalLocaleStillListsAndMapsAroundTheNetworkFix() throws Exception {
		// The default locale is changed for the whole JVM, so the finally block restores it for
		// the tests that run after.
		Locale before = Locale.getDefault();
		// The German locale writes decimals with a comma, and listing and mapping must still work
		// under it.
		Locale.setDefault(Locale.GERMANY);
		try {
			// The network fix sits at the same point as the fallback, so the expected header,
			// overlays and centre match the default-locale test.
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(25.790541);
			here.setLongitude(-80.237274);
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
			WifiMapActivity map = map(KNOWN_TOKEN);
			assertEquals("1800 NW 9th Ave - 338.36m.", text(map, R.id.header_address));
			MapView view = (MapView) map.findViewById(R.id.mapview);
			assertEquals(2, view.getOverlays().size());
			assertEquals(25789729, view.getMapCenter().getLatitudeE6());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void withoutATokenTheCheckinIsHidden() throws Exception {
		assertEquals(View.GONE, map("###").findViewById(R.id.btn_checkin).getVisibility());
	}

	private static void checkin(WifiMapActivity map) throws Exception {
		// Toasts are counted before the tap, so the wait ends only on a new toast and not on an
		// earlier one.
		int toasts = ShadowToast.shownToastCount();
		touch(map.findViewById(R.id.btn_checkin), MotionEvent.ACTION_UP);
		await(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void checkinTellsSuccessOrFailure() throws Exception {
		WifiMapActivity map = map(KNOWN_TOKEN);
		checkin(map);
		// KNOWN_TOKEN is expected to be accepted, and the reply's message starts with OK.
		assertEquals("Succesfull Checkin", ShadowToast.getTextOfLatestToast());

		// Changing the static Actions.Token is expected to change the token that the next check-in
		// sends, and this token is refused.
		Actions.Token = "revoked-token";
		checkin(map);
		assertEquals("Sorry! We were not able to check you in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesOnTwitterAndFacebook() throws Exception {
		WifiMapActivity map = map(KNOWN_TOKEN);
		touch(map.findViewById(R.id.btn_share_twitter), MotionEvent.ACTION_UP);
		// In the text, spaces become + and @ becomes %40, while the trailing " :: " stays as
		// written.
		assertEquals("https://twitter.com/intent/tweet?url=http://hotspot-finder.example/venue/102&text=Wifi+%40+Harbor+Public+Library :: ",
				shadowOf((WebView) next().findViewById(R.id.wv_twitter_share)).getLastLoadedUrl());
		touch(map.findViewById(R.id.btn_share_fb), MotionEvent.ACTION_UP);
		assertEquals("https://www.facebook.com/sharer.php?u=http://hotspot-finder.example/venue/102&t=Harbor+Public+Library",
				shadowOf((WebView) next().findViewById(R.id.wv_facebook_share)).getLastLoadedUrl());

		// The 128 NUL characters are replaced with 'x', and the whole 128-character name is
		// expected in the tweet text, not cut short.
		ListViewActivity.PassToMap.name = new String(new char[128]).replace('\0', 'x');
		touch(map.findViewById(R.id.btn_share_twitter), MotionEvent.ACTION_UP);
		assertTrue(shadowOf((WebView) next().findViewById(R.id.wv_twitter_share)).getLastLoadedUrl()
				.endsWith("&text=" + ListViewActivity.PassToMap.name + " :: "));
	}
}
