/*
 * Binds a drag row. bind looks up the drag image and then the name text under the given root, and
 * only when both are found does it cast the root to LinearLayout and build the binding. A missing
 * view jumps to the shared throw, which names the ID that failed. A root that is not a
 * LinearLayout raises ClassCastException only after both lookups succeed.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class DragItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView dragImage;

    @NonNull
    public final MaterialTextView nameText;

    private DragItemBinding(@NonNull LinearLayout rootView,
                            @NonNull AppCompatImageView dragImage,
                            @NonNull MaterialTextView nameText) {
        this.rootView = rootView;
        this.dragImage = dragImage;
        this.nameText = nameText;
    }

    @NonNull
    public static DragItemBinding bind(@NonNull View rootView) {
        int id;

        missingId: {
            id = R.id.img_drag;
            AppCompatImageView dragImage = ViewLookup.findView(rootView, id);
            if (dragImage == null) {
                break missingId;
            }

            id = R.id.txt_name;
            MaterialTextView nameText = ViewLookup.findView(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            return new DragItemBinding((LinearLayout) rootView, dragImage, nameText);
        }

        // id here is img_drag or txt_name, whichever lookup came back null first.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
