/*
 * Activity that adds a banner ad to the ad_layout container only when SHOW_ADS is set, and
 * otherwise leaves creation to the base activity.
 */
package com.sylelor.gpstacho;

import android.os.Bundle;
import android.widget.LinearLayout;

public class Gps_TachoFree extends BaseAdActivity {
	
	Ads.InterstitialAd interstitial = null;

	@Override
	protected void loadAds() {
	    // Create the adView
	    if (Gps_TachoFree.SHOW_ADS) {
	        // The banner is attached to the ad_layout view, so that view must exist in the content
	        // layout when loadAds runs.
	        new AdBanner(this, (LinearLayout)findViewById(R.id.ad_layout),  "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN", false, AdBanner.SIZE);

	    }
	}

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);

	 }
}
