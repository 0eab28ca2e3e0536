/*
 * Binds an option row whose root is a MaterialCardView containing the txt_option_name text. bind
 * casts the root first, so a root of the wrong type fails with ClassCastException before the text
 * lookup runs. A missing text view leads to a NullPointerException naming txt_option_name.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class OptionItemBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView optionCard;

    @NonNull
    public final MaterialTextView optionName;

    private OptionItemBinding(@NonNull MaterialCardView rootView,
                              @NonNull MaterialCardView optionCard,
                              @NonNull MaterialTextView optionName) {
        this.rootView = rootView;
        this.optionCard = optionCard;
        this.optionName = optionName;
    }

    @NonNull
    public static OptionItemBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            MaterialCardView optionCard = (MaterialCardView) rootView;

            id = R.id.txt_option_name;
            MaterialTextView optionName = ViewLookup.findView(rootView, id);
            if (optionName == null) {
                break missingId;
            }

            // The cast root is passed for both rootView and optionCard, so optionCard is the row
            // root itself, not a child card.
            return new OptionItemBinding(optionCard, optionCard,
                    optionName);
        }

        // Only txt_option_name can be reported here, since it is the only ID looked up.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
