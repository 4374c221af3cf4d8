package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Part of the stand-in for the Google Maps add-on: a layer that the map draws and hands its
 * touches and taps to, from the top layer down.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
