/*
 * An Android screen for editing the keyboard's emote categories, numbered 0 to 25. Each category
 * has its own store, its own live Realm query and its own EditorAdapter, and ViewPager page
 * positions map to categories through headingsList. onCreate loads the headings and query results,
 * builds the dialogs, adapters, pager and tabs, and then registers change listeners. Each listener
 * refreshes its adapter and retitles the current tab with a key count. The floating buttons open
 * the add, rename and move actions, and the dialogs they open write through the view model's
 * stores. Two fields are shared by most methods: currentCategoryId, the heading identifier that
 * every per-category `when` dispatches on, and currentTabIndex, the page position used to look up
 * headings. onPageSelected keeps both of them current.
 */
package com.ralrovex.features.editor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.ralrovex.features.appfeatures.AppFeaturesActivity
import com.ralrovex.features.backup.BackupActivity
import com.ralrovex.features.changelog.ChangelogActivity
import com.ralrovex.features.faq.FAQActivity
import com.ralrovex.features.favorites.FavoritesActivity
import com.ralrovex.features.home.HomePageActivity
import com.ralrovex.features.settings.SettingsActivity
import com.uberfables.ralrovex.keyboard.R
import io.realm.RealmResults
import app.model.FlipOffEmote
import app.model.AngerEmote
import app.model.GlassesEmote
import app.model.ShrugEmote
import app.model.SadEmote
import app.model.JoyEmote
import app.model.DongersEmote
import app.model.LennyEmote
import app.model.LoveEmote
import app.model.Extra10Emote
import app.model.PeaceEmote
import app.model.RaiseArmsEmote
import app.model.RespectEmote
import app.model.SleepEmote
import app.model.SmugEmote
import app.model.ThumbsUpEmote
import app.model.Extra1Emote
import app.model.Extra2Emote
import app.model.Extra3Emote
import app.model.Extra4Emote
import app.model.Extra5Emote
import app.model.Extra6Emote
import app.model.Extra7Emote
import app.model.Extra8Emote
import app.model.Extra9Emote
import app.model.WhatEmote
import app.model.Heading
import app.analytics.AnalyticsTracker
import app.analytics.ViewUtils
import app.ui.BaseProActivity
import adapter.EditorAdapter
import adapter.EditorKeyboardAdapter
import org.greenrobot.eventbus.EventBus
import app.binding.EditorBinding

/**
 * The activity itself implements the pager, click, tab and long-click listener interfaces, so
 * attachListeners can register `this` with every view. The callbacks it does not need have empty
 * bodies at the end of the class.
 */
class EditorActivity : BaseProActivity(), ViewPager.OnPageChangeListener, View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {

    /**
     * Created in onCreate before anything else. It supplies the content view and the main options
     * button whose clicks toggle the three mini buttons.
     */
    private lateinit var mBinding: EditorBinding

    /**
     * A live query from queryHeadings(true). Its change listener in observeResults swaps it in as
     * headingsList, so edits to headings reach the titles without a reload.
     */
    lateinit var headingsResults: RealmResults<Heading>
    /**
     * Indexed by page position. Each element's identifier is the category id that the `when`
     * blocks dispatch on. It is assigned in loadEmotes and reloadHeadings from the raw headings
     * resource, and replaced by headingsResults whenever that query changes.
     */
    lateinit var headingsList: List<Heading>

    /**
     * One query result per category, in category id order 0 to 25. All are assigned in loadEmotes,
     * which must run before setupAdapters and observeResults read these lateinit fields.
     */
    lateinit var joyResults: RealmResults<JoyEmote>
    lateinit var flipOffResults: RealmResults<FlipOffEmote>
    lateinit var shrugResults: RealmResults<ShrugEmote>
    lateinit var lennyResults: RealmResults<LennyEmote>
    lateinit var glassesResults: RealmResults<GlassesEmote>
    lateinit var dongersResults: RealmResults<DongersEmote>
    lateinit var sadResults: RealmResults<SadEmote>
    lateinit var raiseArmsResults: RealmResults<RaiseArmsEmote>
    lateinit var angerResults: RealmResults<AngerEmote>
    lateinit var peaceResults: RealmResults<PeaceEmote>
    lateinit var thumbsUpResults: RealmResults<ThumbsUpEmote>
    lateinit var respectResults: RealmResults<RespectEmote>
    lateinit var smugResults: RealmResults<SmugEmote>
    lateinit var loveResults: RealmResults<LoveEmote>
    lateinit var sleepResults: RealmResults<SleepEmote>
    lateinit var whatResults: RealmResults<WhatEmote>
    lateinit var extra1Results: RealmResults<Extra1Emote>
    lateinit var extra2Results: RealmResults<Extra2Emote>
    lateinit var extra3Results: RealmResults<Extra3Emote>
    lateinit var extra4Results: RealmResults<Extra4Emote>
    lateinit var extra5Results: RealmResults<Extra5Emote>
    lateinit var extra6Results: RealmResults<Extra6Emote>
    lateinit var extra7Results: RealmResults<Extra7Emote>
    lateinit var extra8Results: RealmResults<Extra8Emote>
    lateinit var extra9Results: RealmResults<Extra9Emote>
    lateinit var extra10Results: RealmResults<Extra10Emote>

    /**
     * One adapter per category, built in setupAdapters with the matching result set and category
     * id. getAdapterForCategory maps an id back to its adapter.
     */
    lateinit var joyEditorEmotesAdapter: EditorAdapter<JoyEmote>
    lateinit var flipOffEditorEmotesAdapter: EditorAdapter<FlipOffEmote>
    lateinit var shrugEditorEmotesAdapter: EditorAdapter<ShrugEmote>
    lateinit var lennyEmotesAdapter: EditorAdapter<LennyEmote>
    lateinit var glassesEmotesAdapter: EditorAdapter<GlassesEmote>
    lateinit var dongersEmotesAdapter: EditorAdapter<DongersEmote>
    lateinit var sadEmotesAdapter: EditorAdapter<SadEmote>
    lateinit var raiseArmsEmotesAdapter: EditorAdapter<RaiseArmsEmote>
    lateinit var angerEmotesAdapter: EditorAdapter<AngerEmote>
    lateinit var peaceEmotesAdapter: EditorAdapter<PeaceEmote>
    lateinit var thumbsUpEmotesAdapter: EditorAdapter<ThumbsUpEmote>
    lateinit var respectEmotesAdapter: EditorAdapter<RespectEmote>
    lateinit var smugEditorEmotesAdapter: EditorAdapter<SmugEmote>
    lateinit var loveEditorEmotesAdapter: EditorAdapter<LoveEmote>
    lateinit var sleepEditorEmotesAdapter: EditorAdapter<SleepEmote>
    lateinit var whatEditorEmotesAdapter: EditorAdapter<WhatEmote>
    lateinit var extra1EditorEmotesAdapter: EditorAdapter<Extra1Emote>
    lateinit var extra2EditorEmotesAdapter: EditorAdapter<Extra2Emote>
    lateinit var extra3EditorEmotesAdapter: EditorAdapter<Extra3Emote>
    lateinit var extra4EditorEmotesAdapter: EditorAdapter<Extra4Emote>
    lateinit var extra5EditorEmotesAdapter: EditorAdapter<Extra5Emote>
    lateinit var extra6EditorEmotesAdapter: EditorAdapter<Extra6Emote>
    lateinit var extra7EditorEmotesAdapter: EditorAdapter<Extra7Emote>
    lateinit var extra8EditorEmotesAdapter: EditorAdapter<Extra8Emote>
    lateinit var extra9EditorEmotesAdapter: EditorAdapter<Extra9Emote>
    lateinit var extra10EditorEmotesAdapter: EditorAdapter<Extra10Emote>

