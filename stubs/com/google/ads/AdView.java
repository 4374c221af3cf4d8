package com.google.ads;

import android.app.Activity;
import android.view.View;

/** Stand-in for the AdMob banner view (an ad service, not rebuilt): it loads and shows no ad. */
public class AdView extends View {
	/**
	 * The size is ignored here, whereas AdMob's view takes its size from AdSize.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}
}
