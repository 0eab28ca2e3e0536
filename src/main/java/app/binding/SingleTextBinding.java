/*
 * Wraps a view that is itself a MaterialTextView. bind performs no child lookups and uses that
 * same view for both rootView and text.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.textview.MaterialTextView;

public final class SingleTextBinding {
    @NonNull
    private final MaterialTextView rootView;

    @NonNull
    public final MaterialTextView text;

    private SingleTextBinding(@NonNull MaterialTextView rootView,
                              @NonNull MaterialTextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @NonNull
    public static SingleTextBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with the message rootView before any cast is
        // attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SingleTextBinding((MaterialTextView) rootView, (MaterialTextView) rootView);
    }
}
