/*
 * Binds a tab strip whose LinearLayout root holds three MaterialTextView children. bind casts the
 * root first, then looks up switch_to_ralrovex_from_lefavs, tab_copypasta and tab_lefavs in that
 * order. It throws a NullPointerException naming the first ID that is not found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class TabsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout tabsContainer;

    @NonNull
    public final MaterialTextView switchToRalrovex;

    @NonNull
    public final MaterialTextView tabCopypasta;

    @NonNull
    public final MaterialTextView tabLefavs;

    private TabsBinding(@NonNull LinearLayout rootView,
                        @NonNull LinearLayout tabsContainer,
                        @NonNull MaterialTextView switchToRalrovex,
                        @NonNull MaterialTextView tabCopypasta,
                        @NonNull MaterialTextView tabLefavs) {
        this.rootView = rootView;
        this.tabsContainer = tabsContainer;
        this.switchToRalrovex = switchToRalrovex;
        this.tabCopypasta = tabCopypasta;
        this.tabLefavs = tabLefavs;
    }

    @NonNull
    public static TabsBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            // Casting before any lookup means a root of the wrong type throws ClassCastException
            // even when a child is also missing.
            LinearLayout tabsContainer = (LinearLayout) rootView;

            id = R.id.switch_to_ralrovex_from_lefavs;
            MaterialTextView switchToRalrovex = ViewLookup.findView(rootView, id);
            if (switchToRalrovex == null) {
                break missingId;
            }

            id = R.id.tab_copypasta;
            MaterialTextView tabCopypasta = ViewLookup.findView(rootView, id);
            if (tabCopypasta == null) {
                break missingId;
            }

            id = R.id.tab_lefavs;
            MaterialTextView tabLefavs = ViewLookup.findView(rootView, id);
            if (tabLefavs == null) {
                break missingId;
            }

            // The root fills both rootView and tabsContainer, so tabsContainer is the strip
            // itself, not a separate child.
            return new TabsBinding(tabsContainer, tabsContainer, switchToRalrovex,
                    tabCopypasta, tabLefavs);
        }

        // Example: with the switch and tab_copypasta present but tab_lefavs absent, id here is
        // tab_lefavs.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
