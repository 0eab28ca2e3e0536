/*
 * Gives typed access to the settings panel's header and body. bind wraps the header include with
 * SingleTextBinding.bind before it looks for the container. The first missing id breaks out of the
 * labelled block and is named in the thrown NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

/**
 * Binding for the keyboard's third panel (le_settings). Its back-arrow include is wrapped in a
 * nested SingleTextBinding; copyPastaContainer is the panel's body.
 */
public final class SettingsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SingleTextBinding header;

    @NonNull
    public final LinearLayout copyPastaContainer;

    /**
     * Reached only from bind, after both views are found.
     */
    private SettingsBinding(@NonNull LinearLayout rootView,
                            @NonNull SingleTextBinding header,
                            @NonNull LinearLayout copyPastaContainer) {
        this.rootView = rootView;
        this.header = header;
        this.copyPastaContainer = copyPastaContainer;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Holds the last id attempted; the throw reads it after a break.
        int id;

        missingId: {
            id = R.id.settings_header;
            View headerView = ViewLookup.findView(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            SingleTextBinding header = SingleTextBinding.bind(headerView);

            id = R.id.settings_container;
            LinearLayout copyPastaContainer = ViewLookup.findView(rootView, id);
            if (copyPastaContainer == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root; any other type throws ClassCastException even
            // though both lookups passed.
            return new SettingsBinding((LinearLayout) rootView, header, copyPastaContainer);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
