package androidx.car.app.model;

/** Stand-in for the Android for Cars App Library's Template (not served by the registries here). */
public interface Template {
}
