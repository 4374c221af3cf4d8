package com.pelnoria.supportivePackage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnoria.aboutUs.ApplObject;
import com.pelnoria.aboutUs.MemoryCache;

import java.util.ArrayList;

public class SupportiveFunctions {

	public static ArrayList<ApplObject> apps = null;
	public static String url = "";
	public static MemoryCache cache = new MemoryCache();

	public static void setXMLUrl(String in_url) {
		url = in_url;
	}

	/**
	 * Returns false when the connectivity service fails or no connected network is active.
	 */
	public static boolean haveInternet(Context ctx) {

		NetworkInfo info = null;

		try {
			info = ((ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}

		if (info == null || !info.isConnected()) {
			return false;
		}
		// Roaming currently counts as having internet, the same as the final return.
		if (info.isRoaming()) {
			return true; // here is the roaming option you can change it if you
			// want to disable internet while roaming, just return
			// false
		}
		return true;

	}
}
