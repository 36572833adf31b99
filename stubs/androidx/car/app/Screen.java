package androidx.car.app;

import androidx.car.app.model.Template;

/** Stand-in for the Android for Cars App Library's Screen (not served by the registries here). */
public abstract class Screen {
	private final CarContext carContext;

	protected Screen(CarContext carContext) {
		this.carContext = carContext;
	}

	public final CarContext getCarContext() {
		return carContext;
	}

	public abstract Template onGetTemplate();

	/** Lets the host know that a new template is due; it then asks onGetTemplate again. */
	public final void invalidate() {
		// Tells the host synchronously; the library's request reaches the host over IPC.
		carContext.host.accept(this);
	}
}
