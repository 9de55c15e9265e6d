// Stand-in for SpinKit's indicator style enum (app.dinus.com.spinkit, not served).
package app.dinus.com.spinkit;

public enum Style {
    /**
     * Only CIRCLE exists here; SpinKit's Style enum has many more.
     */
    CIRCLE
}
