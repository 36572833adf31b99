package androidx.car.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.car.app.validation.HostValidator;

import java.util.function.Consumer;

/**
 * Stand-in for the Android for Cars App Library's CarAppService (not served by the registries
 * here). The car host binds the service and reaches it through HostBinder.
 */
public abstract class CarAppService extends Service {
	public abstract HostValidator createHostValidator();

	public abstract Session onCreateSession();

	@Override
	public IBinder onBind(Intent intent) {
		// Unlike the library, which checks the host against the validator over IPC, this returns
		// HostBinder unchecked.
		return new HostBinder();
	}

	/** What a car host holds once bound. */
	public class HostBinder extends Binder {
		public HostValidator getHostValidator() {
			return createHostValidator();
		}

		/** Creates a session and its first screen; host hears every Screen.invalidate(). */
		public Screen startSession(Intent intent, Consumer<Screen> host) {
			Session session = onCreateSession();
			session.carContext = new CarContext(CarAppService.this, host);
			return session.onCreateScreen(intent);
		}
	}
}
