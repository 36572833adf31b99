package androidx.car.app.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Android for Cars App Library's Pane (not served by the registries here). */
public final class Pane {
	private final List<Row> rows;
	private final List<Action> actions;

	Pane(Builder builder) {
		rows = new ArrayList<>(builder.rows);
		actions = new ArrayList<>(builder.actions);
	}

	public List<Row> getRows() {
		return rows;
	}

	public List<Action> getActions() {
		return actions;
	}

	public static final class Builder {
		final List<Row> rows = new ArrayList<>();
		final List<Action> actions = new ArrayList<>();

		public Builder addRow(Row row) {
			rows.add(row);
			return this;
		}

		public Builder addAction(Action action) {
			actions.add(action);
			return this;
		}

		public Pane build() {
			// Empty panes build here; the library's build() throws without rows or loading.
			return new Pane(this);
		}
	}
}
