package androidx.car.app.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Android for Cars App Library's Row (not served by the registries here). */
public final class Row {
	private final CharSequence title;
	private final List<CharSequence> texts;
	private final CarIcon image;

	Row(Builder builder) {
		title = builder.title;
		texts = new ArrayList<>(builder.texts);
		image = builder.image;
	}

	public CharSequence getTitle() {
		return title;
	}

	public List<CharSequence> getTexts() {
		return texts;
	}

	public CarIcon getImage() {
		return image;
	}

	public static final class Builder {
		CharSequence title;
		final List<CharSequence> texts = new ArrayList<>();
		CarIcon image;

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder addText(CharSequence text) {
			texts.add(text);
			return this;
		}

		/**
		 * imageType is ignored, unlike the library, which uses it to size the image.
		 */
		public Builder setImage(CarIcon image, int imageType) {
			this.image = image;
			return this;
		}

		public Row build() {
			return new Row(this);
		}
	}
}
