/*
 * Binds the ralrovex section, which KeyboardMainBinding passes in as the view found under le_face.
 * bind looks up the categories include and wraps it in CategoriesBinding. It then finds the empty
 * text, the list, the Lottie view and section_ralrovex. A missing ID here ends at the throw below,
 * which names that ID. Failures inside the categories layout are raised by CategoriesBinding.bind
 * instead.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

/**
 * Binding for the ralrovex section. Its categories include is wrapped in a nested CategoriesBinding.
 */
public final class RalrovexSectionBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CategoriesBinding categories;

    @NonNull
    public final MaterialTextView emptyRalrovexText;

    @NonNull
    public final RecyclerView ralrovexList;

    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final RelativeLayout sectionRalrovex;

    private RalrovexSectionBinding(@NonNull LinearLayout rootView,
                                 @NonNull CategoriesBinding categories,
                                 @NonNull MaterialTextView emptyRalrovexText,
                                 @NonNull RecyclerView ralrovexList,
                                 @NonNull LottieAnimationView lottieView,
                                 @NonNull RelativeLayout sectionRalrovex) {
        this.rootView = rootView;
        this.categories = categories;
        this.emptyRalrovexText = emptyRalrovexText;
        this.ralrovexList = ralrovexList;
        this.lottieView = lottieView;
        this.sectionRalrovex = sectionRalrovex;
    }

    @NonNull
    public static RalrovexSectionBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.categories;
            View categoriesView = ViewLookup.findView(rootView, id);
            if (categoriesView == null) {
                break missingId;
            }
            // CategoriesBinding.bind runs before the remaining lookups. A problem inside the
            // categories layout, such as a missing switch_to_settings, therefore throws from there
            // even if later IDs here are also absent.
            CategoriesBinding categories = CategoriesBinding.bind(categoriesView);

            id = R.id.empty_ralrovex;
            MaterialTextView emptyRalrovexText = ViewLookup.findView(rootView, id);
            if (emptyRalrovexText == null) {
                break missingId;
            }

            id = R.id.list_ralrovex;
            RecyclerView ralrovexList = ViewLookup.findView(rootView, id);
            if (ralrovexList == null) {
                break missingId;
            }

            id = R.id.lottie_view;
            LottieAnimationView lottieView = ViewLookup.findView(rootView, id);
            if (lottieView == null) {
                break missingId;
            }

            // section_ralrovex must be a RelativeLayout, while the section root itself is a
            // LinearLayout.
            id = R.id.section_ralrovex;
            RelativeLayout sectionRalrovex = ViewLookup.findView(rootView, id);
            if (sectionRalrovex == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every lookup has succeeded.
            return new RalrovexSectionBinding((LinearLayout) rootView, categories, emptyRalrovexText,
                    ralrovexList, lottieView, sectionRalrovex);
        }

        // id names whichever of categories, empty_ralrovex, list_ralrovex, lottie_view or
        // section_ralrovex was missing first.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
