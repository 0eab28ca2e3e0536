package transition;

import android.util.SparseArray;
import android.view.View;

/**
 * This class holds information about a scene root hierarchy: mappings from views to their
 * TransitionValues and lookups of views by id and by name.
 */
class TransitionValuesMaps {
    /**
     * viewValues maps from View to TransitionValues for that View for a particular
     * scene root.
     */
    final androidx.collection.ArrayMap<View, TransitionValues> viewValues =
            new androidx.collection.ArrayMap<View, TransitionValues>();

    /**
     * idValues maps from View id to View instance.
     */
    final SparseArray<View> idValues = new SparseArray<View>();

    /**
     * itemIdValues maps from long item IDs to View instance.
     */
    final androidx.collection.LongSparseArray<View> itemIdValues =
            new androidx.collection.LongSparseArray<View>();

    /**
     * nameValues maps from View name to View instance.
     */
    final androidx.collection.ArrayMap<String, View> nameValues =
            new androidx.collection.ArrayMap<String, View>();
}
