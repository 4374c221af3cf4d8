/*
 * Runs the PayPal mobile express checkout in a web view, built from the device and checkout tokens
 * in PaypalConstants, behind a loading dialog. Each page start is matched against the configured
 * return and cancel URLs. A return URL yields the payer id and opens ConfirmActivity. A cancel URL
 * clears the checkout token and opens the failure class. These tokens, URLs and the class must be
 * set before the activity starts.
 */
package com.pelnoria.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnoria.wifi.Actions;
import com.pelnoria.wifi.R;

import java.util.StringTokenizer;

public class PayPalLoginActivity extends Activity {
	Class FailureClass;
	Context ctx;
	public Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.checkout);
		WebView LoginView = (WebView) findViewById(R.id.LoginWebView);
		FailureClass = PaypalConstants.FailureClass;
		LoginView.getSettings().setJavaScriptEnabled(true);
		LoginView.getSettings().setSupportZoom(true);
		LoginView.getSettings().setBuiltInZoomControls(true);
		// The client is attached before loadUrl, so the first page load already reports to it.
		LoginView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				try {
					if ((url
							.startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout-mobile"))
							&& (dialog.isShowing() == true)) {
						dialog.dismiss();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d("url", url);
				try {
					// An unset return or cancel URL throws here. The catch below logs it, and the
					// page keeps loading.
					if (url.startsWith(PaypalConstants.GetReturnURL())) {

						Log.d("url", url);
						// Example: from ...?token=EC1&PayerID=P9 the text token=EC1&PayerID=P9
						// splits on & and = into token, EC1, PayerID and P9, and the fourth token
						// becomes the payer id. At least four tokens must follow the first
						// "token".
						String temp_url = url.substring(url.indexOf("token"));
						StringTokenizer st = new StringTokenizer(temp_url,
								"&=");
						st.nextToken();
						st.nextToken();
						st.nextToken();
						PaypalConstants.PayerID = st.nextToken();
						Intent GoConfirm = new Intent(view.getContext(),
								ConfirmActivity.class);
						ctx.startActivity(GoConfirm);
					} else if (url.startsWith(PaypalConstants.GetCancelURL())) {
						Log.d("url", url);
						PaypalConstants.CheckoutToken = null;
						Intent GoBack = new Intent(ctx, FailureClass);
						ctx.startActivity(GoBack);
					}
				} catch (URLNotSetException e) {
					e.printStackTrace();
				}
			}
		});

		
		// The dialog is shown before loadUrl, so onPageFinished finds it set. It cannot be
		// cancelled, so it closes only when the checkout page finishes.
		this.dialog = new Dialog(PayPalLoginActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		this.dialog.setContentView(R.layout.loading);
		this.dialog.setCancelable(false);
		this.dialog.show();
		
		LoginView.loadUrl(CreatePaypalURL(PaypalConstants.DeviceToken,
				PaypalConstants.CheckoutToken));
	}

	/**
	 * The tokens go into the query unencoded, and a null token appears as the text null.
	 */
	protected String CreatePaypalURL(String DevToken, String CheckToken) {

		String URL = "https://www.paypal.com/cgi-bin/webscr?cmd=_express-checkout-mobile&drt="
				+ DevToken + "&token=" + CheckToken;
		return URL;
	}

	protected String CreatePaypalSandboxURL(String DevToken, String CheckToken) {

		String URL = "https://www.sandbox.paypal.com/webscr?cmd=_express-checkout-mobile&drt="
				+ DevToken + "&token=" + CheckToken;
		return URL;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (Actions.Token.equals("__NO_TOKEN_AT_ALL__")) {
			finish();
		}
	}
}
