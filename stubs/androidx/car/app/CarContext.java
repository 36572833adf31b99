package androidx.car.app;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.function.Consumer;

/**
 * Stand-in for the Android for Cars App Library's CarContext (not served by the registries here):
 * the app's context, plus the host that is told of invalidated screens.
 */
public class CarContext extends ContextWrapper {
	final Consumer<Screen> host;

	/**
	 * Unlike the library's, this context offers no car services.
	 */
	CarContext(Context base, Consumer<Screen> host) {
		super(base);
		this.host = host;
	}
}