    /**
     * These views come from the activity layout in bindViews. The rename and add inputs below come
     * from the dialog layouts instead.
     */
    private lateinit var viewPager: ViewPager
    private lateinit var fabAdd: FloatingActionButton
    private lateinit var fabEdit: FloatingActionButton
    private lateinit var fabMove: FloatingActionButton
    /**
     * Assigned inside buildAddDialog and buildRenameDialog from the inflated dialog views. Both
     * dialogs are built in bindViews, so any code that reads these inputs depends on bindViews
     * having run.
     */
    private lateinit var adderInput: EditText
    private lateinit var renameInput: EditText
    /**
     * Hint labels in the add and rename dialogs. The text watchers show them once the trimmed
     * input is longer than 10 characters.
     */
    private lateinit var textViewCharacterCountAdd: TextView
    private lateinit var textViewCharacterCountRename: TextView

    /**
     * Nullable, so dismiss calls in lifecycle methods are no-ops for a dialog that has not been
     * built yet. Add, rename and reset-keys dialogs are built in bindViews. The reset-category and
     * delete-all dialogs are built on first use.
     */
    private var addDialog: AlertDialog? = null
    private var renameDialog: AlertDialog? = null
    private var resetKeysDialog: AlertDialog? = null
    private var spareDialog: AlertDialog? = null
    private var resetCategoryDialog: AlertDialog? = null

    private lateinit var tabLayout: TabLayout
    private lateinit var editorHeadingsAdapter: EditorKeyboardAdapter
    private lateinit var progressBar: ProgressBar

    /**
     * Created on the main looper in onCreate. It runs the delayed tab scroll, and its pending
     * callbacks are removed in onDestroy.
     */
    private var handler: Handler? = null
    /**
     * True while the three mini buttons are shown. It is flipped only through ViewUtils.rotate in
     * onClick.
     */
    private var fabMenuOpen: Boolean = false

    /**
     * The identifier of the heading on the current page, not the page position. The add, reset,
     * delete and move actions dispatch on it, and only values 0 to 25 match a branch.
     */
    private var currentCategoryId: Int = 0
    /**
     * The page that scrollToTab selects. It is set from intent extras or, before a rename, from
     * the currently selected tab.
     */
    private var selectedPage: Int = 0
    /**
     * The page position of the open page. It indexes headingsList for dialog titles, the tab title
     * and the heading to rename.
     */
    private var currentTabIndex: Int = 0

