package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for AdWhirl's ad layout (an ad network mediator, not rebuilt): it serves no ads and
 * shows a plain "Advertisement" placeholder where the ad would be.
 */
public class AdWhirlLayout extends TextView {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Advertisement");
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFFFF59D);
		setTextColor(0xFF424242);
	}

	/** No ad network ever answers, so the app's callback is never called. */
	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
	}
}
