/*
 * Binds layout_emotes_list, which pairs a RecyclerView with an empty-state card, its text and two
 * floating action buttons. inflate creates the layout and passes its root to bind. bind looks up
 * five children in order, stops at the first missing one and throws with its resource name.
 * Otherwise it casts the root to RelativeLayout, which getRootView then returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class EmotesListBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialCardView emptyCard;

    @NonNull
    public final MaterialTextView emptyText;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final FloatingActionButton restoreButton;

    @NonNull
    public final RecyclerView emotesRecycler;

    private EmotesListBinding(@NonNull RelativeLayout rootView,
                              @NonNull MaterialCardView emptyCard,
                              @NonNull MaterialTextView emptyText,
                              @NonNull FloatingActionButton addButton,
                              @NonNull FloatingActionButton restoreButton,
                              @NonNull RecyclerView emotesRecycler) {
        this.rootView = rootView;
        this.emptyCard = emptyCard;
        this.emptyText = emptyText;
        this.addButton = addButton;
        this.restoreButton = restoreButton;
        this.emotesRecycler = emotesRecycler;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static EmotesListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmotesListBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot false keeps the inflated view as the return value. Attaching is left to the
        // addView call, so the same root reaches bind either way.
        View root = inflater.inflate(R.layout.layout_emotes_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static EmotesListBinding bind(@NonNull View rootView) {
        int id;

        // Lookup order is also the reporting order. For example, with both the card and the text
        // present but fab_restore_on_empty absent, the message names fab_restore_on_empty and
        // rv_keyboard_editor is never looked up.
        missingId: {
            id = R.id.cv_noEmoticonsMessage;
            MaterialCardView emptyCard = ViewLookup.findView(rootView, id);
            if (emptyCard == null) {
                break missingId;
            }

            id = R.id.empty_lefavs;
            MaterialTextView emptyText = ViewLookup.findView(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.fab_add_on_empty;
            FloatingActionButton addButton = ViewLookup.findView(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.fab_restore_on_empty;
            FloatingActionButton restoreButton = ViewLookup.findView(rootView, id);
            if (restoreButton == null) {
                break missingId;
            }

            // The list is bound from the rv_keyboard_editor ID, not an ID matching the field name,
            // so a layout edit must keep that ID for this lookup to succeed.
            id = R.id.rv_keyboard_editor;
            RecyclerView emotesRecycler = ViewLookup.findView(rootView, id);
            if (emotesRecycler == null) {
                break missingId;
            }

            // The root cast comes last, so a root of any other type throws ClassCastException
            // rather than the missing-ID exception.
            return new EmotesListBinding((RelativeLayout) rootView, emptyCard, emptyText, addButton,
                    restoreButton, emotesRecycler);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
