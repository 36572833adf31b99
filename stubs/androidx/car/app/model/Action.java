package androidx.car.app.model;

/** Stand-in for the Android for Cars App Library's Action (not served by the registries here). */
public final class Action {
	private final CharSequence title;
	private final OnClickListener onClickListener;

	Action(Builder builder) {
		title = builder.title;
		onClickListener = builder.onClickListener;
	}

	public CharSequence getTitle() {
		return title;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public static final class Builder {
		CharSequence title;
		OnClickListener onClickListener;

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setOnClickListener(OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			return this;
		}

		/**
		 * Checks nothing; the library's build() rejects an action with neither title nor icon.
		 */
		public Action build() {
			return new Action(this);
		}
	}
}
