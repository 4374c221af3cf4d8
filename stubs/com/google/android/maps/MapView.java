package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's map view (a map renderer, not rebuilt): no tiles, a plain
 * fill with each overlay drawn over it. It keeps a centre and a span in microdegrees, mapped
 * linearly onto the view; touches go to the overlays from the top down, and a touch that none of
 * them takes becomes a tap when it ends.
 */
public class MapView extends View {
	/** The narrowest span shown, as the closest zoom of a real map. */
	private static final int MIN_SPAN = 100;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int latSpan = 20000;
	private int lonSpan = 20000;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in draws no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latSpan;
	}

	public int getLongitudeSpan() {
		return lonSpan;
	}

	void show(GeoPoint newCenter, int newLatSpan, int newLonSpan) {
		center = newCenter;
		latSpan = Math.max(newLatSpan, MIN_SPAN);
		lonSpan = Math.max(newLonSpan, MIN_SPAN);
		invalidate();
	}

	public Projection getProjection() {
		final int width = Math.max(getWidth(), 1);
		final int height = Math.max(getHeight(), 1);
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(center.getLatitudeE6() + (int) ((height / 2 - y) * (long) latSpan / height),
						center.getLongitudeE6() + (int) ((x - width / 2) * (long) lonSpan / width));
			}

			public Point toPixels(GeoPoint in, Point out) {
				if (out == null)
					out = new Point();
				out.x = width / 2 + (int) ((in.getLongitudeE6() - center.getLongitudeE6()) * (long) width / lonSpan);
				out.y = height / 2 - (int) ((in.getLatitudeE6() - center.getLatitudeE6()) * (long) height / latSpan);
				return out;
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFDCE8D2);
		for (Overlay overlay : new ArrayList<Overlay>(overlays))
			overlay.draw(canvas, this, false);
	}

	/**
	 * A drag never pans the map here, unlike the add-on's MapView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> layers = new ArrayList<Overlay>(overlays);
		for (int i = layers.size() - 1; i >= 0; i--)
			if (layers.get(i).onTouchEvent(event, this))
				return true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = layers.size() - 1; i >= 0; i--)
				if (layers.get(i).onTap(point, this))
					break;
		}
		return true;
	}
}
