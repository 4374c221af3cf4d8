package com.google.android.maps;

import android.graphics.Point;

/** Part of the stand-in for the Google Maps add-on: turns screen pixels into places and back. */
public interface Projection {
	GeoPoint fromPixels(int x, int y);

	Point toPixels(GeoPoint in, Point out);
}
