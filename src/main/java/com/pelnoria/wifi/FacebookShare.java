/*
 * Opens the Facebook sharer page in a WebView for the venue named by the starting intent's
 * "VenueURL" and "VenueName" extras, with a full-screen loading dialog over each page load. The
 * WebView client's callbacks and onCreate share the dialog field: the callbacks show it when a
 * page starts and dismiss it when a page finishes.
 */
package com.pelnoria.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

public class FacebookShare extends Activity
{	
	public Dialog dialog;
		
	public final String FacebookSharingServerURL = "https://www.facebook.com/sharer.php";

	public final String WifiFreeSiteSharing = "http://hotspot-finder.example/";
	
	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sharing_in_facebook);

		String VenueURL = getIntent().getStringExtra("VenueURL");
		
		// Only the name is URL-encoded, for the t parameter; for example "Blue Bean Cafe" goes out
		// as "Blue+Bean+Cafe".
		String VenueName = getIntent().getStringExtra("VenueName");
		
		// The venue URL is appended to the site address as given, as TwitterShare does it.
		String ShareURL = FacebookShare.this.FacebookSharingServerURL + "?u=" + FacebookShare.this.WifiFreeSiteSharing + VenueURL + "&t=" + URLEncoder.encode(VenueName);
				
		Log.d( "ShareURL", ShareURL );
		
		WebView FacebookShareWebview = (WebView)findViewById(R.id.wv_facebook_share);

		FacebookShareWebview.getSettings().setJavaScriptEnabled(true);
		FacebookShareWebview.getSettings().setSupportZoom(true);
		FacebookShareWebview.getSettings().setBuiltInZoomControls(true);
		
		// These callbacks read the dialog field, which is assigned further down; the order still
		// holds because no page event can come before loadUrl, which runs after the dialog is
		// built.
		FacebookShareWebview.setWebViewClient(new WebViewClient()
		{
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Log.d("url", url);
				
				// The isShowing checks mean a chain of redirects only shows or dismisses the
				// dialog when its state actually changes.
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

		dialog = new Dialog(FacebookShare.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading);
		// Not cancelable, so the back key cannot close it; it goes away only when a page finishes
		// loading.
		dialog.setCancelable(false);
		dialog.show();
	
		FacebookShareWebview.loadUrl(ShareURL);
	}

}
