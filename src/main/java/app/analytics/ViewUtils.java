package app.analytics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Utility extensions for [View] and toasts.
 */
public final class ViewUtils {

    /**
     * Held weakly so a finished toast can be collected, which means get() may return null.
     */
    private static WeakReference<Toast> lastToast;

    /** Shows a long toast on the calling context. */
    public static void showLongToast(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        // Display is posted to the main thread, and the lambda keeps the context until it
        // runs.
        ContextCompat.getMainExecutor(context).execute(() -> displayLongToast(context, message));
    }

    /** Shows a short toast on the calling context. */
    public static void showShortToast(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        ContextCompat.getMainExecutor(context).execute(() -> displayShortToast(context, message));
    }

    /** Cancels the previously shown toast, if any, and shows a long one. */
    private static void displayLongToast(Context context, String message) {
        // Cancelling the previous toast first means these helpers show at most one toast at a
        // time.
        Reference<Toast> previous = lastToast;
        if (previous != null) {
            Toast previousToast = previous.get();
            if (previousToast != null) {
                previousToast.cancel();
            }
        }
        lastToast = new WeakReference<>(Toast.makeText(context, message, Toast.LENGTH_LONG));
        // The new toast is reachable only through the weak reference; if it has already been
        // collected, nothing is shown.
        Toast toast = lastToast.get();
        if (toast != null) {
            toast.show();
        }
    }

    /** Cancels the previously shown toast, if any, and shows a short one. */
    private static void displayShortToast(Context context, String message) {
        Reference<Toast> previous = lastToast;
        if (previous != null) {
            Toast previousToast = previous.get();
            if (previousToast != null) {
                previousToast.cancel();
            }
        }
        lastToast = new WeakReference<>(Toast.makeText(context, message, Toast.LENGTH_SHORT));
        Toast toast = lastToast.get();
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Rotates the view to 135 degrees when {@code open} is true, back to 0 otherwise, and returns {@code open}.
     */
    public static boolean rotate(View view, boolean open) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Returning open lets a caller store the new state in one step. For example, open = rotate(v,
        // !open) turns the view to 135° when opening.
        view.animate().setDuration(200L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                super.onAnimationEnd(animator);
            }
        }).rotation(open ? 135.0f : 0.0f);
        return open;
    }

    /** Animates the view to slide in from the bottom. */
    public static void slideIn(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.VISIBLE);
        // The start state is set before animating: transparent, and shifted down by its own
        // height. A view that has not been laid out has height 0, so it only fades in.
        view.setAlpha(0.0f);
        view.setTranslationY(view.getHeight());
        // The view's animator keeps its listener, so the one an earlier slideOut set, which hides
        // the view at the end, is dropped.
        view.animate()
                .setDuration(200L)
                .setListener(null)
                .translationY(0.0f)
                .alpha(1.0f)
                .start();
    }

    /** Animates the view to slide out towards the bottom and then hides it. */
    public static void slideOut(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Forced visible first so the exit animation can be seen. The view becomes GONE only when
        // the animation ends.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);
        view.setTranslationY(0.0f);
        view.animate()
                .setDuration(200L)
                .translationY(view.getHeight())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animation");
                        view.setVisibility(View.GONE);
                        super.onAnimationEnd(animator);
                    }
                })
                .alpha(0.0f)
                .start();
    }

    /**
     * Makes the view invisible while keeping space allocated.
     */
    public static void makeInvisible(View view) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the view so that it takes no layout space.
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the view visible in the layout.
     */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
