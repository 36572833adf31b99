package androidx.car.app.model;

import androidx.core.graphics.drawable.IconCompat;

/** Stand-in for the Android for Cars App Library's CarIcon (not served by the registries here). */
public final class CarIcon {
	private final IconCompat icon;

	CarIcon(IconCompat icon) {
		this.icon = icon;
	}

	public IconCompat getIcon() {
		return icon;
	}

	public static final class Builder {
		private final IconCompat icon;

		public Builder(IconCompat icon) {
			// Accepts null; the library's Builder throws NullPointerException.
			this.icon = icon;
		}

		public CarIcon build() {
			return new CarIcon(icon);
		}
	}
}
