package transition;

import android.view.View;

/**
 * An overlay that can display views.
 */
interface ViewOverlay extends OverlayBase {

    /**
     * Adds a View to the overlay.
     *
     * @param view The View to be added to the overlay.
     */
    void add(View view);

    /**
     * Removes the specified View from the overlay.
     *
     * @param view The View to be removed from the overlay.
     */
    void remove(View view);

}
