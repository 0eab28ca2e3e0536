/*
 * Gives the Realm-backed key lists a shared RecyclerView base: bounds-checked lookup and count
 * over the collection, a change listener tied to the attach lifecycle, and a favourite toggle
 * driven by view tags. toggleFavourite needs bindActivity to have been called first, and does
 * nothing without it.
 */
package app.emotes.realm

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseProActivity
import com.uberfables.ralrovex.keyboard.R
import io.realm.OrderedRealmCollection
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * RecyclerView adapter over a live Realm collection. With autoUpdate, the list is re-read and the
 * whole adapter notified whenever the results change, for as long as a RecyclerView shows it.
 * updateOnModification is kept for callers; a change listener here cannot tell a modified row
 * from an added or removed one, so every change notifies.
 */
abstract class BaseListAdapter<T : RealmModel, VH : RecyclerView.ViewHolder>(
    data: OrderedRealmCollection<T>?,
    private val autoUpdate: Boolean,
    updateOnModification: Boolean = true
) : RecyclerView.Adapter<VH>() {

    private val adapterData: OrderedRealmCollection<T>? = data

    /**
     * A single listener object, so detach removes exactly the one that attach added.
     */
    private val listener = RealmChangeListener<RealmResults<T>> { notifyDataSetChanged() }

    /** The screen whose favourites the rows toggle; set by adapters that show a favourite star. */
    private var activity: BaseProActivity? = null

    /** What a row may do with its key. */
    val permissions = Permissions()

    fun bindActivity(activity: BaseProActivity) {
        this.activity = activity
    }

    fun getItem(index: Int): T? {
        val items = adapterData ?: return null
        // Out-of-range indexes return null instead of throwing, e.g. index 5 of a five-item
        // collection.
        return if (index in items.indices) items[index] else null
    }

    /**
     * A null collection counts as empty.
     */
    override fun getItemCount(): Int = adapterData?.size ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The safe cast leaves any other collection type, such as a RealmList, without a listener;
        // isValid skips results whose Realm is closed.
        val results = adapterData as? RealmResults<T>
        if (autoUpdate && results != null && results.isValid) {
            results.addChangeListener(listener)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        val results = adapterData as? RealmResults<T>
        if (autoUpdate && results != null && results.isValid) {
            results.removeChangeListener(listener)
        }
    }

    /**
     * Adds the row's key (the view's emoticon tag) to the favourites, or removes it when it is
     * already there, then rebinds the row (position tag) so its star follows.
     */
    fun toggleFavourite(view: View) {
        // A view without an emoticon tag, or a missing activity or store, ends the toggle without
        // any change.
        val emoticon = view.getTag(R.string.adapter_emoticon)?.toString() ?: return
        val favourites = activity?.viewModel?.favoritesStore ?: return
        // Only an Int tag counts as a position; any other type becomes null and leads to a full
        // refresh.
        val position = view.getTag(R.string.adapter_position) as? Int
        val refresh: (Boolean) -> Unit = { done ->
            if (done) {
                // Nothing redraws unless the store reports success; position 2 of 10 rebinds one
                // row, while a null or out-of-range position, such as 12, redraws all.
                if (position != null && position in 0 until itemCount) notifyItemChanged(position) else notifyDataSetChanged()
            }
        }
        if (favourites.isAbsent(emoticon)) {
            favourites.saveEmoticonTimestamp(emoticon, System.currentTimeMillis(), refresh)
        } else {
            favourites.removeByEmoticon(emoticon, refresh)
        }
    }

    /** Copy and delete-all are open to every row; nothing in the app narrows them. */
    class Permissions {
        fun canCopy(): Boolean = true

        fun canDeleteAll(): Boolean = true
    }
}
