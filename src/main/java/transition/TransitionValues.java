package transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple class that stores information about View properties that are tracked by
 * transitions.
 */
public class TransitionValues {

    /**
     * The View with the values stored in this TransitionValues object.
     */
    public View view;

    /**
     * The set of values tracked by transitions for the view, keyed by Strings.
     */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * Transitions that target the view in this TransitionValues.
     */
    final ArrayList<Transition> transitions = new ArrayList<Transition>();

    /**
     * @param view The view for the values in this TransitionValues object.
     */
    public TransitionValues(View view) {
        this.view = view;
    }

    /**
     * Leaves view null, so hashCode and toString throw NullPointerException until view is
     * assigned.
     */
    @Deprecated
    public TransitionValues() {
    }

    @Override
    public boolean equals(Object o) {
        // Views match by identity and values by map equality. The transitions list is ignored,
        // which keeps equals consistent with hashCode.
        if (o instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) o;
            // Return true if views and values are all the same
            return view == that.view && values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "";
        // Calling hashCode here means toString also needs a non-null view.
        returnValue += "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s: values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }

}
