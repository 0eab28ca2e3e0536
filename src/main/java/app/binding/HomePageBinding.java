/*
 * Binds activity_home_page, whose LinearLayout root holds a single RecyclerView. inflate creates
 * the layout, adds it to the parent only when asked, and passes the inflated root to bind. bind
 * finds recycler_view or throws a NullPointerException carrying that ID's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class HomePageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private HomePageBinding(@NonNull LinearLayout rootView,
                            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root instead of the parent,
        // which bind needs for its LinearLayout cast.
        View root = inflater.inflate(R.layout.activity_home_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static HomePageBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewLookup.findView(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reached only when recycler_view was found. The root must be a LinearLayout or this
            // cast throws.
            return new HomePageBinding((LinearLayout) rootView, recyclerView);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
