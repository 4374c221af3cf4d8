package com.google.android.maps;

/** Part of the stand-in for the Google Maps add-on: moves and zooms its MapView at once. */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		map.show(point, map.getLatitudeSpan(), map.getLongitudeSpan());
	}

	/**
	 * Jumps at once, whereas the add-on animates the move.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		map.show(map.getMapCenter(), latSpanE6, lonSpanE6);
	}
}
