/*
 * Lets an adapter hand a touched row to whatever runs the drag.
 */
package reorder

import androidx.recyclerview.widget.RecyclerView

/** Starts dragging a row, for a touch on its drag handle. */
interface ItemDragStarter {
    fun startDrag(viewHolder: RecyclerView.ViewHolder)
}
