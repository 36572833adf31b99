/*
 * Reads the file belonging to an info view and writes its counts into that view, running from the
 * view's message queue. The waypoint view shows how many parsed waypoints are valid; any other
 * view is taken as the GPX view.
 */
package com.sylelor.gpstacho;

import android.util.Log;

import app.gpx.GpxReader;

import java.io.File;

class TrackCountUpdater implements Runnable {
	final TrackCountPoster poster;
	TrackCountUpdater(TrackCountPoster poster) {
		this.poster = poster;
	}
	@Override
	public void run() {
		if (poster.view.equals(poster.settings.wptInfoView)) {
			GpxReader reader = new GpxReader(new File(poster.settings.wptPathEdit.getText().toString()));
			poster.view.setText(String.format(poster.settings.getString(R.string.waypointCount),reader.waypoints.stream().filter(w -> w.valid).count()));
		} else {
			GpxReader reader = new GpxReader(new File(poster.settings.gpxPathEdit.getText().toString()));
			int[] counts = reader.getCounts();
			Log.d("GPSTacho",String.format("Tracks: %1d %1d %1d",counts[0],counts[1],counts[2]));
			// The three counts from getCounts fill the trackCount format in reverse order: index 2
			// first, index 0 last.
			poster.view.setText(String.format(poster.settings.getString(R.string.trackCount),counts[2],counts[1],counts[0]));
		}
	}
}
