/*
 * Binds activity_setup_wizard, a layout with four cards, three number labels, two tick images, two
 * ConstraintLayout Groups, a checkbox, an edit text and a FloaterTransparencyView. inflate builds
 * the layout and gives its root to bind, which resolves these fourteen children in a fixed order.
 * bind then casts the root to RelativeLayout, which getRootView returns. The first child not found
 * ends the sequence with a NullPointerException naming its ID, and none of the later children are
 * checked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;
import com.ralrovex.features.setup.FloaterTransparencyView;
import com.uberfables.ralrovex.keyboard.R;

import views.ViewLookup;

public final class SetupWizardBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialCardView cardStep1;

    @NonNull
    public final MaterialCardView cardStep2;

    @NonNull
    public final MaterialCardView cardStep3;

    @NonNull
    public final MaterialCardView cardStep4;

    /**
     * Bound from the ID checkLeFLoating with that exact casing, since R.id field names follow the
     * layout's android:id values.
     */
    @NonNull
    public final MaterialCheckBox checkLeFLoating;

    @NonNull
    public final AppCompatEditText edittxtTest;

    /**
     * A ConstraintLayout Group acts on the visibility of the views it references. It is looked up
     * and required here like any other child.
     */
    @NonNull
    public final Group groupStep1;

    @NonNull
    public final Group groupStep2;

    @NonNull
    public final AppCompatImageView imgTickStep1;

    @NonNull
    public final AppCompatImageView imgTickStep2;

    @NonNull
    public final MaterialTextView tvStep1Number;

    @NonNull
    public final MaterialTextView tvStep2Number;

    @NonNull
    public final MaterialTextView tvStep3Number;

    /**
     * bind assigns whatever is found under view_transparency to this type, so the layout must
     * declare a FloaterTransparencyView for that ID.
     */
    @NonNull
    public final FloaterTransparencyView viewTransparency;

    /**
     * Private, and bind is its only caller, so every argument is a view that a lookup actually
     * returned.
     */
    private SetupWizardBinding(@NonNull RelativeLayout rootView,
                               @NonNull MaterialCardView cardStep1,
                               @NonNull MaterialCardView cardStep2,
                               @NonNull MaterialCardView cardStep3,
                               @NonNull MaterialCardView cardStep4,
                               @NonNull MaterialCheckBox checkLeFLoating,
                               @NonNull AppCompatEditText edittxtTest,
                               @NonNull Group groupStep1,
                               @NonNull Group groupStep2,
                               @NonNull AppCompatImageView imgTickStep1,
                               @NonNull AppCompatImageView imgTickStep2,
                               @NonNull MaterialTextView tvStep1Number,
                               @NonNull MaterialTextView tvStep2Number,
                               @NonNull MaterialTextView tvStep3Number,
                               @NonNull FloaterTransparencyView viewTransparency) {
        this.rootView = rootView;
        this.cardStep1 = cardStep1;
        this.cardStep2 = cardStep2;
        this.cardStep3 = cardStep3;
        this.cardStep4 = cardStep4;
        this.checkLeFLoating = checkLeFLoating;
        this.edittxtTest = edittxtTest;
        this.groupStep1 = groupStep1;
        this.groupStep2 = groupStep2;
        this.imgTickStep1 = imgTickStep1;
        this.imgTickStep2 = imgTickStep2;
        this.tvStep1Number = tvStep1Number;
        this.tvStep2Number = tvStep2Number;
        this.tvStep3Number = tvStep3Number;
        this.viewTransparency = viewTransparency;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SetupWizardBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root is built detached and without layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SetupWizardBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot false makes inflate return the activity_setup_wizard root rather than the
        // parent, which keeps bind's RelativeLayout cast valid when a parent is given.
        View root = inflater.inflate(R.layout.activity_setup_wizard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static SetupWizardBinding bind(@NonNull View rootView) {
        int id;

        // Each step assigns id before its lookup, so on a break the throw below still knows which
        // ID failed. For example, a missing img_tick_step_2 leaves id at that value, and the
        // tv_step_* and view_transparency lookups never run.
        missingId: {
            id = R.id.card_step1;
            MaterialCardView cardStep1 = ViewLookup.findView(rootView, id);
            if (cardStep1 == null) {
                break missingId;
            }

            id = R.id.card_step2;
            MaterialCardView cardStep2 = ViewLookup.findView(rootView, id);
            if (cardStep2 == null) {
                break missingId;
            }

            id = R.id.card_step3;
            MaterialCardView cardStep3 = ViewLookup.findView(rootView, id);
            if (cardStep3 == null) {
                break missingId;
            }

            id = R.id.card_step4;
            MaterialCardView cardStep4 = ViewLookup.findView(rootView, id);
            if (cardStep4 == null) {
                break missingId;
            }

            id = R.id.checkLeFLoating;
            MaterialCheckBox checkLeFLoating = ViewLookup.findView(rootView, id);
            if (checkLeFLoating == null) {
                break missingId;
            }

            id = R.id.edittxt_test;
            AppCompatEditText edittxtTest = ViewLookup.findView(rootView, id);
            if (edittxtTest == null) {
                break missingId;
            }

            id = R.id.group_step1;
            Group groupStep1 = ViewLookup.findView(rootView, id);
            if (groupStep1 == null) {
                break missingId;
            }

            id = R.id.group_step2;
            Group groupStep2 = ViewLookup.findView(rootView, id);
            if (groupStep2 == null) {
                break missingId;
            }

            id = R.id.img_tick_step_1;
            AppCompatImageView imgTickStep1 = ViewLookup.findView(rootView, id);
            if (imgTickStep1 == null) {
                break missingId;
            }

            id = R.id.img_tick_step_2;
            AppCompatImageView imgTickStep2 = ViewLookup.findView(rootView, id);
            if (imgTickStep2 == null) {
                break missingId;
            }

            id = R.id.tv_step_1_number;
            MaterialTextView tvStep1Number = ViewLookup.findView(rootView, id);
            if (tvStep1Number == null) {
                break missingId;
            }

            id = R.id.tv_step_2_number;
            MaterialTextView tvStep2Number = ViewLookup.findView(rootView, id);
            if (tvStep2Number == null) {
                break missingId;
            }

            id = R.id.tv_step_3_number;
            MaterialTextView tvStep3Number = ViewLookup.findView(rootView, id);
            if (tvStep3Number == null) {
                break missingId;
            }

            id = R.id.view_transparency;
            FloaterTransparencyView viewTransparency = ViewLookup.findView(rootView, id);
            if (viewTransparency == null) {
                break missingId;
            }

            // The RelativeLayout cast runs after all fourteen lookups, so missing children are
            // reported before a wrong root type.
            return new SetupWizardBinding((RelativeLayout) rootView, cardStep1, cardStep2, cardStep3, cardStep4,
                    checkLeFLoating, edittxtTest, groupStep1, groupStep2, imgTickStep1, imgTickStep2, tvStep1Number,
                    tvStep2Number, tvStep3Number, viewTransparency);
        }

        // Only reached through break missingId. getResourceName turns the failed integer ID back
        // into its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
