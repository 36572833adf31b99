package androidx.car.app.validation;

/**
 * Stand-in for the Android for Cars App Library's HostValidator (not served by the registries
 * here): only the validator that lets every host in.
 */
public final class HostValidator {
	/**
	 * Unlike the library, this offers no isValidHost check.
	 */
	public static final HostValidator ALLOW_ALL_HOSTS_VALIDATOR = new HostValidator();

	private HostValidator() {
	}
}
