package app.copypasta

import app.analytics.AnalyticsTracker
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrovex.core.RalroVexKeyboard
import com.uberfables.ralrovex.keyboard.R
import app.model.Heading
import app.prefs.AppPreferences
import app.prefs.HapticHelper
import java.util.ArrayList

class KeyboardMenuAdapter(
    private val context: Context,
    private var selectedPosition: Int,
    private val prefKey: Int,
    private val prefHelper: AppPreferences,
    private val ralroVexKeyboard: RalroVexKeyboard,
    private val hapticHelper: HapticHelper
) : RecyclerView.Adapter<KeyboardMenuAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * The context must implement KeyboardMenuInteract. If it does not, the cast throws when the
     * adapter is constructed.
     */
    private val listener: KeyboardMenuInteract = context as KeyboardMenuInteract
    private var headings: List<Heading> = ArrayList()
    private var firstBind: Boolean = true
    private var picked: Boolean = false

    interface KeyboardMenuInteract {
        fun onItemSelected(item: String, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Labels longer than 10 characters show their first 10 plus "...". For example, "Happy
        // Birthday" becomes "Happy Birt...". A null label counts as length 0 and is shown as is.
        if (headings[position].getName()?.length ?: 0 > 10) {
            holder.textView.text = headings[position].getName()?.let { it.substring(0..9) } + "..."
        } else {
            holder.textView.text = headings[position].getName()
        }
        // These tags carry the label and the row position to onClick.
        holder.textView.setTag(R.string.keyboard_key_name, headings[position].getName())
        holder.textView.setTag(R.string.adapter_position, position)
        holder.textView.setOnClickListener(this)

        // Scroll to the desired position
        if (firstBind) {
            ralroVexKeyboard.scrollHeadingsDelayed(selectedPosition)
        }

        if (selectedPosition == position) {
            holder.textView.setBackgroundColor(
                ContextCompat.getColor(
                    holder.textView.context,
                    R.color.keyboardLightTint
                )
            )
            // The bind that follows a tap or new headings fires the callback, except the very first
            // bind; a rebind after scrolling does not. Any bind saves the position.
            if (picked && !firstBind)
                listener.onItemSelected(headings[position].getName() ?: "", selectedPosition)
            picked = false
            prefHelper.setIntForKey(prefKey, selectedPosition)
        } else {
            holder.textView.setBackgroundColor(
                ContextCompat.getColor(holder.textView.context, R.color.keyboardDarkTint)
            )
        }
        firstBind = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflate the custom layout
        val keyView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_keyboard_menu_item, parent, false)
        // Return a new holder instance
        return ViewHolder(keyView)
    }

    // Store a reference to the views for each data item for fast access later
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.keyName)
    }

    override fun onClick(v: View) {
        hapticHelper.vibrate()
        // The old row is refreshed before selectedPosition changes so it loses its highlight. The
        // new row's rebind then fires onItemSelected.
        notifyItemChanged(selectedPosition)
        selectedPosition = v.getTag(R.string.adapter_position) as Int
        picked = true
        notifyItemChanged(v.getTag(R.string.adapter_position) as Int)
        ralroVexKeyboard.scrollHeadingsDelayed(selectedPosition)
        AnalyticsTracker.trackEventWithParams("keyboard_menu", null, null, null)
    }

    /**
     * This does not notify the adapter, so the caller must refresh the list. The refresh selects
     * the heading now at the saved position.
     */
    fun setHeadings(headingsList: List<Heading>) {
        this.headings = headingsList
        picked = true
    }

    override fun getItemCount(): Int {
        return headings.size
    }
}
