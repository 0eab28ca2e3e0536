/*
 * Shows category headings as rows that can be reordered by dragging. On touch-down, each row's
 * handle asks the hosting context to start the drag. The drag callback then calls moveItem, which
 * moves the heading within the list, renumbers every heading by its new position and passes the
 * whole list to the listener.
 */
package reorder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DragItemBinding
import app.model.Heading
import com.uberfables.ralrovex.keyboard.R

/**
 * The category headings as draggable rows. A touch on a row's handle starts the drag through the
 * context when it is an ItemDragStarter; each move renumbers the headings by position and reports
 * the list to the listener.
 */
class ReorderCategoriesAdapter(private val context: Context, private val listener: CategoriesListener) :
    RecyclerView.Adapter<ReorderCategoriesAdapter.ViewHolder>() {

    interface CategoriesListener {
        fun onCategoriesChanged(list: List<Heading>)
    }

    class ViewHolder(view: View, val binding: DragItemBinding) : RecyclerView.ViewHolder(view)

    private var items: MutableList<Heading> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: MutableList<Heading>) {
        /**
         * The given list is kept, not copied, so later moves also change the caller's list.
         */
        items = list
        notifyDataSetChanged()
    }

    /** Moves the row at from to to; the stored index of each heading becomes its new position. */
    fun moveItem(from: Int, to: Int) {
        // Example: moving 0 to 2 in [A, B, C] removes A, leaving [B, C], then inserts it at 2,
        // giving [B, C, A].
        items.add(to, items.removeAt(from))
        // Every heading is renumbered, not just the moved one, so the stored indexes always run 0
        // to size-1 with no gaps; [B, C, A] gets 0, 1, 2.
        items.forEachIndexed { position, heading -> heading.setIndex(position) }
        notifyItemMoved(from, to)
        listener.onCategoriesChanged(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_drag_item, parent, false)
        return ViewHolder(view, DragItemBinding.bind(view))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.nameText.text = items[position].name
        holder.binding.dragImage.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) (context as? ItemDragStarter)?.startDrag(holder)
            // False leaves the touch unconsumed, so the handle's other touch handling still runs.
            false
        }
    }

    override fun getItemCount(): Int = items.size
}
