/*
 * Opens Twitter's web tweet intent in a WebView, prefilled with a link made of the site base
 * address plus the VenueURL extra, and with text made from the VenueName extra. A full-screen
 * translucent loading dialog covers loading: it is created and shown before loadUrl, and the
 * WebViewClient shows it again at each page start and dismisses it at each page finish.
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

public class TwitterShare extends Activity
{	
	public Dialog dialog;
		
	public final String TwitterSharingServerURL = "https://twitter.com/intent/tweet";

	/**
	 * The length limit that decides whether the via prefix is added.
	 */
	public final int Tweetsize = 135;

	public final String WifiFreeAccount = "HotspotFinder";
	
	public final String Option_Via = "Wifi @ ";

	public final String WifiFreeSiteSharing = "http://hotspot-finder.example/";
	
	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sharing_in_twitter);

		String VenueURL = getIntent().getStringExtra("VenueURL");
		
		String VenueName = getIntent().getStringExtra("VenueName");
		
		// VenueURL is appended unencoded right after the base address.
		String ShareURL = TwitterShare.this.TwitterSharingServerURL + "?url=" + TwitterShare.this.WifiFreeSiteSharing + VenueURL + "&text=";
		
		// The seven-character prefix is added only when seven plus the name length is below 135,
		// so names of up to 127 characters get it, and a 130-character name does not.
		if( (TwitterShare.this.Option_Via.length() + VenueName.length() ) < TwitterShare.this.Tweetsize )
		{
			ShareURL = ShareURL + URLEncoder.encode(TwitterShare.this.Option_Via);
		}

		// The separator is appended without encoding.
		ShareURL = ShareURL + URLEncoder.encode(VenueName) + " :: ";
				
		Log.d( "ShareURL", ShareURL );
		
		WebView TwitterShareWebview = (WebView)findViewById(R.id.wv_twitter_share);

		TwitterShareWebview.getSettings().setJavaScriptEnabled(true);
		TwitterShareWebview.getSettings().setSupportZoom(true);
		TwitterShareWebview.getSettings().setBuiltInZoomControls(true);

		TwitterShareWebview.getSettings().setUserAgentString(
		"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		TwitterShareWebview.setWebViewClient(new WebViewClient()
		{
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Log.d("url", url);
				
				// The dialog field is assigned before loadUrl, so callbacks from that load find it
				// set.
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

		dialog = new Dialog(TwitterShare.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading);
		// Not cancelable, so only onPageFinished removes it.
		dialog.setCancelable(false);
		dialog.show();
	
		TwitterShareWebview.loadUrl(ShareURL);
	}

}
