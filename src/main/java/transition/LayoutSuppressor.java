/*
 * Suppresses or resumes layout of a ViewGroup, calling suppressLayout directly from API 29 and
 * otherwise through a guarded call, and wraps a group in a GroupOverlay.
 */
package transition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

/**
 * Helpers for suppressing layout of a ViewGroup and creating its overlay.
 */
class LayoutSuppressor {

    /**
     * Cleared after the first NoSuchMethodError, so later calls skip the attempt for the rest of
     * the process.
     */
    private static boolean sSuppressLayoutAvailable = true;

    @SuppressLint("NewApi")
    private static void suppressLayoutLegacy(ViewGroup group, boolean suppress) {
        if (sSuppressLayoutAvailable) {
            try {
                group.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                sSuppressLayoutAvailable = false;
            }
        }
    }

    static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        } else {
            suppressLayoutLegacy(group, suppress);
        }
    }

    static ViewOverlay createOverlay(ViewGroup group) {
        return new GroupOverlay(group);
    }
}
