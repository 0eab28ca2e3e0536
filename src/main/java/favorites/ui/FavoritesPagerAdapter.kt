/*
 * Supplies the two pages of the favourites screen: one lists favourite emoticons through
 * FavoritesEmoteAdapter, and the other lists copypastas through FavoritesCopyPastaAdapter. Each
 * page is inflated into a RecyclerView when the pager asks for it. Both list adapters are created
 * by the caller and reused on every instantiation, while each page gets a new layout manager and a
 * ClickableItemAnimator. Each page's empty-state card is set from the activity's Realm result
 * counts and then kept in step by a change listener on those results, and the same counts appear
 * in the page titles. The copypasta page also has a restore button that opens the activity's reset
 * dialog.
 */
package favorites.ui

import adapter.FavoritesCopyPastaAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.viewpager.widget.PagerAdapter
import app.analytics.ViewUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralrovex.features.favorites.FavoritesActivity
import com.uberfables.ralrovex.keyboard.R
import io.realm.RealmResults

class FavoritesPagerAdapter(
    favoritesActivity: FavoritesActivity,
    editorCopypastaAdapter: FavoritesCopyPastaAdapter,
    favoritesEditorAdapter: FavoritesEmoteAdapter
) : PagerAdapter() {

    private val activity: FavoritesActivity = favoritesActivity
    private val copypastaAdapter: FavoritesCopyPastaAdapter = editorCopypastaAdapter
    private val favoritesAdapter: FavoritesEmoteAdapter = favoritesEditorAdapter

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(activity)
        // A new LinearLayoutManager is created on each call because a layout manager can only be
        // attached to one RecyclerView at a time.
        val layoutManager = LinearLayoutManager(activity)

        when (position) {

            // Both page layouts use the ids rv_keyboard_editor, cv_noEmoticonsMessage and
            // empty_lefavs, so the lookups here match those in the other branches.
            0 -> {
                val layout =
                    inflater.inflate(
                        R.layout.editor_favorites_emotes,
                        container,
                        false
                    ) as ViewGroup

                val keysList =
                    layout.findViewById<RecyclerView>(R.id.rv_keyboard_editor)
                val emptyCard =
                    layout.findViewById<MaterialCardView>(R.id.cv_noEmoticonsMessage)
                val emptyText =
                    layout.findViewById<TextView>(R.id.empty_lefavs)

                keysList.adapter = favoritesAdapter
                keysList.layoutManager = layoutManager

                setClickableItemAnimator(keysList)
                updateEmptyState(emptyCard, emptyText, position)

                // The page is added to the container and also returned as its key object, which
                // isViewFromObject compares by identity and destroyItem casts back to a View.
                container.addView(layout)
                return layout
            }

            1 -> {
                val layout =
                    inflater.inflate(
                        R.layout.layout_favorites_copypasta_list,
                        container,
                        false
                    ) as ViewGroup

                val copyPastaList =
                    layout.findViewById<RecyclerView>(R.id.rv_keyboard_editor)
                val emptyCard =
                    layout.findViewById<MaterialCardView>(R.id.cv_noEmoticonsMessage)
                val restoreButton =
                    layout.findViewById<FloatingActionButton>(R.id.fab_restore_on_empty)
                val emptyText =
                    layout.findViewById<TextView>(R.id.empty_lefavs)

                copyPastaList.adapter = copypastaAdapter
                copyPastaList.layoutManager = layoutManager

                setClickableItemAnimator(copyPastaList)
                // Only this page has a restore button; its click goes through onRestoreClicked to
                // the activity's reset dialog.
                bindRestoreButton(restoreButton)
                updateEmptyState(emptyCard, emptyText, position)

                container.addView(layout)
                return layout
            }

            else -> {
                // Builds the same emoticon page as position 0; with getCount fixed at 2, the pager
                // only requests positions 0 and 1.
                val layout =
                    inflater.inflate(
                        R.layout.editor_favorites_emotes,
                        container,
                        false
                    ) as ViewGroup

                val keysList =
                    layout.findViewById<RecyclerView>(R.id.rv_keyboard_editor)
                val emptyCard =
                    layout.findViewById<MaterialCardView>(R.id.cv_noEmoticonsMessage)
                val emptyText =
                    layout.findViewById<TextView>(R.id.empty_lefavs)

                keysList.adapter = favoritesAdapter
                keysList.layoutManager = layoutManager

                setClickableItemAnimator(keysList)
                updateEmptyState(emptyCard, emptyText, position)

                container.addView(layout)
                return layout
            }
        }
    }

    private fun bindRestoreButton(button: FloatingActionButton) {
        button.setOnClickListener {
            onRestoreClicked()
        }
    }

    private fun onRestoreClicked() {
        activity.showResetDialog()
    }

    private fun setClickableItemAnimator(recyclerView: RecyclerView) {
        recyclerView.itemAnimator = ClickableItemAnimator(recyclerView)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The cast holds because every object returned by instantiateItem is the inflated layout
        // itself.
        container.removeView(item as View)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): String {
        return when (position) {
            // Counts are read each time a title is requested, so with three favourites the title
            // is the le_favorites string followed by " (3)". Any position other than 0 or 1 gets a
            // fixed string.
            0 -> activity.getString(R.string.le_favorites) + " (" + activity.favoriteResults.size + ")"
            1 -> activity.getString(R.string.copypastas) + " (" + activity.copyPastaResults.size + ")"
            else -> "LE FAVORITES"
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Used for page 0. An empty result sets the long-press hint text and shows the card, and any
     * entries hide it: a size of 0 shows the card, while 2 hides it.
     */
    private fun refreshKeysEmptyMessage(
        emptyText: TextView,
        emptyCard: MaterialCardView,
        results: RealmResults<*>
    ) {
        // we should hava also in mind that keys amount can be changed
        if (results.size < 1) {
            emptyText.text =
                emptyText.context.getString(R.string.long_press_key_on_keyboard)
            ViewUtils.show(emptyCard)
        } else {
            ViewUtils.hide(emptyCard)
        }
    }

    /**
     * Copypasta counterpart of refreshKeysEmptyMessage; it toggles the card but leaves the empty
     * text as the layout defines it.
     */
    private fun refreshEmptyMessage(
        emptyCard: MaterialCardView,
        results: RealmResults<*>
    ) {
        // we should hava also in mind that keys amount can be changed
        if (results.size < 1) {
            ViewUtils.show(emptyCard)
        } else {
            ViewUtils.hide(emptyCard)
        }
    }

    private fun updateEmptyState(
        emptyCard: MaterialCardView,
        emptyText: TextView,
        position: Int
    ) {
        // we should hava also in mind that keys amount can be changed
        when (position) {
            0 -> {
                if (activity.favoriteResults.size < 1) {
                    emptyText.text =
                        emptyText.context.getString(R.string.long_press_key_on_keyboard)
                    ViewUtils.show(emptyCard)
                } else {
                    ViewUtils.hide(emptyCard)
                }
                activity.favoriteResults
                    .addChangeListener { results ->
                        refreshKeysEmptyMessage(
                            emptyText,
                            emptyCard,
                            results
                        )
                    }
            }

            1 -> {
                if (activity.copyPastaResults.size < 1) {
                    ViewUtils.show(emptyCard)
                } else {
                    ViewUtils.hide(emptyCard)
                }
                activity.copyPastaResults
                    .addChangeListener { results -> refreshEmptyMessage(emptyCard, results) }
            }
        }
    }

    /**
     * The list is made clickable after super.onRemoveFinished and not clickable after
     * super.onRemoveStarting.
     */
    class ClickableItemAnimator(private val recyclerView: RecyclerView) : DefaultItemAnimator() {

        override fun onRemoveFinished(item: RecyclerView.ViewHolder?) {
            super.onRemoveFinished(item)
            recyclerView.isClickable = true
        }

        override fun onRemoveStarting(item: RecyclerView.ViewHolder?) {
            super.onRemoveStarting(item)
            recyclerView.isClickable = false
        }
    }
}
