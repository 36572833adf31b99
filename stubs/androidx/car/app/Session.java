package androidx.car.app;

import android.content.Intent;

/** Stand-in for the Android for Cars App Library's Session (not served by the registries here). */
public abstract class Session {
	/**
	 * No lifecycle, unlike the library's Session.
	 */
	CarContext carContext;

	public final CarContext getCarContext() {
		return carContext;
	}

	public abstract Screen onCreateScreen(Intent intent);
}
