package com.google.android.maps;

import android.app.Activity;

/** Part of the stand-in for the Google Maps add-on: the activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
