/*
 * Single-method callback that delivers a boolean value through onStateChanged.
 */
package app.callback;

public interface StateListener {
    void onStateChanged(boolean value);
}
