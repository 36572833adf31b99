package com.sylelor.gpstacho;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner (not served by the registries here): it loads no ad and
 * only puts a plain placeholder view into the given layout.
 */
public class AdBanner {
	public static final int SIZE = 50;

	/**
	 * adUnitId and testAds are ignored; size, in dp, only sets the placeholder's minimum height.
	 */
	public AdBanner(Activity activity, LinearLayout layout, String adUnitId, boolean testAds, int size) {
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.rgb(255, 224, 130));
		placeholder.setMinHeight((int) (size * activity.getResources().getDisplayMetrics().density));
		layout.addView(placeholder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
