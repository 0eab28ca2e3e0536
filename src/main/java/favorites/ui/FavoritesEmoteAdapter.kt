/*
 * Binds the favourite emoticons held in a Realm result list to rows that each show an emoticon and
 * a delete button. The adapter is itself the click and long-click listener for every row. It finds
 * its data through view tags written in onBindViewHolder: the emoticon text goes on the keys label
 * and the position string goes on the delete button. Tapping the label copies that text to the
 * clipboard, and tapping delete removes the entry at the stored position through the activity's
 * view model. A long press on delete either opens the delete-all dialog or shows a toast
 * explaining it.
 */
package favorites.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.ViewUtils
import app.emotes.realm.BaseListAdapter
import app.model.FavoriteEmote
import app.ui.BaseProActivity
import com.ralrovex.core.LeFacesApplication
import com.uberfables.ralrovex.keyboard.R
import io.realm.RealmResults

class FavoritesEmoteAdapter(
    list: RealmResults<FavoriteEmote>,
    context: BaseProActivity
) : BaseListAdapter<FavoriteEmote, FavoritesEmoteAdapter.EmoteViewHolder>(list, true, true), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Kept as a field because getItemId and getItemCount index directly into these live Realm
     * results.
     */
    private val items: RealmResults<FavoriteEmote> = list
    private val hostActivity: BaseProActivity = context

    private val layoutInflater: LayoutInflater = LayoutInflater.from(hostActivity)

    private val clipboard: ClipboardManager =
        hostActivity.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmoteViewHolder {
        val itemView = layoutInflater.inflate(R.layout.layout_favourites_item, parent, false)
        return EmoteViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: EmoteViewHolder, position: Int) {

        // When the Realm entry at this position is null, the row shows the onNoEmoteFound string
        // and the emoticon tag is set to the position instead, so copying row 3 would put "3" on
        // the clipboard.
        items[position]?.let {
            holder.setEmoticonText(it.storedEmoticon)
            holder.setEmoticonTag(it.storedEmoticon)
        } ?: run {
            holder.setEmoticonText(holder.keysView.context.getString(R.string.onNoEmoteFound))
            holder.setEmoticonTag(position.toString())
        }

        // The delete click reads this string back and parses it to an Int, so it must stay a plain
        // decimal position.
        holder.setPositionTag(position.toString())

        holder.deleteButton.setOnClickListener(this)
        holder.keysView.setOnClickListener(this)
        holder.keysView.isSelected = true

        holder.deleteButton.setOnLongClickListener(this)
    }

    private val removedCallback = { isDeleted: Boolean ->
        // do nothing here
        Unit
    }

    override fun onClick(view: View) {
        hostActivity.giveTapFeedback()
        when (view.id) {
            // Nothing is copied, tracked or toasted unless permissions.canCopy() returns true. The
            // copied text and the toast both come from the emoticon tag, not from the label, whose
            // text went through HTML parsing.
            R.id.keys -> if (permissions.canCopy()) {
                clipboard.setPrimaryClip(
                    ClipData.newPlainText(
                        "le_face_emoticon",
                        view.getTag(R.string.adapter_emoticon).toString()
                    )
                )
                AnalyticsTracker.trackEventWithParams(
                    "copied_to_clipboard",
                    "favorites", null, null
                )
                ViewUtils.showShortToast(
                    view.context,
                    "${view.getTag(R.string.adapter_emoticon)} copied to clipboard!"
                )
            }

            // removeAt receives the position captured at bind time, together with removedCallback,
            // which ignores the result.
            R.id.iv_delete ->
                hostActivity.viewModel.favoritesStore
                    .removeAt(view.getTag(R.string.adapter_position).toString().toInt(), removedCallback)
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Haptics are switched off on the view, so the only feedback is giveTapFeedback, and it is
        // given only when delete-all is allowed.
        view.isHapticFeedbackEnabled = false
        when (view.id) {
            R.id.iv_delete -> {
                if (permissions.canDeleteAll()) {
                    hostActivity.giveTapFeedback()
                    hostActivity.showDeleteKeysDialog()
                } else ViewUtils.showLongToast(
                    view.context, LeFacesApplication.appContext()
                        .getString(R.string.long_press_delete_button_delete_all_keys)
                )
            }
        }
        // Returning true marks the long press as handled, so the delete button's click does not
        // also fire afterwards.
        return true
    }

    override fun getItemId(position: Int): Long {
        // Ids come from storedTimestamp; items that are missing all share id 0.
        return items[position]?.storedTimestamp ?: 0L
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class EmoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val keysView: TextView = itemView.findViewById(R.id.keys)
        val deleteButton: ImageView = itemView.findViewById(R.id.iv_delete)

        fun setEmoticonTag(string: String?) {
            keysView.setTag(R.string.adapter_emoticon, string)
        }

        fun setPositionTag(position: String) {
            deleteButton.setTag(R.string.adapter_position, position)
        }

        fun setEmoticonText(string: String?) {
            // The label is parsed as HTML, so markup in storedEmoticon is rendered rather than shown
            // literally.
            keysView.text = Html.fromHtml(string)
        }
    }
}
