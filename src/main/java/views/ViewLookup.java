/*
 * Static helper that finds a view by id below a root for the binding classes. It returns null
 * instead of throwing when nothing matches.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view by id for the hand-written bindings in app.binding: the direct children of the
 * root first, then each child's own tree. A root that is not a ViewGroup has no children.
 */
public final class ViewLookup {

    private ViewLookup() {
    }

    /**
     * Returns the view with this id under root, or null when there is none. The result is cast to
     * the type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is searched together with its whole subtree before the next child is
            // tried. The root itself is never matched, and with a repeated id the earliest child
            // holding it wins.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }
}
