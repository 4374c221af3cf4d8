/*
 * Tests the info screen reached from home. It covers the app list read from a feed, icons loading
 * into the rows, and a row tap that records a click and opens the store page. It also covers the
 * messages shown offline or when the feed fails, and checks that an icon address pointing at no
 * picture leaves its row as it is without crashing any thread.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnoria.aboutUs.ApplObject;
import com.pelnoria.aboutUs.InfoActivity;
import com.pelnoria.database.DBHelper;
import com.pelnoria.supportivePackage.SupportiveFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standins.Servers;

public class InfoTest extends AppTest {

	private static Activity home() throws Exception {
		DBHelper db = db();
		db.UpdateToken(KNOWN_TOKEN);
		db.close();
		return AppStart.launch();
	}

	/** From home, a touch on the info button. */
	private static InfoActivity info(Activity home) throws Exception {
		// Info opens on a down event, so only ACTION_DOWN is sent.
		touch(home.findViewById(R.id.infoButton), MotionEvent.ACTION_DOWN);
		return (InfoActivity) next();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheFeedsAndroidAppsAndATapCountsAndOpensTheStore() throws Exception {
		ListView rows = info(home()).getListView();
		assertEquals(2, rows.getChildCount());
		View torch = rows.getChildAt(0);
		// Icons load on worker threads, so this polls, for up to 10 s, until the icon is no longer
		// the loading drawable.
		await(() -> shadowOf(((ImageView) torch.findViewById(R.id.ImageV)).getDrawable()).getCreatedFromResId() != R.drawable.loading);
		// Row fields are joined with "|" so a single assertion checks all four.
		assertEquals("Torch Light|Version 1.2|A bright torch with one touch.|https://play.google.com/store/apps/details?id=com.example.torchlight",
				text(torch, R.id.name) + "|" + text(torch, R.id.version) + "|" + text(torch, R.id.info) + "|" + text(torch, R.id.link));
		assertNotEquals(R.drawable.loading, shadowOf(((ImageView) torch.findViewById(R.id.ImageV)).getDrawable()).getCreatedFromResId());
		assertEquals("Torch Light", Actions.apps.get(0).name);
		// The icon address is kept exactly as the feed gives it, query string included.
		assertEquals("http://hotspots.example/icons/torch.png?size=48&v=2", Actions.apps.get(0).icon);
		assertEquals("Unit Converter", Actions.apps.get(1).name);
		assertEquals(2, Actions.apps.size());

		// Taps the second row, the second app.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// The click must be recorded before the store opens; only the newest recorded entry is
		// compared.
		assertEquals("QuickFlash>UnitConverter@5", Servers.clicks.get(Servers.clicks.size() - 1));
		// The next started activity is the browser intent for the tapped app's store page.
		Intent browser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.converter", browser.getDataString());
	}

	@Test
	public void offlineItSaysSo() throws Exception {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView rows = info(home()).getListView();
		assertEquals("This Page Requires Internet Connection", ShadowToast.getTextOfLatestToast());
		// Offline, no adapter is set, so the list stays empty.
		assertNull(rows.getAdapter());
	}

	@Test
	public void aFeedThatFailsToLoadSaysSo() throws Exception {
		Activity home = home();
		// The feed address is switched after home starts but before info opens, so info's load is
		// the one that fails.
		SupportiveFunctions.setXMLUrl("http://hotspots.example/moved.xml");
		assertNull(info(home).getListAdapter());
		assertEquals("RSS Feed not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anIconThatIsNoPictureLeavesTheRowAsItIs() throws Exception {
		// A copy-on-write list, because worker threads add crashes while the test thread reads
		// them.
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler records uncaught crashes on any thread; the previous handler is put
		// back after the wait.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		Activity home = home();
		ApplObject page = new ApplObject();
		page.name = "Torch Light";
		// The icon address names an XML document, not an image.
		page.icon = "http://hotspots.example/app.xml";
		// A one-entry list is placed in SupportiveFunctions.apps before info opens.
		SupportiveFunctions.apps = new ArrayList<ApplObject>(List.of(page));
		View row = info(home).getListView().getChildAt(0);
		// Waits a second for the icon download to finish on its thread, then idle(0) runs whatever
		// it posted.
		Thread.sleep(1000);
		idle(0);
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals("Torch Light", text(row, R.id.name));
		// No crash must be recorded from any thread.
		assertEquals("[]", crashes.toString());
	}
}
