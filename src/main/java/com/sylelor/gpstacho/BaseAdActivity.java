/*
 * Subclasses the main screen to run an empty, overridable loadAds step after the inherited setup,
 * which must stay after super.onCreate.
 */
package com.sylelor.gpstacho;

import android.os.Bundle;

/**
 * Main screen with an ad hook: loadAds runs once GPS_Tacho has set the layout, so a subclass can
 * fill R.id.ad_layout.
 */
public class BaseAdActivity extends GPS_Tacho {
	public static boolean SHOW_ADS = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadAds();
	}

	protected void loadAds() {
	}
}
