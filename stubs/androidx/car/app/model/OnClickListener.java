package androidx.car.app.model;

/** Stand-in for the Android for Cars App Library's OnClickListener (not served by the registries here). */
public interface OnClickListener {
	void onClick();
}
