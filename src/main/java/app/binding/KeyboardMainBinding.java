/*
 * Builds the main view tree of keyboard_main as a set of nested bindings. inflate creates the
 * layout, and bind finds four section roots by ID, wrapping each in the binding for its own
 * layout. Each section's bind runs right after its root is found. A child missing inside an
 * earlier section therefore throws from that section's bind before later sections are looked up.
 * Only the section root IDs are checked here; their children are checked by the nested binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

/**
 * Binding for R.layout.keyboard_main. Each included section is wrapped in its own child binding,
 * so the sections' views are reached through ralrovex, favorites, footer and settings.
 */
public final class KeyboardMainBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RalrovexSectionBinding ralrovex;

    @NonNull
    public final FavoritesBinding favorites;

    @NonNull
    public final ToolbarBinding footer;

    @NonNull
    public final SettingsBinding settings;

    private KeyboardMainBinding(@NonNull LinearLayout rootView,
                                @NonNull RalrovexSectionBinding ralrovex,
                                @NonNull FavoritesBinding favorites,
                                @NonNull ToolbarBinding footer,
                                @NonNull SettingsBinding settings) {
        this.rootView = rootView;
        this.ralrovex = ralrovex;
        this.favorites = favorites;
        this.footer = footer;
        this.settings = settings;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static KeyboardMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is false, so inflate returns the keyboard_main root itself, which bind
        // casts to LinearLayout.
        View root = inflater.inflate(R.layout.keyboard_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static KeyboardMainBinding bind(@NonNull View rootView) {
        int id;

        // Each of the four steps sets id, checks the section root for null, then delegates to the
        // nested bind. The throw below can only report le_face, le_favorites, le_footer or
        // le_settings, because failures inside the nested binds throw from those binds.
        missingId: {
            id = R.id.le_face;
            View ralroVexView = ViewLookup.findView(rootView, id);
            if (ralroVexView == null) {
                break missingId;
            }
            RalrovexSectionBinding ralrovex = RalrovexSectionBinding.bind(ralroVexView);

            id = R.id.le_favorites;
            View leFavoritesView = ViewLookup.findView(rootView, id);
            if (leFavoritesView == null) {
                break missingId;
            }
            FavoritesBinding favorites = FavoritesBinding.bind(leFavoritesView);

            id = R.id.le_footer;
            View footerView = ViewLookup.findView(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            ToolbarBinding footer = ToolbarBinding.bind(footerView);

            id = R.id.le_settings;
            View settingsView = ViewLookup.findView(rootView, id);
            if (settingsView == null) {
                break missingId;
            }
            SettingsBinding settings = SettingsBinding.bind(settingsView);

            // The root cast comes last, after all four nested bindings exist.
            return new KeyboardMainBinding((LinearLayout) rootView, ralrovex, favorites, footer, settings);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
