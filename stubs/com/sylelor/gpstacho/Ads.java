package com.sylelor.gpstacho;

/**
 * Stand-in for the ad service's classes (not served by the registries here): an interstitial that
 * Gps_TachoFree declares but never loads or shows.
 */
public class Ads {
	public static class InterstitialAd {
	}
}
