/*
 * Binds a Realm list of LabeledEntity rows for the editor screen, showing each emoticon with
 * favourite and delete icons. onBindViewHolder fills the text, stores the emoticon and the
 * position as view tags, tints the favourite icon from a favourites-store count, and makes the
 * adapter itself the click and long-click listener. The click handlers read those tags back to
 * copy the emoticon, toggle the favourite or ask the activity to remove the row, so every handler
 * depends on tags set during binding.
 */
package adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ViewUtils
import app.analytics.AnalyticsTracker.trackEventWithParams
import app.emotes.realm.BaseListAdapter
import app.model.LabeledEntity
import com.google.android.material.card.MaterialCardView
import com.ralrovex.core.LeFacesApplication
import com.ralrovex.features.editor.EditorActivity
import com.uberfables.ralrovex.keyboard.R
import io.realm.OrderedRealmCollection
import io.realm.RealmResults

/**
 * The Realm results are cast from RealmResults<T> to OrderedRealmCollection<LabeledEntity> to fit
 * the base class, which is why unchecked-cast warnings are suppressed; the original typed list is
 * kept for reads by position.
 */
@Suppress("UNCHECKED_CAST")
class EditorAdapter<T : LabeledEntity>(private val list: RealmResults<T>, private val activity: EditorActivity,
                                          private val categoryId: Int):
    BaseListAdapter<LabeledEntity, EditorAdapter.EditorViewHolder>(list as OrderedRealmCollection<LabeledEntity>, true, true), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Taken from the application context and reused for every copy click.
     */
    private val clipboard = activity.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private val inflater = LayoutInflater.from(activity)

    init {
        bindActivity(activity)
    }

    /**
     * A null item shows the not-found string and uses the position number as its emoticon tag, so
     * a copy click on it yields that number as text.
     */
    override fun onBindViewHolder(viewHolder: EditorViewHolder, position: Int) {
        val item = list[position]
        item?.run {
            viewHolder.setKeyText(emoticon)
            viewHolder.setEmoticonTags(emoticon)
        } ?: run {
            viewHolder.setKeyText(viewHolder.keyView.context.getString(R.string.onNoEmoteFound))
            viewHolder.setEmoticonTags(position.toString())
        }

        item?.run {
            // A Realm instance is opened on every bind and closed by use, so each bind costs one
            // favourites count query.
            val store = activity.viewModel.favoritesStore

            store.getRealm().use {
                val count = store.createQuery(it).equalTo("emoticon", emoticon).count()

                // Zero matches paints the icon white; any match, even duplicates, paints it
                // primaryDarkColor.
                if (count == 0L) {
                    viewHolder.favView.setColorFilter(ContextCompat.getColor(activity, android.R.color.white))
                } else {
                    viewHolder.favView.setColorFilter(ContextCompat.getColor(activity, R.color.primaryDarkColor))
                }
            }
        }

        // Stored as a String and parsed back with toInt in onClick, so it has to stay a decimal
        // integer.
        viewHolder.setPositionTag(position.toString())
        viewHolder.deleteView.setOnClickListener(this)
        viewHolder.deleteView.setOnLongClickListener(this)
        viewHolder.keyView.setOnLongClickListener(this)
        viewHolder.keyView.setOnClickListener(this)
        viewHolder.favView.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorViewHolder {
        val itemView = inflater.inflate(R.layout.layout_editor_key_item, parent, false)
        return EditorViewHolder(itemView)
    }

    override fun onClick(view: View) {
        // Tap feedback runs before the id check, so it happens for any clicked view, including ids
        // with no branch.
        activity.giveTapFeedback()

        when (view.id) {
            R.id.keys -> {
                // Copying only happens when permissions.canCopy() allows it; otherwise the tap
                // gives feedback and nothing else.
                if (permissions.canCopy()) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("le_face_emoticon",
                        view.getTag(R.string.adapter_emoticon).toString()))
                    trackEventWithParams("copied_to_clipboard", "editor", null, null)

                    // The toast text is the emoticon followed directly by the copied-to-clipboard
                    // string, with no separator added here.
                    ViewUtils.showShortToast(view.context,
                        "${view.getTag(R.string.adapter_emoticon)}" + LeFacesApplication.instance
                            .getString(R.string.copied_to_clipboard))
                }
            }
            R.id.iv_fav -> {
                trackEventWithParams("favorited", "editor", null, null)

                toggleFavourite(view)
            }

            // The position string is parsed back to Int and passed together with the adapter's
            // categoryId.
            R.id.iv_delete -> activity.removeEmoteAt(view.getTag(R.string.adapter_position).toString()
                .toInt(), categoryId)
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Haptic feedback is turned off on whichever view was long-pressed, even when the press is
        // not handled.
        view.isHapticFeedbackEnabled = false

        // Only the delete icon consumes a long press. Keys return false, so the press stays
        // unconsumed and the view's normal handling continues.
        if (view.id == R.id.iv_delete) {
            if (permissions.canDeleteAll()) {
                activity.giveTapFeedback()
                activity.showDeleteAllDialog()
            } else {
                // Without delete-all permission, the long press still returns true and shows a
                // hint toast instead of the dialog.
                ViewUtils.showLongToast(view.context,
                    LeFacesApplication.instance
                        .getString(R.string.long_press_delete_button_delete_all_keys))
            }

            return true
        }

        return false
    }

    override fun getItemCount() = list.size

    /**
     * The item id is the entity's timestamp. A null item gives 0.
     */
    override fun getItemId(position: Int): Long {
        val item = list[position]
        return item?.timestamp ?: 0
    }

    class EditorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val keyView: TextView = itemView.findViewById(R.id.keys)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)
        val favView: ImageView = itemView.findViewById(R.id.iv_fav)
        val cardView: MaterialCardView = itemView.findViewById(R.id.cv_editor_row)

        fun setEmoticonTags(emoticon: String?) {
            keyView.setTag(R.string.adapter_emoticon, emoticon)
            favView.setTag(R.string.adapter_emoticon, emoticon)
            // This records adapterPosition as an Int, unlike the String position tag that
            // setPositionTag puts on the delete icon.
            favView.setTag(R.string.adapter_position, adapterPosition)
        }

        fun setKeyText(emoticon: String?) {
            keyView.text = emoticon
        }

        fun setPositionTag(position: String) {
            deleteView.setTag(R.string.adapter_position, position)
        }
    }
}
