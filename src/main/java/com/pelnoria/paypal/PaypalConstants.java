/*
 * Holds the checkout state in static fields shared across the package. The login activity reads
 * the URLs, tokens and failure class here. TokenGetter writes the device token, and the activity
 * writes the payer id or clears the checkout token. Values last for the process, and nothing here
 * resets them between checkouts. Setters must run before the matching getters, which throw rather
 * than return null when a URL was never set.
 */
package com.pelnoria.paypal;

import java.util.HashMap;
import java.util.Map;

public class PaypalConstants {
	// 0 = sandbox, 1 = live
	public static int server = 0;
	static String appID = null;
	public static String DeviceToken = null;
	public static String CheckoutToken = null;
	public static String PayerID = null;
	public static Class FailureClass;
	public static Class PaymentDoneClass;
	private static String ServerUrl = null;
	private static String URL_Return = null;
	private static String URL_Cancel = null;
	public static boolean UserHasPaid = false;
	public static final String JSON_field_response = "response";
	public static final String JSON_field_success = "success";
	public static Map<String, String> params = null;
	public static final String JSON_field_token = "token";

	public static final String JSON_field_id = "id";
	public static final String JSON_field_price = "price";
	public static final String JSON_field_description = "product_description";
	public static final String JSON_field_product_name = "product_name";
	public static final String JSON_field_paid_before = "buyed_before";
	public static final String JSON_field_is_paid = "is_paid";
	public static final String JSON_field_taken_money = "taken_money";

	public static void setLiveServer() {
		server = 1;
	}

	public static void setSandboxServer() {
		server = 0;
	}

	public static void setappID(String in_appID) {
		appID = in_appID;
	}

	public static void SetLoginFailureClass(Class returnclass) {
		FailureClass = returnclass;
	}

	public static void SetPaymentDoneClass(Class returnclass) {
		PaymentDoneClass = returnclass;
	}

	public static void SetReturnUrl(String Url_ret) {
		URL_Return = Url_ret;
	}

	/**
	 * Throws URLNotSetException while the URL is unset, so callers must catch it; the login
	 * activity does so on each page start.
	 */
	public static String GetReturnURL() throws URLNotSetException {
		if (URL_Return == null) {
			throw new URLNotSetException();
		}
		return URL_Return;
	}
	
	public static void SetCancelUrl(String Url_ret) {
		URL_Cancel = Url_ret;
	}

	public static String GetCancelURL() throws URLNotSetException {
		if (URL_Cancel == null) {
			throw new URLNotSetException();
		}
		return URL_Cancel;
	}

	/**
	 * Creates the map on first use, and a repeated key replaces its earlier value.
	 */
	public static void AddParameter(String key, String value) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	/**
	 * Empties the map but keeps the same instance, and does nothing when no parameter was ever
	 * added.
	 */
	public static void ClearParameters() {
		if (params != null) {
			params.clear();
		}
	}

	public static void SetServerUrl(String srvurl) {
		ServerUrl = srvurl;
	}

	public static String GetServerUrl() throws ServerUrlNotFoundException {
		if (ServerUrl == null) {
			throw new ServerUrlNotFoundException();
		}
		return ServerUrl;
	}
}
