/*
 * Exposes the favourites layout's views as typed final fields, and bind is the only way to build
 * one. bind looks up each required view by id in a fixed order and wraps the header include with
 * TabsBinding.bind. It returns a binding only once all five views are found. The first missing
 * view ends the search, and the id last attempted names that view in the thrown exception.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

/**
 * Binding for the keyboard's favourites section (le_favorites). Its tab header include is wrapped
 * in a nested TabsBinding; the container holds the favourites grid, the copypasta list and the
 * empty text.
 */
public final class FavoritesBinding {
    /**
     * Private, with getRootView as its only accessor.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabsBinding header;

    @NonNull
    public final RelativeLayout favoritesContainer;

    @NonNull
    public final RecyclerView favoritesRecycler;

    @NonNull
    public final RecyclerView copyPastaRecycler;

    @NonNull
    public final MaterialTextView emptyMessage;

    /**
     * Private, so bind, which checks every view first, is the only way to build one.
     */
    private FavoritesBinding(@NonNull LinearLayout rootView,
                             @NonNull TabsBinding header,
                             @NonNull RelativeLayout favoritesContainer,
                             @NonNull RecyclerView favoritesRecycler,
                             @NonNull RecyclerView copyPastaRecycler,
                             @NonNull MaterialTextView emptyMessage) {
        this.rootView = rootView;
        this.header = header;
        this.favoritesContainer = favoritesContainer;
        this.favoritesRecycler = favoritesRecycler;
        this.copyPastaRecycler = copyPastaRecycler;
        this.emptyMessage = emptyMessage;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static FavoritesBinding bind(@NonNull View rootView) {
        // After a break, this still holds the id of the view that was missing, for the message
        // below.
        int id;

        // Any break out of this labelled block skips the return and reaches the throw, giving
        // every missing view one exit.
        missingId: {
            id = R.id.favorites_header;
            // The include root is fetched as a plain View, and TabsBinding checks its type and
            // children.
            View headerView = ViewLookup.findView(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            TabsBinding header = TabsBinding.bind(headerView);

            id = R.id.favorites_container;
            RelativeLayout favoritesContainer = ViewLookup.findView(rootView, id);
            if (favoritesContainer == null) {
                break missingId;
            }

            id = R.id.list_favorites;
            RecyclerView favoritesRecycler = ViewLookup.findView(rootView, id);
            if (favoritesRecycler == null) {
                break missingId;
            }

            id = R.id.list_copypasta;
            RecyclerView copyPastaRecycler = ViewLookup.findView(rootView, id);
            if (copyPastaRecycler == null) {
                break missingId;
            }

            id = R.id.empty_favorites;
            MaterialTextView emptyMessage = ViewLookup.findView(rootView, id);
            if (emptyMessage == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root throws
            // ClassCastException here, even after every lookup succeeds.
            return new FavoritesBinding((LinearLayout) rootView, header, favoritesContainer,
                    favoritesRecycler, copyPastaRecycler, emptyMessage);
        }

        // getResourceName turns the remembered id into its full resource name, so a missing
        // list_copypasta recycler is named in the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
