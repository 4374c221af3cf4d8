/*
 * Tests foursquare sign-in from the first screen: the OAuth address that gets loaded, then a
 * redirect carrying either a token, which must be stored and open home, or an error, which must
 * lead back to the first screen with a message.
 */
package com.pelnoria.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/** Opens the sign-in from the first screen and plays foursquare's redirect to the given address. */
	private static Activity signIn(String redirect) throws Exception {
		// Sign-in opens on a down event.
		touch(AppStart.launch().findViewById(R.id.login), MotionEvent.ACTION_DOWN);
		Activity login = next();
		WebView page = (WebView) login.findViewById(R.id.fsq_webview);
		assertEquals("https://foursquare.com/oauth2/authenticate?client_id=YOUR_FOURSQUARE_CLIENT_ID&response_type=token"
				+ "&redirect_uri=" + ForSLogin.CallbackURL, shadowOf(page).getLastLoadedUrl());
		// Calls the WebView client directly with the callback address plus a fragment or query, as
		// foursquare's redirect would, with no network involved.
		shadowOf(page).getWebViewClient().onPageStarted(page, ForSLogin.CallbackURL + redirect, null);
		// The sign-in screen finishes itself once it sees the callback address.
		assertTrue(login.isFinishing());
		return next();
	}

	@Test
	public void tokenIsStoredAndOpensHome() throws Exception {
		assertTrue(signIn("#access_token=" + KNOWN_TOKEN) instanceof Actions);
		assertEquals(KNOWN_TOKEN, db().GetToken());
		assertEquals(KNOWN_TOKEN, Actions.Token);

		newProcess();
		// With the token now in the database, a fresh launch goes straight to home.
		assertTrue(AppStart.launch() instanceof Actions);
	}

	@Test
	public void errorGoesBackShowingIt() throws Exception {
		assertTrue(signIn("?error=access_denied") instanceof WifiActivity);
		assertEquals("Foursquare login failed: access_denied", ShadowToast.getTextOfLatestToast());
		// A failed sign-in leaves the token as "###".
		assertEquals("###", db().GetToken());
	}
}
