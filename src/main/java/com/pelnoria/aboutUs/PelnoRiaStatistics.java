/*
 * Reports one move from the current app to another by issuing an HTTP GET whose query carries both
 * names and a store id. The call is synchronous, and any exception is caught and its trace
 * printed, so callers get none.
 */
package com.pelnoria.aboutUs;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PelnoRiaStatistics {
	
	public static void SendStatistics( String CurrentAppName, String ToApp,int store_id) {
		try {
			// All whitespace is removed from the names, so "My App" is sent as "MyApp", and the
			// names are URL-encoded.
			String statisticsquery = "http://stats.example/track.php?from_app="
					+ URLEncoder.encode(CurrentAppName.replaceAll("\\s", ""), "UTF-8")
					+ "&to_app="
					+ URLEncoder.encode(ToApp.replaceAll("\\s", ""), "UTF-8")
					+ "&store_id=" + store_id;

			statisticsquery = statisticsquery.replaceAll("\\s", "");

			Log.d("statistics query", statisticsquery);

			HttpClient httpclient = new DefaultHttpClient();

			HttpGet getquery = new HttpGet(statisticsquery);

			// execute blocks until the server answers, and only the first line of the body is read
			// and logged.
			HttpResponse response = httpclient.execute(getquery);

			BufferedReader inn = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			String responText = inn.readLine();

			inn.close();

			Log.d("statistics response", responText);

		} catch (Exception e) {
			e.printStackTrace();					
		}
		
        
		

	}
}
