package com.pelnoria.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnoria.database.DBHelper;

/**
 * Foursquare sign-in: shows foursquare's OAuth page and watches each page that starts for the
 * redirect address, which carries either the access token or an error.
 */
public class ForSLogin extends Activity
{
	public Dialog dialog;

	public final String ClientID = "YOUR_FOURSQUARE_CLIENT_ID";

	public static final String CallbackURL = "http://hotspot-finder.example/foursquare/callback";

	public final String AuthenticateURL = "https://foursquare.com/oauth2/authenticate";

	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loginforsquare);

		WebView LoginWebview = (WebView)findViewById(R.id.fsq_webview);

		LoginWebview.getSettings().setJavaScriptEnabled(true);

		LoginWebview.setWebViewClient(new WebViewClient()
		{
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Log.d("url", url);

				// The check runs when a page starts, so the app reacts as soon as the redirect
				// begins. The activity then finishes without waiting for the page.
				if( url.startsWith(CallbackURL) )
				{
					// The token comes in the fragment, "#access_token=TOKEN"; an "error"
					// parameter comes instead when the user or foursquare refused.
					int token_at = url.indexOf("#access_token=");
					if( token_at >= 0 )
					{
						// Everything after the marker is the token: "#access_token=abc" gives
						// "abc", and any "&..." that follows stays in it.
						String token = url.substring(token_at + "#access_token=".length());
						DBHelper DB_link = new DBHelper(ForSLogin.this);
						// The token is saved to the database and to Actions.Token before Actions
						// starts.
						DB_link.UpdateToken(token);
						DB_link.close();
						Actions.Token = token;
						startActivity(new Intent(ForSLogin.this, Actions.class));
					}
					else
					{
						int error_at = url.indexOf("error=");
						// The error runs to the end of the address: "?error=access_denied" gives
						// "access_denied".
						String error = (error_at >= 0) ? url.substring(error_at + "error=".length()) : "no token";
						Intent GoBack = new Intent(ForSLogin.this, WifiActivity.class);
						GoBack.putExtra("Error", "Foursquare login failed: " + error);
						startActivity(GoBack);
					}
					// The dialog is dismissed before finish. The return skips the show below.
					dialog.dismiss();
					finish();
					return;
				}

				if( ! dialog.isShowing() )
				{
					dialog.show();
				}
			}

			public void onPageFinished(WebView view, String url)
			{
				if( dialog.isShowing() )
				{
					dialog.dismiss();
				}
			}
		});

		dialog = new Dialog(ForSLogin.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading);
		dialog.setCancelable(false);
		dialog.show();

		// response_type=token asks for the token in the redirect's fragment, which the check above
		// parses.
		LoginWebview.loadUrl(AuthenticateURL + "?client_id=" + ClientID + "&response_type=token&redirect_uri=" + CallbackURL);
	}
}