    private var deleteAllDialog: AlertDialog? = null
    /**
     * Filled from the review flow request in onCreate, and left null when that request fails.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. Whatever the result
     * code, returning from the launched screen refreshes all 26 adapters.
     */
    private val intentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        refreshAllAdapters()
    }

    /**
     * Whitespace-only input is ignored, while non-empty input is passed on untrimmed. The scroll
     * is scheduled before selectedPage is set, which still works because scrollToTab reads
     * selectedPage only when it runs 500 ms later, after reloadHeadings has reset the pager. The
     * input is cleared and the dialog dismissed on every path.
     */
    private fun renameCategoryFromInput() {
        if (!TextUtils.isEmpty(renameInput.text.toString().trim { it <= ' ' })) {
            val newName = renameInput.text.toString()
            scheduleScrollToTab()
            selectedPage = tabLayout.selectedTabPosition
            // The heading renamed is the one at the page position, so the rename applies to the
            // page the user is looking at.
            renameCategory(newName, currentTabIndex)
        }
        renameInput.setText("")
        renameDialog?.dismiss()
    }

    /**
     * Needs the views from bindViews and the binding from onCreate. Haptic feedback on the edit
     * button is turned off, so its long press does not give the default vibration. Taps get their
     * feedback from giveTapFeedback in the click handlers.
     */
    private fun attachListeners() {
        tabLayout.addOnTabSelectedListener(this)
        mBinding.fabOptions.setOnClickListener(this)
        fabAdd.setOnClickListener(this)
        fabMove.setOnClickListener(this)
        fabEdit.setOnClickListener(this)
        fabEdit.setOnLongClickListener(this)
        fabEdit.isHapticFeedbackEnabled = false
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * The title is set before showing so it names the current heading. The dismiss listener is
     * replaced on each show and hides the soft keyboard using the input's window token.
     */
    private fun showAddDialog() {
        updateAddDialogTitle()
        addDialog?.show()
        adderInput.requestFocus()
        addDialog?.setOnDismissListener {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(adderInput.windowToken, 0)
        }
    }

    /**
     * Same steps as showAddDialog, for the rename input and dialog.
     */
    private fun showRenameDialog() {
        updateRenameDialogTitle()
        renameDialog?.show()
        renameInput.requestFocus()
        renameDialog?.setOnDismissListener {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(renameInput.windowToken, 0)
        }
    }

    /**
     * Built once on first use and reused after that. Showing is skipped while the activity is
     * finishing.
     */
    private fun showResetCategoryDialog() {
        if (resetCategoryDialog == null) {
            resetCategoryDialog = buildResetCategoryDialog()
        }
        if (!isFinishing) {
            resetCategoryDialog?.show()
        }
    }

    // Renaming the extra categories is a pro feature
    private fun onEditFabClicked() {
        giveTapFeedback()
        // Ids 16 to 25 are the extra categories, and only those are gated on pro status. Ids 0 to
        // 15 always open the rename dialog.
        if (currentCategoryId > 15) {
            if (getProManager().getProStatus()) {
                showRenameDialog()
            } else {
                ViewUtils.showLongToast(this, getString(R.string.extra_categories_only_pro))
            }
        } else {
            showRenameDialog()
        }
    }

    // Renames the heading at the given index unless another heading already uses the name
    private fun renameCategory(newName: String, index: Int) {
        // `use` closes the opened realm when the block ends, including when the query throws.
        getViewModel().emoteIndex.openRealm().use { realm ->
            if (headingsList[index].name != newName
                    && getViewModel().emoteIndex.buildQuery(realm).equalTo("name", newName).count() == 0L) {
                // The update reports through a callback with a success flag instead of a return
                // value. The page is rebuilt only when it reports true.
                getViewModel().emoteIndex.updateHeading(index, newName) { renamed ->
                    if (renamed) {
                        reloadHeadings()
                    } else {
                        ViewUtils.showShortToast(this, getString(R.string.category_rename_did_not_work))
                    }
                }
            } else {
                ViewUtils.showShortToast(this, newName + " " + resources.getString(R.string.same_name))
            }
        }
    }

    private fun updateAddDialogTitle() {
        // Only indexes 0 to 25 set a title, and any other index leaves the previous title in
        // place. With page 0 headed Joy the title becomes "ADD A KEY TO 'Joy'".
        when (currentTabIndex) {
            in 0..25 -> addDialog?.setTitle("ADD A KEY TO '" + headingsList[currentTabIndex].name + "'")
        }
    }

    /**
     * Runs before every show of the delete-all dialog. The heading name is passed as the format
     * argument of the delete_all_keys string.
     */
    private fun updateDeleteAllDialogTitle() {
        // The heading here is looked up by page position, as in the other dialog titles.
        deleteAllDialog?.setTitle(resources.getString(R.string.delete_all_keys, headingsList[currentTabIndex].name))
    }

    /**
     * Every change listener calls this, so it is also where the progress bar shown by
     * resetCategory is hidden once the store change arrives. The finishing check avoids touching
     * tabs while the activity is closing.
     */
    private fun updateTabTitle(position: Int) {
        if (progressBar.visibility == View.VISIBLE) {
            ViewUtils.hide(progressBar)
        }
        if (!isFinishing) {
            // The tab named here is `position`, and the count in brackets is for that heading's
            // category. For example, a heading named Joy holding 12 keys shows as "Joy
            // (12)".
            tabLayout.getTabAt(position)?.setText(headingsList[position].name + " (" + getCategoryItemCount(headingsList[position].identifier) + ")")
        }
    }

    /**
     * Not cancelable, so the back key and outside taps do not close it and only the two buttons
     * do. Confirming runs deleteAllKeys on the current category. The static title is overwritten
     * by updateDeleteAllDialogTitle before each show.
     */
    private fun createDeleteKeysDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
        builder.setView(LayoutInflater.from(this).inflate(R.layout.alert_delete_all_keys, null))
        builder.setTitle(R.string.delete_all_keys)
        builder.setCancelable(false)
        builder.setPositiveButton("YES") { _, _ -> deleteAllKeys()
        }
        builder.setNegativeButton("Noooo!") { di, _ -> di.cancel()
        }
        return builder.create()
    }

    /**
     * Same range rule as the add title. With page 2 headed Shrug the title becomes "RENAME
     * 'Shrug'".
     */
    private fun updateRenameDialogTitle() {
        when (currentTabIndex) {
            in 0..25 -> renameDialog?.setTitle("RENAME '" + headingsList[currentTabIndex].name + "'")
        }
    }

    // Refills the current category with the stock emotes
    private fun resetCategory() {
        ViewUtils.show(progressBar)
        // The id dispatched on comes from the heading identifier, so a renamed or reordered
        // heading still resets the store that backs it.
        when (currentCategoryId) {
            0 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Joy", "editor", null)
                getViewModel().loadJoyEmotes()
            }
            1 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Negative", "editor", null)
                getViewModel().loadFlipoffEmotes()
            }
            2 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Shrug", "editor", null)
                getViewModel().loadShrugEmotes()
            }
            3 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Lenny", "editor", null)
                getViewModel().loadLennyEmotes()
            }
            4 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Glasses", "editor", null)
                getViewModel().loadGlassesEmotes()
            }
            5 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Dongers", "editor", null)
                getViewModel().loadDongersEmotes()
            }
            6 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Sad", "editor", null)
                getViewModel().loadSadEmotes()
            }
            7 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Raise arms", "editor", null)
                getViewModel().loadRaiseArmsEmotes()
            }
            8 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Anger", "editor", null)
                getViewModel().loadAngerEmotes()
            }
            9 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Peace", "editor", null)
                getViewModel().loadPeaceEmotes()
            }
            10 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Thumbs up", "editor", null)
                getViewModel().loadThumbsUpEmotes()
            }
            11 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Respect", "editor", null)
                getViewModel().loadRespectEmotes()
            }
            12 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Smug", "editor", null)
                getViewModel().loadSmugEmotes()
            }
            13 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Love", "editor", null)
                getViewModel().loadLoveEmotes()
            }
            14 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Sleep", "editor", null)
                getViewModel().loadSleepEmotes()
            }
            15 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "What!", "editor", null)
                getViewModel().loadWhatEmotes()
            }
            // The extra categories have no stock emotes, so they are emptied
            16 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra1Store.clearAll {}
            }
            17 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra2Store.clearAll {}
            }
            18 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra3Store.clearAll {}
            }
            19 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra4Store.clearAll {}
            }
            20 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra5Store.clearAll {}
            }
            21 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra6Store.clearAll {}
            }
            22 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra7Store.clearAll {}
            }
            23 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra8Store.clearAll {}
            }
            24 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra9Store.clearAll {}
            }
            25 -> {
                AnalyticsTracker.trackEventWithParams("refilled", "Extra", "editor", null)
                getViewModel().extra10Store.clearAll {}
            }
        }
    }

    /**
     * The watcher is attached before textViewCharacterCountAdd is assigned. That is fine because
     * the lateinit field is read only inside the callback, after the dialog exists. The dialog is
     * not cancelable, so it closes only through Add, Cancel or the keyboard action.
     */
    private fun buildAddDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_alert_add_keys, null)
        adderInput = dialogView.findViewById(R.id.input)
        // Shows the character limit hint once the trimmed input exceeds 10 characters
        adderInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length limit only toggles a hint and nothing truncates the input. For
                // example, "  abcdefghijk " trims to 11 characters and shows the hint, while
                // exactly 10 characters hides it.
                if (s.toString().trim { it <= ' ' }.length > 10) {
                    ViewUtils.show(textViewCharacterCountAdd)
                    textViewCharacterCountAdd.text = getString(R.string.character_limit_add)
                } else {
                    ViewUtils.hide(textViewCharacterCountAdd)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        textViewCharacterCountAdd = dialogView.findViewById(R.id.tv_characterCount)
        builder.setView(dialogView)
        builder.setTitle(R.string.character_limit_add)
        builder.setCancelable(false)
        // addKeyFromInput clears the input and dismisses the dialog itself, so this button only
        // adds the analytics event after it.
        builder.setPositiveButton("Add") { _, _ ->
            addKeyFromInput()
            AnalyticsTracker.trackEvent("add_emote_yes", "editor")
        }
        // Cancel clears the typed text so the next opening starts empty.
        builder.setNegativeButton("Cancel") { di, _ ->
            di.cancel()
            adderInput.setText("")
            AnalyticsTracker.trackEvent("add_emote_no", "editor")
        }
        // Enter counts only on ACTION_DOWN, so a hardware Enter press adds once rather than once
        // for down and once for up. Returning true consumes every editor action, including ones
        // that do not add.
        adderInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                addKeyFromInput()
            }
            true
        }
        // Each time the input gains focus, the dialog window's soft input mode is set so the
        // keyboard stays shown.
        adderInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && addDialog?.window != null) {
                addDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        return builder.create()
    }

    /**
     * setupWithViewPager builds tabs from the pager adapter, so this must run after
     * setPagerAdapter. With autoRefresh true, the tabs are rebuilt when reloadHeadings assigns the
     * adapter again.
     */
    private fun configureTabLayout() {
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.setupWithViewPager(viewPager, true)
    }

    // Configure the entire Activity's action bar
    private fun configureActionBar() {
        try {
            if (supportActionBar != null) {
                supportActionBar?.title = getString(R.string.add_edit_copy)
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.elevation = 0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Jumps between the regular categories and the first extra category (tab 16)
    private fun onMoveFabClicked() {
        giveTapFeedback()
        // This searches by identifier rather than assuming position 16. If no heading has
        // identifier 16, indexOfFirst gives -1 and getTabAt(-1) returns null, so no tab is
        // selected.
        val extraTab = headingsList.indexOfFirst { it.identifier == 16 }
        when {
            // Any regular category, or any extra after the first, jumps to the tab of category 16
            // (extraTab). Only category 16 itself jumps back to tab 0.
            currentCategoryId < 16 -> {
                // Selecting the tab runs onTabSelected, which moves the pager. The pager's
                // onPageSelected then updates currentCategoryId and sets the arrow icon again.
                tabLayout.getTabAt(extraTab)?.select()
                tabLayout.isSmoothScrollingEnabled = true
                tabLayout.setScrollPosition(extraTab, 0f, true)
                fabMove.setImageResource(R.drawable.ic_left)
            }
            currentCategoryId > 16 -> {
                tabLayout.getTabAt(extraTab)?.select()
                tabLayout.isSmoothScrollingEnabled = true
                tabLayout.setScrollPosition(extraTab, 0f, true)
                fabMove.setImageResource(R.drawable.ic_left)
            }
            // For example, from category 3 the first branch selects the tab of category 16 and
            // shows a left arrow. Pressing again from category 16 selects tab 0 and shows a right
            // arrow.
            currentCategoryId == 16 -> {
                tabLayout.getTabAt(0)?.select()
                tabLayout.isSmoothScrollingEnabled = true
                tabLayout.setScrollPosition(0, 0f, true)
                fabMove.setImageResource(R.drawable.ic_right_arrow)
            }
        }
    }

    /**
     * Every adapter is notified, whichever category actually changed. It runs only when the screen
     * launched through intentLauncher returns.
     */
    private fun refreshAllAdapters() {
        joyEditorEmotesAdapter.notifyDataSetChanged()
        flipOffEditorEmotesAdapter.notifyDataSetChanged()
        shrugEditorEmotesAdapter.notifyDataSetChanged()
        lennyEmotesAdapter.notifyDataSetChanged()
        glassesEmotesAdapter.notifyDataSetChanged()
        dongersEmotesAdapter.notifyDataSetChanged()
        sadEmotesAdapter.notifyDataSetChanged()
        raiseArmsEmotesAdapter.notifyDataSetChanged()
        angerEmotesAdapter.notifyDataSetChanged()
        peaceEmotesAdapter.notifyDataSetChanged()
        thumbsUpEmotesAdapter.notifyDataSetChanged()
        respectEmotesAdapter.notifyDataSetChanged()
        smugEditorEmotesAdapter.notifyDataSetChanged()
        loveEditorEmotesAdapter.notifyDataSetChanged()
        sleepEditorEmotesAdapter.notifyDataSetChanged()
        whatEditorEmotesAdapter.notifyDataSetChanged()
        extra1EditorEmotesAdapter.notifyDataSetChanged()
        extra2EditorEmotesAdapter.notifyDataSetChanged()
        extra3EditorEmotesAdapter.notifyDataSetChanged()
        extra4EditorEmotesAdapter.notifyDataSetChanged()
        extra5EditorEmotesAdapter.notifyDataSetChanged()
        extra6EditorEmotesAdapter.notifyDataSetChanged()
        extra7EditorEmotesAdapter.notifyDataSetChanged()
        extra8EditorEmotesAdapter.notifyDataSetChanged()
        extra9EditorEmotesAdapter.notifyDataSetChanged()
        extra10EditorEmotesAdapter.notifyDataSetChanged()
    }

    /**
     * Same structure as buildAddDialog, but without setCancelable(false), so this dialog keeps the
     * default cancelable behaviour. The lateinit hint label is again assigned after the watcher
     * that reads it is attached.
     */
    private fun buildRenameDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_alert_rename_keys, null)
        renameInput = dialogView.findViewById(R.id.input)
        // Shows the character limit hint once the trimmed input exceeds 10 characters
        renameInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The same threshold as the add input. An 11-character trimmed name shows the
                // rename limit hint, and nothing shortens the name.
                if (s.toString().trim { it <= ' ' }.length > 10) {
                    ViewUtils.show(textViewCharacterCountRename)
                    textViewCharacterCountRename.text = getString(R.string.character_limit_rename)
                } else {
                    ViewUtils.hide(textViewCharacterCountRename)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        textViewCharacterCountRename = dialogView.findViewById(R.id.tv_characterCount)
        builder.setView(dialogView)
        builder.setTitle(R.string.character_limit_rename)
        builder.setPositiveButton("Rename") { _, _ ->
            renameCategoryFromInput()
            AnalyticsTracker.trackEvent("rename_category_yes", "editor")
        }
        builder.setNegativeButton("Cancel") { di, _ ->
            di.cancel()
            renameInput.setText("")
            AnalyticsTracker.trackEvent("rename_category_no", "editor")
        }
        // The keyboard action renames on Done or on the Enter key-down, and consumes every action.
        renameInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                renameCategoryFromInput()
            }
            true
        }
        renameInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && renameDialog?.window != null) {
                renameDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        return builder.create()
    }

    /**
     * A confirmation step in front of resetCategory. The category it acts on is whatever
     * currentCategoryId holds when Yes is pressed.
     */
    private fun buildResetKeysDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
        builder.setView(LayoutInflater.from(this).inflate(R.layout.alert_reset_keys, null))
        builder.setTitle(R.string.lbl_refill_with_stock_emotes)
        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            resetCategory()
            AnalyticsTracker.trackEvent("reset_yes", null)
        }
        builder.setNegativeButton(getString(R.string.nooo)) { di, _ ->
            di.cancel()
            AnalyticsTracker.trackEvent("reset_no", null)
        }
        return builder.create()
    }

    /**
     * On Yes, the default headings are imported and the pager is rebuilt only if the import
     * reports success. A failed import changes nothing on screen.
     */
    private fun buildResetCategoryDialog(): AlertDialog {
        val builder = AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
        builder.setView(LayoutInflater.from(this).inflate(R.layout.alert_reset_category_name, null))
        builder.setTitle(R.string.revert_to_default_category_names)
        builder.setPositiveButton(getString(R.string.yes)) { _, _ ->
            getViewModel().emoteIndex.importDefaultHeadings { reset ->
                if (reset) {
                    reloadHeadings()
                }
            }
        }
        builder.setNegativeButton(getString(R.string.nooo)) { di, _ -> di.cancel()
        }
        return builder.create()
    }

    /**
     * Opens the raw headings resource and hands the stream to loadHeadings, which gives the
     * initial headingsList. Each store is then queried through its own sorted query method with
     * the argument false. The results stay live and feed both the adapters and the change
     * listeners.
     */
    private fun loadEmotes() {
        val headingsJson = applicationContext.resources.openRawResource(R.raw.headings)
        headingsList = getViewModel().emoteIndex.loadHeadings(headingsJson)
        headingsResults = getViewModel().emoteIndex.queryHeadings(true)
        joyResults = getViewModel().joyStore.queryByTimestamp(false)
        flipOffResults = getViewModel().flipoffStore.findAllSorted(false)
        shrugResults = getViewModel().shrugStore.findAllSorted(false)
        lennyResults = getViewModel().lennyStore.findAllSorted(false)
        glassesResults = getViewModel().glassesStore.findAllSorted(false)
        dongersResults = getViewModel().dongersStore.findAllSorted(false)
        sadResults = getViewModel().sadStore.queryByTimestamp(false)
        raiseArmsResults = getViewModel().raiseArmsStore.queryByTimestamp(false)
        angerResults = getViewModel().angerStore.queryByTime(false)
        peaceResults = getViewModel().peaceStore.queryByTime(false)
        thumbsUpResults = getViewModel().thumbsUpStore.queryByTime(false)
        respectResults = getViewModel().respectStore.queryByTimestamp(false)
        smugResults = getViewModel().smugStore.queryByTime(false)
        loveResults = getViewModel().loveStore.queryByTime(false)
        sleepResults = getViewModel().sleepStore.queryByTime(false)
        whatResults = getViewModel().whatStore.queryByTimestamp(false)
        extra1Results = getViewModel().extra1Store.queryByTime(false)
        extra2Results = getViewModel().extra2Store.queryByTimestamp(false)
        extra3Results = getViewModel().extra3Store.queryByTimestamp(false)
        extra4Results = getViewModel().extra4Store.queryByTimestamp(false)
        extra5Results = getViewModel().extra5Store.findAllSorted(false)
        extra6Results = getViewModel().extra6Store.queryByTime(false)
        extra7Results = getViewModel().extra7Store.queryByTime(false)
        extra8Results = getViewModel().extra8Store.queryByTimestamp(false)
        extra9Results = getViewModel().extra9Store.queryByTimestamp(false)
        extra10Results = getViewModel().extra10Store.queryByTime(false)
    }

    // Every change of a category refreshes its adapter and the title of the current tab
    private fun observeResults() {
        // After the first change, headingsList is the live results object itself, so later heading
        // edits show up in lookups without another assignment.
        headingsResults.addChangeListener { results ->
            headingsList = results
            updateTabTitle(currentTabIndex)
        }
        // Each category listener retitles the current tab, not the tab of the category that
        // changed. For example, adding a key on a Joy page holding 12 keys turns its title from
        // "Joy (12)" into "Joy (13)".
        joyResults.addChangeListener { _ ->
            joyEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        flipOffResults.addChangeListener { _ ->
            flipOffEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        shrugResults.addChangeListener { _ ->
            shrugEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        lennyResults.addChangeListener { _ ->
            lennyEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        glassesResults.addChangeListener { _ ->
            glassesEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        dongersResults.addChangeListener { _ ->
            dongersEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        sadResults.addChangeListener { _ ->
            sadEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        raiseArmsResults.addChangeListener { _ ->
            raiseArmsEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        angerResults.addChangeListener { _ ->
            angerEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        peaceResults.addChangeListener { _ ->
            peaceEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        thumbsUpResults.addChangeListener { _ ->
            thumbsUpEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        respectResults.addChangeListener { _ ->
            respectEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        smugResults.addChangeListener { _ ->
            smugEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        loveResults.addChangeListener { _ ->
            loveEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        sleepResults.addChangeListener { _ ->
            sleepEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        whatResults.addChangeListener { _ ->
            whatEditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra1Results.addChangeListener { _ ->
            extra1EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra2Results.addChangeListener { _ ->
            extra2EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra3Results.addChangeListener { _ ->
            extra3EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra4Results.addChangeListener { _ ->
            extra4EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra5Results.addChangeListener { _ ->
            extra5EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra6Results.addChangeListener { _ ->
            extra6EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra7Results.addChangeListener { _ ->
            extra7EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra8Results.addChangeListener { _ ->
            extra8EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra9Results.addChangeListener { _ ->
            extra9EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
        extra10Results.addChangeListener { _ ->
            extra10EditorEmotesAdapter.notifyDataSetChanged()
            updateTabTitle(currentTabIndex)
        }
    }

    /**
     * Selecting the tab runs onTabSelected, which sets the pager page. setScrollPosition also
     * scrolls the tab strip so that tab is in view. A selectedPage with no tab gives null, and
     * nothing is selected.
     */
    private fun scrollToTab() {
        tabLayout.getTabAt(selectedPage)?.select()
        tabLayout.isSmoothScrollingEnabled = true
        tabLayout.setScrollPosition(selectedPage, 0f, true)
    }

    /**
     * The third constructor argument is the category id. It must match the branch numbers in
     * addKeyFromInput, removeEmoteAt and getAdapterForCategory. Stable ids are switched on for
     * every adapter right after construction, before anything else uses them.
     */
    private fun setupAdapters() {
        joyEditorEmotesAdapter = EditorAdapter(joyResults, this, 0)
        flipOffEditorEmotesAdapter = EditorAdapter(flipOffResults, this, 1)
        shrugEditorEmotesAdapter = EditorAdapter(shrugResults, this, 2)
        lennyEmotesAdapter = EditorAdapter(lennyResults, this, 3)
        glassesEmotesAdapter = EditorAdapter(glassesResults, this, 4)
        dongersEmotesAdapter = EditorAdapter(dongersResults, this, 5)
        sadEmotesAdapter = EditorAdapter(sadResults, this, 6)
        raiseArmsEmotesAdapter = EditorAdapter(raiseArmsResults, this, 7)
        angerEmotesAdapter = EditorAdapter(angerResults, this, 8)
        peaceEmotesAdapter = EditorAdapter(peaceResults, this, 9)
        thumbsUpEmotesAdapter = EditorAdapter(thumbsUpResults, this, 10)
        respectEmotesAdapter = EditorAdapter(respectResults, this, 11)
        smugEditorEmotesAdapter = EditorAdapter(smugResults, this, 12)
        loveEditorEmotesAdapter = EditorAdapter(loveResults, this, 13)
        sleepEditorEmotesAdapter = EditorAdapter(sleepResults, this, 14)
        whatEditorEmotesAdapter = EditorAdapter(whatResults, this, 15)
        extra1EditorEmotesAdapter = EditorAdapter(extra1Results, this, 16)
        extra2EditorEmotesAdapter = EditorAdapter(extra2Results, this, 17)
        extra3EditorEmotesAdapter = EditorAdapter(extra3Results, this, 18)
        extra4EditorEmotesAdapter = EditorAdapter(extra4Results, this, 19)
        extra5EditorEmotesAdapter = EditorAdapter(extra5Results, this, 20)
        extra6EditorEmotesAdapter = EditorAdapter(extra6Results, this, 21)
        extra7EditorEmotesAdapter = EditorAdapter(extra7Results, this, 22)
        extra8EditorEmotesAdapter = EditorAdapter(extra8Results, this, 23)
        extra9EditorEmotesAdapter = EditorAdapter(extra9Results, this, 24)
        extra10EditorEmotesAdapter = EditorAdapter(extra10Results, this, 25)
        joyEditorEmotesAdapter.setHasStableIds(true)
        flipOffEditorEmotesAdapter.setHasStableIds(true)
        shrugEditorEmotesAdapter.setHasStableIds(true)
        lennyEmotesAdapter.setHasStableIds(true)
        glassesEmotesAdapter.setHasStableIds(true)
        dongersEmotesAdapter.setHasStableIds(true)
        sadEmotesAdapter.setHasStableIds(true)
        raiseArmsEmotesAdapter.setHasStableIds(true)
        angerEmotesAdapter.setHasStableIds(true)
        peaceEmotesAdapter.setHasStableIds(true)
        thumbsUpEmotesAdapter.setHasStableIds(true)
        respectEmotesAdapter.setHasStableIds(true)
        smugEditorEmotesAdapter.setHasStableIds(true)
        loveEditorEmotesAdapter.setHasStableIds(true)
        sleepEditorEmotesAdapter.setHasStableIds(true)
        whatEditorEmotesAdapter.setHasStableIds(true)
        extra1EditorEmotesAdapter.setHasStableIds(true)
        extra2EditorEmotesAdapter.setHasStableIds(true)
        extra3EditorEmotesAdapter.setHasStableIds(true)
        extra4EditorEmotesAdapter.setHasStableIds(true)
        extra5EditorEmotesAdapter.setHasStableIds(true)
        extra6EditorEmotesAdapter.setHasStableIds(true)
        extra7EditorEmotesAdapter.setHasStableIds(true)
        extra8EditorEmotesAdapter.setHasStableIds(true)
        extra9EditorEmotesAdapter.setHasStableIds(true)
        extra10EditorEmotesAdapter.setHasStableIds(true)
        // The pager adapter gets the heading list here, and reloadHeadings hands it a fresh list
        // later.
        editorHeadingsAdapter = EditorKeyboardAdapter(this)
        editorHeadingsAdapter.setHeadings(headingsList)
    }

    /**
     * Building the add and rename dialogs here is what assigns adderInput and renameInput. Each
     * show listener forces the soft keyboard visible. The three mini buttons start hidden,
     * transparent and shifted down by their height, and onClick slides them in and out.
     */
    private fun bindViews() {
        fabAdd = findViewById(R.id.fab_add)
        fabEdit = findViewById(R.id.fab_edit)
        fabMove = findViewById(R.id.fab_move)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.vp_keyboard_editor)
        progressBar = findViewById(R.id.pb_editor)
        addDialog = buildAddDialog()
        addDialog?.setOnShowListener {
            addDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        renameDialog = buildRenameDialog()
        renameDialog?.setOnShowListener {
            renameDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        resetKeysDialog = buildResetKeysDialog()
        ViewUtils.hide(fabAdd)
        fabAdd.translationY = fabAdd.height.toFloat()
        fabAdd.alpha = 0f
        ViewUtils.hide(fabEdit)
        fabEdit.translationY = fabEdit.height.toFloat()
        fabEdit.alpha = 0f
        ViewUtils.hide(fabMove)
        fabMove.translationY = fabMove.height.toFloat()
        fabMove.alpha = 0f
    }

    // Adds the typed key to the current category unless it is already there
    private fun addKeyFromInput() {
        // Whitespace-only input counts as empty. A non-empty key is stored untrimmed, so " x" and
        // "x" are different keys to the duplicate check.
        if (!TextUtils.isEmpty(adderInput.text.toString().trim { it <= ' ' })) {
            val key = adderInput.text.toString()
            // The category is taken at confirm time, after any page change that happened while the
            // dialog was open. Each branch checks the store with isAbsent and saves the key with
            // the current time in milliseconds. The save callback notifies the adapter only when
            // it reports true, and the change listener refreshes the title as well.
            when (currentCategoryId) {
                0 -> if (getViewModel().joyStore.isAbsent(key)) {
                    getViewModel().joyStore.saveEmoticonTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) joyEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    // A key already in the category is reported as a duplicate. The typed key is echoed
                    // in the toast.
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                1 -> if (getViewModel().flipoffStore.isAbsent(key)) {
                    getViewModel().flipoffStore.saveTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) flipOffEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                2 -> if (getViewModel().shrugStore.isAbsent(key)) {
                    getViewModel().shrugStore.saveTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) shrugEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                3 -> if (getViewModel().lennyStore.isAbsent(key)) {
                    getViewModel().lennyStore.saveTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) lennyEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                4 -> if (getViewModel().glassesStore.isAbsent(key)) {
                    getViewModel().glassesStore.saveTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) glassesEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                5 -> if (getViewModel().dongersStore.isAbsent(key)) {
                    getViewModel().dongersStore.saveTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) dongersEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                6 -> if (getViewModel().sadStore.isAbsent(key)) {
                    getViewModel().sadStore.saveEmoticonTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) sadEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                7 -> if (getViewModel().raiseArmsStore.isAbsent(key)) {
                    getViewModel().raiseArmsStore.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) raiseArmsEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                8 -> if (getViewModel().angerStore.isAbsent(key)) {
                    getViewModel().angerStore.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) angerEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                9 -> if (getViewModel().peaceStore.isAbsent(key)) {
                    getViewModel().peaceStore.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) peaceEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                10 -> if (getViewModel().thumbsUpStore.isAbsent(key)) {
                    getViewModel().thumbsUpStore.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) thumbsUpEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                11 -> if (getViewModel().respectStore.isAbsent(key)) {
                    getViewModel().respectStore.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) respectEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                12 -> if (getViewModel().smugStore.isAbsent(key)) {
                    getViewModel().smugStore.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) smugEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                13 -> if (getViewModel().loveStore.isAbsent(key)) {
                    getViewModel().loveStore.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) loveEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                14 -> if (getViewModel().sleepStore.isAbsent(key)) {
                    getViewModel().sleepStore.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) sleepEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                15 -> if (getViewModel().whatStore.isAbsent(key)) {
                    getViewModel().whatStore.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) whatEditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                16 -> if (getViewModel().extra1Store.isAbsent(key)) {
                    getViewModel().extra1Store.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) extra1EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                17 -> if (getViewModel().extra2Store.isAbsent(key)) {
                    getViewModel().extra2Store.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) extra2EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                18 -> if (getViewModel().extra3Store.isAbsent(key)) {
                    getViewModel().extra3Store.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) extra3EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                19 -> if (getViewModel().extra4Store.isAbsent(key)) {
                    getViewModel().extra4Store.saveEmoticonTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) extra4EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                20 -> if (getViewModel().extra5Store.isAbsent(key)) {
                    getViewModel().extra5Store.saveTimestamp(key, System.currentTimeMillis()) { added ->
                        if (added) extra5EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                21 -> if (getViewModel().extra6Store.isAbsent(key)) {
                    getViewModel().extra6Store.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) extra6EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                22 -> if (getViewModel().extra7Store.isAbsent(key)) {
                    getViewModel().extra7Store.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) extra7EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                23 -> if (getViewModel().extra8Store.isAbsent(key)) {
                    getViewModel().extra8Store.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) extra8EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                24 -> if (getViewModel().extra9Store.isAbsent(key)) {
                    getViewModel().extra9Store.saveTimestamped(key, System.currentTimeMillis()) { added ->
                        if (added) extra9EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
                25 -> if (getViewModel().extra10Store.isAbsent(key)) {
                    getViewModel().extra10Store.recordUsage(key, System.currentTimeMillis()) { added ->
                        if (added) extra10EditorEmotesAdapter.notifyDataSetChanged()
                    }
                } else {
                    ViewUtils.showShortToast(this, key + " " + resources.getString(R.string.already_added))
                }
            }
        } else if (getProManager().areToastsEnabled()) {
            ViewUtils.showShortToast(this, getString(R.string.no_key_added))
        }
        // Reached on every path, including after a duplicate, so the dialog never stays open with
        // stale text.
        adderInput.setText("")
        addDialog?.dismiss()
    }

    /**
     * Reads the raw headings resource through loadHeadings again, the same way loadEmotes does,
     * and pushes the list to the pager adapter. Assigning the adapter again resets the pager, and
     * with the auto-refreshing tab layout the tabs are rebuilt as well.
     */
    private fun reloadHeadings() {
        val headingsJson = applicationContext.resources.openRawResource(R.raw.headings)
        headingsList = getViewModel().emoteIndex.loadHeadings(headingsJson)
        editorHeadingsAdapter.setHeadings(headingsList)
        setPagerAdapter()
        // Reassigning puts the pager back on page 0 without onPageSelected, so the open page is restored.
        viewPager.currentItem = currentTabIndex
    }

    override fun onPageSelected(pageNumber: Int) {
        // Pages and category ids are not the same thing. The category id comes from the heading's
        // identifier, while currentTabIndex keeps the page position. Every `when` over 0..25 in
        // this class dispatches on the category id, and headingsList lookups for titles use the
        // page position.
        currentCategoryId = headingsList[pageNumber].identifier
        // onTabSelected sets only the category id, and this line is where the page position is
        // recorded for title lookups and renames.
        currentTabIndex = pageNumber
        // When the page changes by swiping, selecting its tab keeps the tab strip in step with the
        // pager.
        if (tabLayout.getTabAt(pageNumber) != null) {
            tabLayout.getTabAt(pageNumber)?.select()
            // Categories below 16 show a right arrow, pointing toward the extras. Category 16 and
            // above show a left arrow.
            if (currentCategoryId < 16) {
                fabMove.setImageResource(R.drawable.ic_right_arrow)
            } else if (currentCategoryId > 16) {
                fabMove.setImageResource(R.drawable.ic_left)
            } else if (currentCategoryId == 16) {
                fabMove.setImageResource(R.drawable.ic_left)
            }
        }
        // Closing every dialog on a page change means no add, rename, reset or delete dialog
        // remains open with a title naming the previous page while its action would run on the new
        // category.
        addDialog?.dismiss()
        renameDialog?.dismiss()
        resetKeysDialog?.dismiss()
        spareDialog?.dismiss()
        deleteAllDialog?.dismiss()
    }

    // Free users may add up to 45 keys to each regular category
    fun onAddFabClicked() {
        giveTapFeedback()
        if (!getProManager().getProStatus()) {
            if (currentCategoryId == 0 && getViewModel().joyStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 1 && getViewModel().flipoffStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 2 && getViewModel().shrugStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 3 && getViewModel().lennyStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 4 && getViewModel().glassesStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 5 && getViewModel().dongersStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 6 && getViewModel().sadStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 7 && getViewModel().raiseArmsStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 8 && getViewModel().angerStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 9 && getViewModel().peaceStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 10 && getViewModel().thumbsUpStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 11 && getViewModel().respectStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 12 && getViewModel().smugStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 13 && getViewModel().loveStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 14 && getViewModel().sleepStore.count() < 45) {
                showAddDialog()
            } else if (currentCategoryId == 15 && getViewModel().whatStore.count() < 45) {
                showAddDialog()
            } else {
                // This is reached for the extra ids 16 to 25, for a regular category already at
                // the limit, or for an id outside 0 to 25. Only the extra ids get the pro-only
                // message.
                when (currentCategoryId) {
                    16, 17, 18, 19, 20, 21, 22, 23, 24, 25 -> {
                        if (getProManager().getProStatus()) {
                            showAddDialog()
                        } else {
                            ViewUtils.showLongToast(this, getString(R.string.extra_categories_only_pro))
                        }
                    }
                    else -> ViewUtils.showLongToast(this,
                            getString(R.string.free_version_limited_to_regular) + "45" + getString(R.string.go_pro_regular))
                }
            }
        } else {
            showAddDialog()
        }
    }

    /**
     * Built on first use and then reused. The title is refreshed on every call, so it names the
     * heading of the page open at that moment.
     */
    fun showDeleteAllDialog() {
        if (deleteAllDialog == null) {
            deleteAllDialog = createDeleteKeysDialog()
        }
        updateDeleteAllDialogTitle()
        deleteAllDialog?.show()
    }

    // Removes every key of the current category
    override fun deleteAllKeys() {
        when (currentCategoryId) {
            0 -> getViewModel().joyStore.clearAll {}
            1 -> getViewModel().flipoffStore.clearAll {}
            2 -> getViewModel().shrugStore.clearAll {}
            3 -> getViewModel().lennyStore.clearAll {}
            4 -> getViewModel().glassesStore.clearAll {}
            5 -> getViewModel().dongersStore.clearAll {}
            6 -> getViewModel().sadStore.clearAll {}
            7 -> getViewModel().raiseArmsStore.clearAll {}
            8 -> getViewModel().angerStore.clearAll {}
            9 -> getViewModel().peaceStore.clearAll {}
            10 -> getViewModel().thumbsUpStore.clearAll {}
            11 -> getViewModel().respectStore.clearAll {}
            12 -> getViewModel().smugStore.clearAll {}
            13 -> getViewModel().loveStore.clearAll {}
            14 -> getViewModel().sleepStore.clearAll {}
            15 -> getViewModel().whatStore.clearAll {}
            16 -> getViewModel().extra1Store.clearAll {}
            17 -> getViewModel().extra2Store.clearAll {}
            18 -> getViewModel().extra3Store.clearAll {}
            19 -> getViewModel().extra4Store.clearAll {}
            20 -> getViewModel().extra5Store.clearAll {}
            21 -> getViewModel().extra6Store.clearAll {}
            22 -> getViewModel().extra7Store.clearAll {}
            23 -> getViewModel().extra8Store.clearAll {}
            24 -> getViewModel().extra9Store.clearAll {}
            25 -> getViewModel().extra10Store.clearAll {}
        }
    }

    /**
     * Takes a heading identifier, not a page position. updateTabTitle passes
     * headingsList[position].identifier, and the count comes from the store rather than from the
     * live results.
     */
    fun getCategoryItemCount(categoryId: Int): Int {
        return when (categoryId) {
            0 -> getViewModel().joyStore.count()
            1 -> getViewModel().flipoffStore.count()
            2 -> getViewModel().shrugStore.count()
            3 -> getViewModel().lennyStore.count()
            4 -> getViewModel().glassesStore.count()
            5 -> getViewModel().dongersStore.count()
            6 -> getViewModel().sadStore.count()
            7 -> getViewModel().raiseArmsStore.count()
            8 -> getViewModel().angerStore.count()
            9 -> getViewModel().peaceStore.count()
            10 -> getViewModel().thumbsUpStore.count()
            11 -> getViewModel().respectStore.count()
            12 -> getViewModel().smugStore.count()
            13 -> getViewModel().loveStore.count()
            14 -> getViewModel().sleepStore.count()
            15 -> getViewModel().whatStore.count()
            16 -> getViewModel().extra1Store.count()
            17 -> getViewModel().extra2Store.count()
            18 -> getViewModel().extra3Store.count()
            19 -> getViewModel().extra4Store.count()
            20 -> getViewModel().extra5Store.count()
            21 -> getViewModel().extra6Store.count()
            22 -> getViewModel().extra7Store.count()
            23 -> getViewModel().extra8Store.count()
            24 -> getViewModel().extra9Store.count()
            25 -> getViewModel().extra10Store.count()
            else -> extra1Results.size
        }
    }

    // Removes emote at the given index and category
    fun removeEmoteAt(index: Int, categoryId: Int) {
        when (categoryId) {
            0 -> getViewModel().joyStore.removeAt(index) {}
            1 -> getViewModel().flipoffStore.removeAt(index) {}
            2 -> getViewModel().shrugStore.removeAt(index) {}
            3 -> getViewModel().lennyStore.removeAt(index) {}
            4 -> getViewModel().glassesStore.removeAt(index) {}
            5 -> getViewModel().dongersStore.removeAt(index) {}
            6 -> getViewModel().sadStore.removeAt(index) {}
            7 -> getViewModel().raiseArmsStore.removeAt(index) {}
            8 -> getViewModel().angerStore.removeAt(index) {}
            9 -> getViewModel().peaceStore.removeAt(index) {}
            10 -> getViewModel().thumbsUpStore.removeAt(index) {}
            11 -> getViewModel().respectStore.removeAt(index) {}
            12 -> getViewModel().smugStore.removeAt(index) {}
            13 -> getViewModel().loveStore.removeAt(index) {}
            14 -> getViewModel().sleepStore.removeAt(index) {}
            15 -> getViewModel().whatStore.removeAt(index) {}
            16 -> getViewModel().extra1Store.removeAt(index) {}
            17 -> getViewModel().extra2Store.removeAt(index) {}
            18 -> getViewModel().extra3Store.removeAt(index) {}
            19 -> getViewModel().extra4Store.removeAt(index) {}
            20 -> getViewModel().extra5Store.removeAt(index) {}
            21 -> getViewModel().extra6Store.removeAt(index) {}
            22 -> getViewModel().extra7Store.removeAt(index) {}
            23 -> getViewModel().extra8Store.removeAt(index) {}
            24 -> getViewModel().extra9Store.removeAt(index) {}
            25 -> getViewModel().extra10Store.removeAt(index) {}
        }
    }

    // Handles the back button.
    override fun onBackPressed() {
        // When the editor is the only activity in its task, the home page is started before
        // finishing, so back lands there instead of closing the task.
        if (isTaskRoot) {
            HomePageActivity.start(this)
        }
        finish()
    }

    // Handles clicks across the whole Activity's views
    override fun onClick(v: View) {
        // Each branch runs its action first and then logs the analytics event.
        when (v.id) {
            R.id.fab_add -> {
                onAddFabClicked()
                AnalyticsTracker.trackEvent("add_fab", null)
            }
            R.id.fab_edit -> {
                onEditFabClicked()
                AnalyticsTracker.trackEvent("rename_fab", null)
            }
            R.id.fab_move -> {
                onMoveFabClicked()
                AnalyticsTracker.trackEvent("move_fab", null)
            }
            R.id.fab_options -> {
                // rotate returns the new open state, which decides whether the three mini FABs
                // are shown or hidden.
                fabMenuOpen = ViewUtils.rotate(mBinding.fabOptions, !fabMenuOpen)
                if (fabMenuOpen) {
                    // The mini buttons are slid in or out together, in the same order, to match
                    // the new open state.
                    ViewUtils.slideIn(fabMove)
                    ViewUtils.slideIn(fabEdit)
                    ViewUtils.slideIn(fabAdd)
                } else {
                    ViewUtils.slideOut(fabMove)
                    ViewUtils.slideOut(fabEdit)
                    ViewUtils.slideOut(fabAdd)
                }
                AnalyticsTracker.trackEvent("primary_fab", null)
            }
        }
    }

    // Invoked the first time a Activity is created
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters. The results must exist before the adapters and listeners use them.
        // Views and dialogs must exist before listeners are attached. The pager adapter must be
        // set before the tab layout is linked to the pager.
        super.onCreate(savedInstanceState)
        mBinding = EditorBinding.inflate(layoutInflater)
        setContentView(mBinding.rootView)
        loadEmotes()
        BaseProActivity.setEditorOpen(true)
        configureActionBar()
        bindViews()
        setupAdapters()
        attachListeners()
        setPagerAdapter()
        configureTabLayout()
        observeResults()

        // Created after the setup calls and before any scheduleScrollToTab call, so the delayed
        // scroll below has a handler to post on.
        handler = Handler(Looper.getMainLooper())
        // Load selected page and whether a dialog should be opened
        if (intent.extras != null) {
            // With openDialog true and page 3, the pager moves to page 3 first. ViewPager reports
            // that change through onPageSelected, which sets currentCategoryId before
            // onAddFabClicked reads it to apply the free limit.
            val openDialog = intent.extras?.getBoolean("openDialog", false) ?: false
            selectedPage = intent.extras?.getInt("currentlySelectedPage", 0) ?: 0
            viewPager.currentItem = selectedPage
            if (openDialog) {
                onAddFabClicked()
            } else {
                viewPager.currentItem = selectedPage
            }
            // The delayed scroll posts on `handler`, which exists by now.
            scheduleScrollToTab()
        }

        // A task left pending by the pro manager runs once, and the flag is then cleared so it
        // does not run again on the next create.
        if (getProManager().hasPendingTask()) {
            getProManager().runPendingTask()
            getProManager().setPendingTask(false)
        }

        // Prepare the in-app review flow
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { req ->
            reviewInfo = if (request.isSuccessful) {
                req.result
            } else {
                null
            }
        }
    }

    // Called to generate the Activity's menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item index 2 is the third item in menu_editor. It is hidden for pro users, so this
        // depends on the order of items in that menu resource.
        menuInflater.inflate(R.menu.menu_editor, menu)
        menu.getItem(2).isVisible = !getProManager().getProStatus()
        return true
    }

    // Invoked when the Activity is closed completely
    override fun onDestroy() {
        // Dismissing the dialogs here keeps their windows from outliving the activity. Removing
        // every pending callback stops a scheduled scrollToTab from running after destroy.
        super.onDestroy()
        addDialog?.dismiss()
        renameDialog?.dismiss()
        resetKeysDialog?.dismiss()
        spareDialog?.dismiss()
        deleteAllDialog?.dismiss()
        handler?.removeCallbacksAndMessages(null)
    }

    // Handles long presses for various views in this Activity
    override fun onLongClick(view: View): Boolean {
        // Long pressing the edit fab offers to reset the category names
        if (view.id == R.id.fab_edit) {
            // Only pro users get the reset-names dialog. Others see a toast about the long-press
            // feature.
            if (getProManager().getProStatus()) {
                showResetCategoryDialog()
            } else {
                ViewUtils.showLongToast(this, getString(R.string.long_press_edit_buton_reset))
            }
        }
        // Returning true for every view consumes the long press, so no click follows it.
        return true
    }

    /**
     * Because of FLAG_ACTIVITY_REORDER_TO_FRONT, starting the editor while it already exists
     * brings this instance forward and delivers the intent here instead of onCreate. Only intents
     * with extras act: they set the page, schedule the tab scroll, close any open dialogs and
     * start the add flow.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Load selected page and open the add dialog
        if (intent != null && intent.extras != null) {
            selectedPage = intent.extras?.getInt("currentlySelectedPage", 0) ?: 0
            viewPager.currentItem = selectedPage
            scheduleScrollToTab()
            addDialog?.dismiss()
            renameDialog?.dismiss()
            spareDialog?.dismiss()
            spareDialog?.dismiss()
            deleteAllDialog?.dismiss()
            resetKeysDialog?.dismiss()
            onAddFabClicked()
        }
    }

    // Listener wired-up to the Activity's menu items
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true. Unhandled ids fall through to the superclass.
        giveTapFeedback()
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // Backup is pro-only, and free users get the go-pro dialog instead.
            R.id.mBackup -> {
                if (getProManager().getProStatus()) {
                    BackupActivity.startBackupScreen(this)
                    AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "backup", null)
                } else {
                    showGoProDialog()
                }
                return true
            }
            R.id.mChangeLog -> {
                ChangelogActivity.start(this, title.toString(), "https://goo.gl/wqGMXo")
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "changelog", null)
                return true
            }
            R.id.mEdit -> {
                // From inside the editor, this opens the add flow on the current tab (a start
                // without extras would reach onNewIntent, which then does nothing).
                onAddFabClicked()
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "editor", null)
                return true
            }
            R.id.mFAQ -> {
                FAQActivity.launcher.start(this)
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "faq", null)
                return true
            }
            // This goes through intentLauncher rather than startActivity, so returning from
            // favorites refreshes every adapter.
            R.id.mFavorites -> {
                val toFavoritesActivityIntent = Intent(this, FavoritesActivity::class.java)
                toFavoritesActivityIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                intentLauncher.launch(toFavoritesActivityIntent)
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "favorites", null)
                return true
            }
            R.id.mFreeVsPro -> {
                AppFeaturesActivity.start(this)
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "features", null)
                return true
            }
            R.id.mPro -> {
                launchPurchaseFlow()
                return true
            }
            R.id.mRecommend -> {
                val recommendIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_link)))
                // Starting the view intent throws when no installed app can handle it. The
                // exception is caught and a toast is shown in its place.
                try {
                    startActivity(recommendIntent)
                    AnalyticsTracker.trackEvent("review_now", "options_menu_item")
                } catch (e: Exception) {
                    runOnUiThread {
                        ViewUtils.showLongToast(this, getString(R.string.intent_disallow))
                    }
                }
                return true
            }
            R.id.mSettings -> {
                SettingsActivity.start(this)
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "settings", null)
                return true
            }
            R.id.mSupport -> {
                ChangelogActivity.start(this, "In-app support", "https://goo.gl/forms/tZKycnSUtOZYiKGo2")
                AnalyticsTracker.trackEventWithParams("page_launch", "options_menu_item", "support", null)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // unregister is called only when isRegistered reports true, and register in onResume only
        // when it reports false. This keeps the two calls paired across pause and resume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The editor-open flag follows visibility. It is set true in onCreate and onResume and
        // false here.
        BaseProActivity.setEditorOpen(false)
    }

    // Invoked when the Editor Activity becomes visible.
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        BaseProActivity.setEditorOpen(true)
    }

    // Invoked when the Activity becomes hidden
    override fun onStop() {
        super.onStop()
        // Open dialogs are dismissed whenever the activity stops, so none are showing when it
        // returns.
        addDialog?.dismiss()
        renameDialog?.dismiss()
        resetKeysDialog?.dismiss()
        deleteAllDialog?.dismiss()
        spareDialog?.dismiss()
    }

    // Gets the adapter for a given category
    fun getAdapterForCategory(categoryId: Int): EditorAdapter<*> {
        return when (categoryId) {
            0 -> joyEditorEmotesAdapter
            1 -> flipOffEditorEmotesAdapter
            2 -> shrugEditorEmotesAdapter
            3 -> lennyEmotesAdapter
            4 -> glassesEmotesAdapter
            5 -> dongersEmotesAdapter
            6 -> sadEmotesAdapter
            7 -> raiseArmsEmotesAdapter
            8 -> angerEmotesAdapter
            9 -> peaceEmotesAdapter
            10 -> thumbsUpEmotesAdapter
            11 -> respectEmotesAdapter
            12 -> smugEditorEmotesAdapter
            13 -> loveEditorEmotesAdapter
            14 -> sleepEditorEmotesAdapter
            15 -> whatEditorEmotesAdapter
            16 -> extra1EditorEmotesAdapter
            17 -> extra2EditorEmotesAdapter
            18 -> extra3EditorEmotesAdapter
            19 -> extra4EditorEmotesAdapter
            20 -> extra5EditorEmotesAdapter
            21 -> extra6EditorEmotesAdapter
            22 -> extra7EditorEmotesAdapter
            23 -> extra8EditorEmotesAdapter
            24 -> extra9EditorEmotesAdapter
            25 -> extra10EditorEmotesAdapter
            else -> joyEditorEmotesAdapter
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        // Moving the pager runs onPageSelected when the page actually changes, and that is where
        // currentTabIndex is updated. The category id is set here directly from the tab position's
        // heading.
        viewPager.currentItem = position
        currentCategoryId = headingsList[position].identifier
    }

    /**
     * Called from onCreate and again from reloadHeadings, where assigning the adapter again resets
     * the pager's pages.
     */
    private fun setPagerAdapter() {
        viewPager.adapter = editorHeadingsAdapter
    }

    /**
     * Posted on the main looper with a 500 ms delay. selectedPage is read when scrollToTab runs,
     * not when it is scheduled.
     */
    private fun scheduleScrollToTab() {
        handler?.postDelayed( {
            scrollToTab()
        }, 500L)
    }

    /**
     * Shows the prebuilt reset-keys dialog unless the activity is finishing. The dialog is null
     * only before bindViews has run.
     */
    fun showResetKeysDialog() {
        if (!isFinishing) {
            resetKeysDialog?.show()
        }
    }

    /**
     * Required by TabLayout.OnTabSelectedListener. Tab selection is handled only in onTabSelected.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Required by ViewPager.OnPageChangeListener. Page changes are handled only in onPageSelected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    companion object {
        /**
         * FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing editor in the task instead of creating
         * a new one. That intent has no extras, so onNewIntent leaves the current page and dialogs
         * as they are.
         */
        fun start(context: Context) {
            val intent = Intent(context, EditorActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }
    }
}
