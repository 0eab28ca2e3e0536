package transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Contains useful methods for transitions.
 */
class TransitionUtils {
    /**
     * sCheckAttached and sRestoreParent are always true (set in the static block); only
     * sUsePictureSnapshot depends on the platform version.
     */
    private final static boolean sCheckAttached;
    private final static boolean sRestoreParent;
    private final static boolean sUsePictureSnapshot;



    /**
     * Captures a snapshot of a view by drawing it onto a bitmap and producing an ImageView
     * containing that bitmap. The ImageView is laid out at the view's bounds as seen from the
     * scene root. The bitmap may be scaled down; if it can't be created, the ImageView is
     * returned without an image.
     *
     * @param sceneRoot The scene root the snapshot is positioned in.
     * @param view The view containing the contents to capture.
     * @param parent The view whose scroll offset is taken into account.
     * @return An ImageView containing a snapshot of the view contents.
     */
    static View captureSnapshot(ViewGroup sceneRoot, View view, View parent) {
        Matrix matrix = new Matrix();
        // Undo the parent's scroll first, then map view coordinates to the window and back into
        // the scene root, so the bounds land where the view appears on screen.
        matrix.setTranslate(-parent.getScrollX(), -parent.getScrollY());
        ViewUtils.transformMatrixToGlobal(view, matrix);
        ViewUtils.transformMatrixToLocal(sceneRoot, matrix);

        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(bounds);

        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);

        ImageView snapshot = new ImageView(view.getContext());
        // CENTER_CROP fills the laid-out bounds even when the bitmap was scaled down below them.
        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = createBitmap(view, matrix, bounds, sceneRoot);
        if (bitmap != null) {
            snapshot.setImageBitmap(bitmap);
        }
        // The size comes from the rounded edges, which can differ by one pixel from the rounded
        // bounds width used for the bitmap.
        snapshot.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        snapshot.layout(left, top, right, bottom);
        return snapshot;
    }

    private static Bitmap createBitmap(View view, Matrix matrix, RectF bounds, ViewGroup sceneRoot) {
        // If the view isn't in a view hierarchy, we can't save its appearance.
        boolean viewIsDetached = false;
        // Starts true so that a null scene root counts as detached.
        boolean sceneRootIsDetached = true;
        if (sCheckAttached) {
            viewIsDetached = !view.isAttachedToWindow();
            if (sceneRoot != null) {
                sceneRootIsDetached = !sceneRoot.isAttachedToWindow();
            }
        }
        ViewGroup parent = null;
        int index = 0;
        if (sRestoreParent && viewIsDetached) {
            if (sceneRootIsDetached) {
                // Neither the view nor the scene root can be drawn, so there is no bitmap.
                return null;
            }
            // Only detach the view if the parent is attached to the window and
            // the view is detached.
            parent = (ViewGroup) view.getParent();
            // A detached view must still have a ViewGroup parent here; its index puts it back at
            // the same position after drawing.
            index = parent.indexOfChild(view);
            // Moving the view into the attached scene root's overlay lets it be drawn.
            sceneRoot.getOverlay().add(view);
        } else {
            parent = null;
        }
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());

        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            // Limit the bitmap to about one megapixel.
            float scale = Math.min(1, 1048576f / (width * height));

            // Example: 2048 x 1024 is 2,097,152 pixels, so scale is 0.5 and the bitmap is 1024 x
            // 512; smaller views keep scale 1.
            width = Math.round(width * scale);
            height = Math.round(height * scale);
            // Translate before scaling, so the bounds' top-left maps to the bitmap origin using
            // unscaled offsets.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);

            // Bitmap.createBitmap(Picture) needs API 28, which this flag checks.
            if (sUsePictureSnapshot) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(width, height);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }
        // This runs whether or not a bitmap was made, so the view always goes back to its parent
        // at its old index.
        if (sRestoreParent && viewIsDetached) {
            sceneRoot.getOverlay().remove(view);
            parent.addView(view, index);
        }
        return bitmap;
    }



    static {
        int version = Build.VERSION.SDK_INT;
        sCheckAttached = true;
        sRestoreParent = true;
        sUsePictureSnapshot = version >= 28;
    }

    /**
     * Combines two animators. If one of them is null, the other one is returned; otherwise
     * the result is an AnimatorSet that plays both together.
     *
     * @param animator The first Animator
     * @param nextAnimator The second Animator
     */
    static Animator mergeAnimators(Animator animator, Animator nextAnimator) {
        // Returns null only when both animators are null.
        if (animator == null) {
            return nextAnimator;
        } else if (nextAnimator == null) {
            return animator;
        } else {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, nextAnimator);
            return set;
        }
    }
}
