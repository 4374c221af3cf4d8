/*
 * Sends blocking HTTP GET requests and form-encoded POST requests, using a fresh Apache client for
 * each call. Each returns only the first line of the response body, or null on any failure. Errors
 * are logged and turned into null, so callers must test for null before parsing. SuccesfullCheckin
 * then reads such a JSON line to decide whether a check-in succeeded.
 */
package com.pelnoria.supportive;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkSupportiveFunctions {

	public static final String JSON_field_notifications = "notifications";
	public static final String JSON_field_type = "type";
	public static final String JSON_Type_responce_message = "message";
	public static final String JSON_field_item = "item";
	public static final String JSON_field_message = "message";

	public static String PelnoriaGetQueryMaker(String Query) {
		String response;
		HttpClient GetQueryClient = new DefaultHttpClient();
		try {
			HttpGet GetQuery = new HttpGet(Query);
			HttpResponse QueryResponse = GetQueryClient.execute(GetQuery);
			Log.d("query", Query);
			BufferedReader ResponseReader = new BufferedReader(
					new InputStreamReader(QueryResponse.getEntity().getContent(),
							"UTF-8"));
			// Only the first line is read, so a multi-line body is cut off, and an empty body
			// gives null.
			response = ResponseReader.readLine();
			ResponseReader.close();
		} catch (Exception e) {
			// getMessage may return null, so a fixed text stands in for the log entry.
			String msg = e.getMessage();
			if (msg == null) {
				msg = "Exception in Making Query";
			}
			Log.d("PayPal Error",msg);
			response = null;
		} finally {
			// the client's connections go, whether the query succeeded or failed
			GetQueryClient.getConnectionManager().shutdown();
		}
		return response;
	}

	public static String PelnoriaPostQueryMaker(String Query,
			List<NameValuePair> nameValuePairs) {
		String response;

		HttpClient PostQueryClient = new DefaultHttpClient();
		try {
			HttpPost PostQuery = new HttpPost(Query);
			// The pairs are sent as an application/x-www-form-urlencoded body. An encoding failure
			// lands in the catch below and gives null.
			PostQuery.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			Log.d("query", Query);
			HttpResponse QueryResponse = PostQueryClient.execute(PostQuery);
			BufferedReader ResponseReader = new BufferedReader(
					new InputStreamReader(QueryResponse.getEntity().getContent(),
							"UTF-8"));
			response = ResponseReader.readLine();
			ResponseReader.close();
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg == null) {
				msg = "Exception in Making Query";
			}
			Log.d("Query making error", msg);
			response = null;
		} finally {
			PostQueryClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Returns true as soon as one notification has type "message" and an item whose message starts
	 * with "OK", and later entries are not read. Example:
	 * {"notifications":[{"type":"info"},{"type":"message","item":{"message":"OK 3"}}]} logs "No
	 * Some Field" for the first entry and returns true on the second. A missing notifications
	 * array, malformed JSON or no matching entry gives false.
	 */
	public static boolean SuccesfullCheckin(String JSONString) {
		boolean result = false;
		try {
			JSONObject JSONSingleNotif;
			JSONObject JSONitem;
			JSONObject JSONroot = new JSONObject(JSONString);

			if (!JSONroot.has(JSON_field_notifications)) {
				Log.d("Checkin Error", "Error no notif");
				// This early return skips the closing log line below.
				return result;
			}

			JSONArray JSONNotifications = JSONroot
					.getJSONArray(JSON_field_notifications);
			int size = JSONNotifications.length();

			for (int i = 0; i < size; i++) {
				JSONSingleNotif = JSONNotifications.getJSONObject(i);

				if (JSONSingleNotif.has(JSON_field_type)
						&& JSONSingleNotif.getString(JSON_field_type).equals(
								JSON_Type_responce_message)
						&& JSONSingleNotif.has(JSON_field_item)) {
					JSONitem = JSONSingleNotif.getJSONObject(JSON_field_item);
					if (JSONitem.has(JSON_field_message)
							&& JSONitem.getString(JSON_field_message)
									.startsWith("OK")) {
						return true;
					} else {
						Log.d("Checkin Error", "Field not ok");
					}
				} else {
					Log.d("Checkin Error", "No Some Field");
				}
			}

		} catch (JSONException e) {
			Log.d("Checkin Error", "Error in JSON parsing");
		}
		Log.d("Checkin Error", "Error no true");
		return result;
	}// SuccesfullCheckin
}
