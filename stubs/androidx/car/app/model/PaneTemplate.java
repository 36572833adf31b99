package androidx.car.app.model;

/** Stand-in for the Android for Cars App Library's PaneTemplate (not served by the registries here). */
public final class PaneTemplate implements Template {
	private final Pane pane;
	private final CharSequence title;

	PaneTemplate(Builder builder) {
		pane = builder.pane;
		title = builder.title;
	}

	public Pane getPane() {
		return pane;
	}

	public CharSequence getTitle() {
		return title;
	}

	public static final class Builder {
		final Pane pane;
		CharSequence title;

		public Builder(Pane pane) {
			this.pane = pane;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public PaneTemplate build() {
			// Builds untitled; the library throws without a title or header action.
			return new PaneTemplate(this);
		}
	}
}
