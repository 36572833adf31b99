/*
 * Posts a TrackCountUpdater for the given info view onto that view's UI message queue.
 */
package com.sylelor.gpstacho;

import android.widget.TextView;

class TrackCountPoster implements Runnable {
	final Settings settings;
	final TextView view;
	TrackCountPoster(Settings settings, TextView view) {
		this.settings = settings;
		this.view = view;
	}
	@Override
	public void run() {
		view.post(new TrackCountUpdater(this));
	}
	
}
