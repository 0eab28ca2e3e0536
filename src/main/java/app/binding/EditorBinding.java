/*
 * Gives typed access to the activity_editor layout. inflate builds the layout, adds it to a parent
 * when asked, and hands the new root to bind, which resolves eight child views by ID in a fixed
 * order. Every lookup must succeed: the first null stops the sequence and becomes a
 * NullPointerException naming that ID. The root must be a CoordinatorLayout, which getRootView
 * returns. The tab layout, view pager, progress bar, RelativeLayout and four floating action
 * buttons are public final fields set once by the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class EditorBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final RelativeLayout keyboardEditorLayout;

    @NonNull
    public final FloatingActionButton fabAdd;

    @NonNull
    public final FloatingActionButton fabEdit;

    @NonNull
    public final FloatingActionButton fabMove;

    @NonNull
    public final FloatingActionButton fabOptions;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    private EditorBinding(@NonNull CoordinatorLayout rootView,
                          @NonNull RelativeLayout keyboardEditorLayout,
                          @NonNull FloatingActionButton fabAdd,
                          @NonNull FloatingActionButton fabEdit,
                          @NonNull FloatingActionButton fabMove,
                          @NonNull FloatingActionButton fabOptions,
                          @NonNull ProgressBar progressBar,
                          @NonNull TabLayout tabLayout,
                          @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.keyboardEditorLayout = keyboardEditorLayout;
        this.fabAdd = fabAdd;
        this.fabEdit = fabEdit;
        this.fabMove = fabMove;
        this.fabOptions = fabOptions;
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static EditorBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and attachToParent false, so the returned root is detached and built
        // without layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditorBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // The parent is passed only so the root's layout params are generated for it. Attaching is
        // always false here and is done by addView below when requested. This way inflate returns
        // the inflated root itself rather than the parent, and bind always receives that root.
        View root = inflater.inflate(R.layout.activity_editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static EditorBinding bind(@NonNull View rootView) {
        int id;

        // Labeled block: each failed lookup breaks out to the throw below with id still set to the
        // failed ID. Falling through to the return means all eight views were found.
        missingId: {
            id = R.id.activity_keyboard_editor;
            RelativeLayout keyboardEditorLayout = ViewLookup.findView(rootView, id);
            if (keyboardEditorLayout == null) {
                break missingId;
            }

            id = R.id.fab_add;
            FloatingActionButton fabAdd = ViewLookup.findView(rootView, id);
            if (fabAdd == null) {
                break missingId;
            }

            id = R.id.fab_edit;
            FloatingActionButton fabEdit = ViewLookup.findView(rootView, id);
            if (fabEdit == null) {
                break missingId;
            }

            id = R.id.fab_move;
            FloatingActionButton fabMove = ViewLookup.findView(rootView, id);
            if (fabMove == null) {
                break missingId;
            }

            id = R.id.fab_options;
            FloatingActionButton fabOptions = ViewLookup.findView(rootView, id);
            if (fabOptions == null) {
                break missingId;
            }

            id = R.id.pb_editor;
            ProgressBar progressBar = ViewLookup.findView(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewLookup.findView(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.vp_keyboard_editor;
            ViewPager viewPager = ViewLookup.findView(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The CoordinatorLayout cast runs only after all eight lookups, so a missing child is
            // reported before a wrong root type.
            return new EditorBinding((CoordinatorLayout) rootView, keyboardEditorLayout, fabAdd, fabEdit, fabMove, fabOptions, progressBar, tabLayout,
                    viewPager);
        }

        // Example: if fab_add and fab_edit resolve but fab_move does not, the checks stop there
        // and this message names the fab_move resource. Later IDs such as pb_editor are never
        // checked.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
