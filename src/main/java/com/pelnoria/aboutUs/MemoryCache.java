package com.pelnoria.aboutUs;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloaded pictures kept in memory under their URL; the download threads put into it while the
 * UI thread reads, so every access is synchronized.
 */
public class MemoryCache {
	/**
	 * A null from get means no picture is stored for that URL; nothing is ever evicted.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public synchronized Bitmap get(String url) {
		return bitmaps.get(url);
	}

	public synchronized void put(String url, Bitmap bitmap) {
		bitmaps.put(url, bitmap);
	}
}
