/*
 * Each bind writes two view tags, the emoticon text on the key and the position string on the
 * delete icon, and attaches this adapter as the shared click and long-click listener for both. The
 * handlers dispatch on view id and read those tags back, so a tap acts on whatever the row was
 * last bound with. Copy and delete-all check the inherited permissions, while removal and the
 * clear-all dialog are handed to the activity and its view model's copypasta store.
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
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ViewUtils
import app.analytics.AnalyticsTracker.trackEventWithParams
import app.emotes.realm.BaseListAdapter
import app.model.CopyPasta
import app.ui.BaseProActivity
import com.ralrovex.core.LeFacesApplication
import com.uberfables.ralrovex.keyboard.R
import io.realm.RealmResults
import io.realm.Sort

/**
 * Shows copy-pastas from a live Realm result. Tapping a key copies it, tapping delete removes it,
 * and long-pressing delete asks to clear all.
 */
class FavoritesCopyPastaAdapter(private val list: RealmResults<CopyPasta>, private val activity: BaseProActivity) :
    BaseListAdapter<CopyPasta, FavoritesCopyPastaAdapter.CopyPastaViewHolder>(list, true, true), View.OnClickListener, View.OnLongClickListener {
    /**
     * Looked up once from the application context and reused for every copy.
     */
    private val clipboard = activity.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun onBindViewHolder(viewHolder: CopyPastaViewHolder, position: Int) {
        // When the entry at this position is absent, the key shows the onNoEmoteFound string and
        // its tag holds the position instead, so at position 3 a tap copies the text "3".
        val item = list[position]
        item?.run {
            viewHolder.setKeyText(storedEmoticon)
            viewHolder.setEmoticonTag(storedEmoticon)
        } ?: run {
            viewHolder.setKeyText(viewHolder.keyView.context.getString(R.string.onNoEmoteFound))
            viewHolder.setEmoticonTag(position.toString())
        }

        // The position is stored as a string and parsed back to Int when delete is tapped.
        viewHolder.setPositionTag(position.toString())
        // Listeners are reattached on every bind, and since one adapter serves all rows, the
        // handlers tell key from delete only by view id.
        viewHolder.keyView.setOnClickListener(this)
        viewHolder.deleteView.setOnClickListener(this)
        viewHolder.deleteView.setOnLongClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CopyPastaViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_favourites_item, parent, false)
        return CopyPastaViewHolder(itemView)
    }

    override fun onClick(view: View) {
        // Feedback is given for every click before the id check, even for a view that matches
        // neither branch.
        activity.giveTapFeedback()

        when (view.id) {
            R.id.keys -> {
                // Without copy permission, a tap only gives the tap feedback.
                if (permissions.canCopy()) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("le_face_emoticon",
                        view.getTag(R.string.adapter_emoticon).toString()))
                    trackEventWithParams("copied_to_clipboard", "copypastas", null, null)

                    ViewUtils.showShortToast(view.context,
                        "${view.getTag(R.string.adapter_emoticon)} copied to clipboard!")
                }
            }
            // The tag string is parsed back to an Int, so "2" passes 2 to removeAt; a tag that is
            // not a number throws NumberFormatException.
            R.id.iv_delete -> {
                // the removal result is not needed here
                activity.viewModel.copypastaStore.removeAt(view.getTag(R.string.adapter_position).toString().toInt()) { }
            }
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Haptic feedback is switched off on the pressed view before handling.
        view.isHapticFeedbackEnabled = false

        // Only the delete icon has a long-press action; other views still lose haptic feedback
        // above and are consumed below.
        if (view.id == R.id.iv_delete) {
            if (permissions.canDeleteAll()) {
                activity.giveTapFeedback()
                activity.showDeleteKeysDialog()
            } else {
                ViewUtils.showLongToast(view.context, LeFacesApplication.instance
                    .getString(R.string.long_press_delete_button_delete_all_keys))
            }
        }

        // Every long-press is consumed, including those on views other than delete.
        return true
    }

    class CopyPastaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are found once per holder and reused on every bind.
         */
        val keyView: TextView = itemView.findViewById(R.id.keys)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)

        fun setEmoticonTag(emoticon: String?) {
            keyView.setTag(R.string.adapter_emoticon, emoticon)
        }

        fun setKeyText(emoticon: String?) {
            keyView.text = emoticon
        }

        fun setPositionTag(position: String) {
            deleteView.setTag(R.string.adapter_position, position)
        }
    }

    override fun getItemCount() = list.size

    /**
     * The position indexes a fresh timestamp-descending query, not the list itself. It matches
     * only when the list has that order. A missing entry gives id 0.
     */
    override fun getItemId(position: Int): Long {
        // For a list of three rows, position 0 gives the newest row's storedTimestamp and position
        // 2 the oldest's.
        return list.where().sort("timestamp", Sort.DESCENDING)
            .findAll()[position]?.storedTimestamp ?: 0
    }
}
