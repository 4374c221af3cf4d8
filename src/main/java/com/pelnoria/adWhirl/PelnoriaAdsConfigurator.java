/*
 * Configures an ad layout found by id inside a given view. It attaches the caller's ad interface
 * and caps the layout at 320 by 62 density-independent pixels. The constructor does all the work
 * and keeps no state.
 */
package com.pelnoria.adWhirl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;

public class PelnoriaAdsConfigurator {
	public PelnoriaAdsConfigurator (View Main_Layout,int adwhirl_layout_resourse, AdWhirlLayout.AdWhirlInterface adWhirlInterface ){
		Context ctx=Main_Layout.getContext();
	    AdWhirlLayout adWhirlLayout = (AdWhirlLayout) Main_Layout.findViewById( adwhirl_layout_resourse);        		                                
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int diWidth = 320;
        int diHeight = 62;
        final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics(); 
        final float density = metrics.density;
    	adWhirlLayout.setAdWhirlInterface(adWhirlInterface);
        // The caps are scaled by screen density, so a density of 1.5 gives 480 by 93 pixels after
        // truncation.
        adWhirlLayout.setMaxWidth((int) (diWidth * density));
        adWhirlLayout.setMaxHeight((int) (diHeight * density));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);                              
	}		
}
