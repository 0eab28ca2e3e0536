/*
 * Binds the footer row that KeyboardMainBinding finds under le_footer: six AppCompatImageView
 * children inside a LinearLayout root, looked up by ID in a fixed order. The first lookup that
 * returns null ends the labeled block and throws with that ID's resource name. Only when all six
 * are found is the root cast and the binding built.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class ToolbarBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView addNewEmote;

    @NonNull
    public final AppCompatImageView backspace;

    @NonNull
    public final AppCompatImageView enter;

    @NonNull
    public final AppCompatImageView spacebar;

    @NonNull
    public final AppCompatImageView switchKeyboard;

    @NonNull
    public final AppCompatImageView switchToLefavs;

    /**
     * Private, and bind is its only caller, so each field holds a view that was found under the
     * root.
     */
    private ToolbarBinding(@NonNull LinearLayout rootView,
                           @NonNull AppCompatImageView addNewEmote,
                           @NonNull AppCompatImageView backspace,
                           @NonNull AppCompatImageView enter,
                           @NonNull AppCompatImageView spacebar,
                           @NonNull AppCompatImageView switchKeyboard,
                           @NonNull AppCompatImageView switchToLefavs) {
        this.rootView = rootView;
        this.addNewEmote = addNewEmote;
        this.backspace = backspace;
        this.enter = enter;
        this.spacebar = spacebar;
        this.switchKeyboard = switchKeyboard;
        this.switchToLefavs = switchToLefavs;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id;

        // The order add_new_emote, backspace, enter, spacebar, switch_keyboard, switch_to_lefavs
        // decides which ID is reported when several are missing. For example, with both backspace
        // and enter absent, only backspace appears in the message.
        missingId: {
            id = R.id.add_new_emote;
            AppCompatImageView addNewEmote = ViewLookup.findView(rootView, id);
            if (addNewEmote == null) {
                break missingId;
            }

            id = R.id.backspace;
            AppCompatImageView backspace = ViewLookup.findView(rootView, id);
            if (backspace == null) {
                break missingId;
            }

            id = R.id.enter;
            AppCompatImageView enter = ViewLookup.findView(rootView, id);
            if (enter == null) {
                break missingId;
            }

            id = R.id.spacebar;
            AppCompatImageView spacebar = ViewLookup.findView(rootView, id);
            if (spacebar == null) {
                break missingId;
            }

            id = R.id.switch_keyboard;
            AppCompatImageView switchKeyboard = ViewLookup.findView(rootView, id);
            if (switchKeyboard == null) {
                break missingId;
            }

            id = R.id.switch_to_lefavs;
            AppCompatImageView switchToLefavs = ViewLookup.findView(rootView, id);
            if (switchToLefavs == null) {
                break missingId;
            }

            // The LinearLayout cast happens after all six lookups, so a missing child is reported
            // before a wrong root type.
            return new ToolbarBinding((LinearLayout) rootView, addNewEmote, backspace, enter, spacebar,
                    switchKeyboard, switchToLefavs);
        }

        // id holds the ID of the lookup that failed.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
