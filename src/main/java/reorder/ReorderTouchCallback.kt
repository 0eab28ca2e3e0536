/*
 * Connects ItemTouchHelper to the adapter. Only up and down drags are allowed and swiping is
 * turned off; each move passes the dragged and target adapter positions to moveItem.
 */
package reorder

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Lets rows be dragged up and down (after a long press or from the handle); rows are not swiped. */
class ReorderTouchCallback(private val adapter: ReorderCategoriesAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // True tells ItemTouchHelper the move was applied, so it keeps tracking the row at its new
        // place.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun isItemViewSwipeEnabled(): Boolean = false
}
