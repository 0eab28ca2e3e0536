/*
 * Wraps an already inflated categories view and finds its list and its settings switch by resource
 * ID, failing as soon as either is missing. bind checks the list first, then casts the root to
 * LinearLayout, then checks the switch. The first missing ID in that order is the one reported.
 * The root LinearLayout is stored both as the private rootView and as the public
 * categoriesContainer.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class CategoriesBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView categoriesList;

    @NonNull
    public final LinearLayout categoriesContainer;

    @NonNull
    public final MaterialTextView switchToSettings;

    private CategoriesBinding(@NonNull LinearLayout rootView,
                              @NonNull RecyclerView categoriesList,
                              @NonNull LinearLayout ll_categories_section,
                              @NonNull MaterialTextView switch_to_settings) {
        this.rootView = rootView;
        this.categoriesList = categoriesList;
        this.categoriesContainer = ll_categories_section;
        this.switchToSettings = switch_to_settings;
    }

    @NonNull
    public static CategoriesBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.list_ralrovex_categories;
            RecyclerView categoriesList = ViewLookup.findView(rootView, id);
            if (categoriesList == null) {
                break missingId;
            }

            // The cast comes after the list lookup, so a missing list_ralrovex_categories is
            // reported before a wrong root type.
            LinearLayout categoriesContainer = (LinearLayout) rootView;

            id = R.id.switch_to_settings;
            MaterialTextView switch_to_settings = ViewLookup.findView(rootView, id);
            if (switch_to_settings == null) {
                break missingId;
            }

            return new CategoriesBinding(categoriesContainer, categoriesList,
                    categoriesContainer, switch_to_settings);
        }

        // Reached only through break missingId, with id still holding the last ID tried. For
        // example, if the list was found but switch_to_settings was not, the message names the
        // switch_to_settings resource.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
