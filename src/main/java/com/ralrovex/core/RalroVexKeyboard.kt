/*
 * Runs an Android input method that shows emoticon grids grouped by heading, a favourites and
 * copypasta panel, and footer keys for backspace, space, enter, add and switching keyboards. When
 * the service is created it builds the stores, the preferences and the Realm result sets. Each
 * start of the input view then rebuilds the grid layout managers, reattaches change listeners and
 * restores the saved panel from preferences. Which panel is visible, which favourites tab is
 * chosen and which page is current are all stored in AppPreferences, so the next start reopens the
 * same view. Text reaches the editor through the current InputConnection, either from
 * EmoticonSelectedEvent posts received over EventBus while an input field is active or from held
 * footer keys that repeat on main-thread Handlers. Long-press events add emoticons to favourites,
 * and the footer switch key hands off to another enabled input method.
 */
package com.ralrovex.core

import app.analytics.AnalyticsTracker
import app.analytics.ViewUtils
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.binding.KeyboardMainBinding
import com.ralrovex.features.editor.EditorActivity
import com.ralrovex.features.favorites.FavoritesActivity
import com.ralrovex.features.favorites.FavoritesSlateActivity
import com.uberfables.ralrovex.keyboard.R
import app.copypasta.CopypastaAdapter
import app.copypasta.EmoticonKeyAdapter
import app.copypasta.FavoritesAdapter
import app.copypasta.KeyboardMenuAdapter
import app.emoticon.LennyStore
import app.emoticon.JoyStore
import app.emoticon.Extra4Store
import app.emoticon.SadStore
import app.emoticon.CopypastaStore
import app.emoticon.FavoritesStore
import app.emoticon.LoveStore
import app.emoticon.FlipoffStore
import app.emoticon.HeadingRepository
import app.emoticon.Extra6Store
import app.emoticon.RaiseArmsStore
import app.emoticon.Extra8Store
import app.emoticon.Extra5Store
import app.emoticon.Extra1Store
import app.emoticon.Extra10Store
import app.emoticon.Extra9Store
import app.emoticon.SmugStore
import app.emoticon.Extra3Store
import app.emoticon.SleepStore
import app.emoticon.Extra2Store
import app.emoticon.PeaceStore
import app.emoticon.ShrugStore
import app.emoticon.Extra7Store
import app.emoticon.DongersStore
import app.emoticon.ThumbsUpStore
import app.emoticon.GlassesStore
import app.emoticon.RespectStore
import app.emoticon.WhatStore
import app.emoticon.AngerStore
import events.EmoticonLongPressEvent
import events.EmoticonSelectedEvent
import events.InputMethodStateEvent
import io.realm.RealmChangeListener
import io.realm.RealmResults
import app.model.AngerEmote
import app.model.CopyPasta
import app.model.DongersEmote
import app.model.Extra10Emote
import app.model.Extra1Emote
import app.model.Extra2Emote
import app.model.Extra3Emote
import app.model.Extra4Emote
import app.model.Extra5Emote
import app.model.Extra6Emote
import app.model.Extra7Emote
import app.model.Extra8Emote
import app.model.Extra9Emote
import app.model.FavoriteEmote
import app.model.FlipOffEmote
import app.model.GlassesEmote
import app.model.JoyEmote
import app.model.LennyEmote
import app.model.LoveEmote
import app.model.PeaceEmote
import app.model.RaiseArmsEmote
import app.model.RespectEmote
import app.model.SadEmote
import app.model.Heading
import app.model.ShrugEmote
import app.model.SleepEmote
import app.model.SmugEmote
import app.model.ThumbsUpEmote
import app.model.WhatEmote
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.prefs.AppPreferences
import app.prefs.HapticHelper
import app.prefs.SharedPrefsHolder
import app.ui.BaseProActivity
import java.io.InputStream

/**
 * The service is its own page-change, touch and heading-menu listener. setupClickListeners passes
 * `this` as the touch listener for the three repeating footer keys, and setupHeadingsLayout passes
 * it to KeyboardMenuAdapter so heading taps come back through onItemSelected.
 */
class RalroVexKeyboard : InputMethodService(), ViewPager.OnPageChangeListener, View.OnTouchListener,
    KeyboardMenuAdapter.KeyboardMenuInteract {

    /**
     * Assigned only in createKeyboardLayout, which buildInputView calls from onCreateInputView.
     * Every show, hide, tint and layout helper below reads it, so those helpers need the input
     * view to have been built first or the lateinit access throws.
     */
    private lateinit var binding: KeyboardMainBinding

    /**
     * All stores are assigned in registerRepos. initKeyboard runs from both onCreate and
     * onInitializeInterface, so these fields can be replaced with new instances after the service
     * has started.
     */
    lateinit var headingsRepo: HeadingRepository
    lateinit var favoritesRepo: FavoritesStore
    lateinit var copypastaRepo: CopypastaStore
    lateinit var smugRepo: SmugStore
    lateinit var loveRepo: LoveStore
    lateinit var whatRepo: WhatStore
    lateinit var sleepRepo: SleepStore
    lateinit var extra1Repo: Extra1Store
    lateinit var extra2Repo: Extra2Store
    lateinit var extra3Repo: Extra3Store
    lateinit var extra4Repo: Extra4Store
    lateinit var extra5Repo: Extra5Store
    lateinit var extra6Repo: Extra6Store
    lateinit var extra7Repo: Extra7Store
    lateinit var extra8Repo: Extra8Store
    lateinit var extra9Repo: Extra9Store
    lateinit var extra10Repo: Extra10Store
    lateinit var joyRepo: JoyStore
    lateinit var flipOffRepo: FlipoffStore
    lateinit var shrugRepo: ShrugStore
    lateinit var lennyRepo: LennyStore
    lateinit var glassesRepo: GlassesStore
    lateinit var dongersRepo: DongersStore
    lateinit var sadRepo: SadStore
    lateinit var raiseArmsRepo: RaiseArmsStore
    lateinit var angerRepo: AngerStore
    lateinit var peaceRepo: PeaceStore
    lateinit var thumbsUpRepo: ThumbsUpStore
    lateinit var respectRepo: RespectStore
    /**
     * Set in initKeyboard and nullable, so the input method list lookups and the picker call in
     * onSwitchLongPress do nothing if it was never set.
     */
    private var inputMethodManager: InputMethodManager? = null

    /**
     * Filled by loadResults. observeResults attaches change listeners to every one of these, and
     * showCurrentKeyboard reads the sizes of the favourites and copypasta sets to choose the
     * opening panel.
     */
    private lateinit var favoriteEmoteResults: RealmResults<FavoriteEmote>
    private lateinit var copyPastaRealmResults: RealmResults<CopyPasta>
    private lateinit var joyResults: RealmResults<JoyEmote>
    private lateinit var flipOffResults: RealmResults<FlipOffEmote>
    private lateinit var lennyResults: RealmResults<LennyEmote>
    private lateinit var glassesResults: RealmResults<GlassesEmote>
    private lateinit var dongersResults: RealmResults<DongersEmote>
    private lateinit var sadResults: RealmResults<SadEmote>
    private lateinit var raiseArmsResults: RealmResults<RaiseArmsEmote>
    private lateinit var angerResults: RealmResults<AngerEmote>
    private lateinit var peaceResults: RealmResults<PeaceEmote>
    private lateinit var thumbsUpResults: RealmResults<ThumbsUpEmote>
    private lateinit var respectResults: RealmResults<RespectEmote>
    private lateinit var smugResults: RealmResults<SmugEmote>
    private lateinit var loveResults: RealmResults<LoveEmote>
    private lateinit var sleepResults: RealmResults<SleepEmote>
    private lateinit var whatResults: RealmResults<WhatEmote>
    private lateinit var extra1Results: RealmResults<Extra1Emote>
    private lateinit var extra2Results: RealmResults<Extra2Emote>
    private lateinit var extra3Results: RealmResults<Extra3Emote>
    private lateinit var extra4Results: RealmResults<Extra4Emote>
    private lateinit var extra5Results: RealmResults<Extra5Emote>
    private lateinit var extra6Results: RealmResults<Extra6Emote>
    private lateinit var extra7Results: RealmResults<Extra7Emote>
    private lateinit var extra8Results: RealmResults<Extra8Emote>
    private lateinit var extra9Results: RealmResults<Extra9Emote>
    private lateinit var extra10Results: RealmResults<Extra10Emote>
    private lateinit var shrugResults: RealmResults<ShrugEmote>
    /**
     * Loaded from the raw headings resource in loadResults and again on each onStartInputView.
     * selectHeading indexes it by position and uses the entry's identifier, not the position, to
     * choose which store's count decides the empty message.
     */
    private lateinit var headingsList: List<Heading>

    /**
     * The adapters are created in setupAdapters and setupHeadingsLayout during buildInputView.
     * Every call goes through `?.`, so refreshes triggered before the input view exists do
     * nothing.
     */
    private var emoticonAdapter: EmoticonKeyAdapter? = null
    private var copyPastaAdapter: CopypastaAdapter? = null
    private var favoritesAdapter: FavoritesAdapter? = null
    private var headingsAdapter: KeyboardMenuAdapter? = null

    /**
     * Created at the end of registerRepos, after SharedPrefsHolder.init has run in initKeyboard.
     */
    private lateinit var prefHelper: AppPreferences

    private lateinit var vibrator: HapticHelper

    /**
     * deleteOneChar picks its branch from this buffer's length. emoticonToOnText fills it during a
     * batch edit and empties it after the commit, and both onStartInput and onFinishInput reset
     * it, so text from one field never carries over to the next.
     */
    private val textBuffer = StringBuilder()

    /**
     * Each key Handler is non-null only while its key is held. onTouch checks for null so that a
     * second ACTION_DOWN does not start a second repeater, and it nulls the Handler on release.
     */
    private var scrollHandler: Handler? = null
    private var deleteHandler: Handler? = null
    private var spaceHandler: Handler? = null
    private var enterHandler: Handler? = null
    /**
     * The repeater reposts itself every 80 ms until onTouch removes its callbacks. For example,
     * holding backspace for about 420 ms runs it at 80, 160, 240, 320 and 400 ms, which deletes
     * five characters, and the ACTION_UP adds one more.
     */
    private val deleteRepeater =
        object : Runnable {
            override fun run() {
                vibrator.vibrate()
                deleteTextChar()
                // The repeat continues only because of this repost, so removeCallbacks in onTouch
                // is the only thing that stops it.
                deleteHandler?.postDelayed(this, 80)
                AnalyticsTracker.trackEventWithParams("keyboard_delete", null, null, null)
            }
        }
    /**
     * The same pattern as deleteRepeater, but at 100 ms. Holding the spacebar for about 350 ms
     * commits spaces at 100, 200 and 300 ms, and the release commits a fourth.
     */
    private val spaceRepeater =
        object : Runnable {
            override fun run() {
                vibrator.vibrate()
                commitSpace()
                spaceHandler?.postDelayed(this, 100)
                AnalyticsTracker.trackEventWithParams("keyboard_space_bar", null, null, null)
            }
        }
    /**
     * Each run sends a full down/up pair of KEYCODE_ENTER through sendKeyEvents every 100 ms, so a
     * held enter key inserts repeated line breaks or repeated editor actions, depending on the
     * field.
     */
    private val enterRepeater =
        object : Runnable {
            override fun run() {
                vibrator.vibrate()
                sendKeyEvents(KeyEvent.KEYCODE_ENTER)
                enterHandler?.postDelayed(this, 100)
                AnalyticsTracker.trackEventWithParams("keyboard_enter", null, null, null)
            }
        }

    /**
     * initKeyboard builds the stores, the HapticHelper, the result sets and the
     * InputMethodManager, and the lateinit fields used by the view methods depend on it.
     */
    override fun onCreate() {
        super.onCreate()
        initKeyboard()
    }

    /**
     * The framework calls this after onCreate and again when the configuration changes.
     * initKeyboard therefore runs at least twice and rebuilds the stores and result sets each
     * time.
     */
    override fun onInitializeInterface() {
        super.onInitializeInterface()
        initKeyboard()
    }

    /**
     * A fresh view and binding are built whenever the framework asks, so the earlier binding and
     * adapters are replaced.
     */
    override fun onCreateInputView(): View {
        return buildInputView()
    }

    /**
     * Returning null means no candidates strip is shown above the keyboard.
     */
    override fun onCreateCandidatesView(): View? {
        return null
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is checked first.
     * Starting input on a new field clears the buffer so deleteOneChar does not act on leftovers.
     */
    override fun onStartInput(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        textBuffer.setLength(0)
    }

    /**
     * Unregistering here means emoticon and long-press events posted while no field is active
     * never reach this service.
     */
    override fun onFinishInput() {
        super.onFinishInput()
        textBuffer.setLength(0)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The stored visibility flag is true only after showFavoritesKeyboard ran. In that case the
     * empty-message text is refreshed for whether the slate screen is open, and the grid layouts
     * are rebuilt.
     */
    override fun onWindowShown() {
        super.onWindowShown()
        if (prefHelper.getVisibilityOfCustomKeyboard()) {
            showEmptyMessage()
        }
    }

    /**
     * The subscriber is removed before the service is torn down, so EventBus keeps no reference to
     * it.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Order matters: the grids need layout managers before showCurrentKeyboard refreshes adapters,
     * and the listeners are reattached to the current result sets before the panel is chosen.
     * showCurrentKeyboard uses the headings list from the previous load, and only then is the list
     * reloaded and pushed to the menu adapter.
     */
    override fun onStartInputView(attribute: EditorInfo, restarting: Boolean) {
        super.onStartInputView(attribute, restarting)
        setupGridLayouts()
        observeResults()
        showCurrentKeyboard()
        val stream: InputStream = applicationContext.resources.openRawResource(R.raw.headings)
        headingsList = headingsRepo.loadHeadings(stream)
        headingsAdapter?.setHeadings(headingsList)
        headingsAdapter?.notifyDataSetChanged()
    }

    /**
     * When not fullscreen, the content top is set to the visible top, so the app behind the
     * keyboard is laid out above the whole visible keyboard area.
     */
    override fun onComputeInsets(outInsets: InputMethodService.Insets) {
        super.onComputeInsets(outInsets)
        if (!this.isFullscreenMode) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
    }

    /**
     * The page is saved so showRalroVexKeyboard and openEditor can restore it.
     */
    override fun onPageSelected(position: Int) {
        prefHelper.setCurrentPage(position)
    }

    // Backspace, space and enter repeat while held; the key fires once more on release.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(
        view: View?,
        event: MotionEvent,
    ): Boolean {
        // A null view is reported as not consumed, so the framework's default handling applies.
        if (view == null) return false
        when (view.id) {
            R.id.backspace -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // The touch is checked against the view's own bounds. A down outside them
                    // still returns true, so the rest of the gesture keeps arriving here.
                    if (isTouchInside(event, view)) {
                        // A repeated ACTION_DOWN while the repeater already runs is consumed
                        // without posting a second runnable.
                        if (deleteHandler != null) return true
                        deleteHandler = Handler(Looper.getMainLooper())
                        // The first repeat waits 80 ms. A tap shorter than that is removed before
                        // it runs, so a tap deletes exactly one character, the one from ACTION_UP.
                        deleteHandler!!.postDelayed(deleteRepeater, 80)
                        view.isPressed = true
                    }
                    return true
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // Only ACTION_UP deletes. ACTION_CANCEL stops the repeat without removing a
                    // character. The release delete also runs when the down fell outside the key
                    // and no Handler was created.
                    if (event.action == MotionEvent.ACTION_UP) deleteTextChar()
                    // With no Handler, nothing was started and the pressed state was never set, so
                    // nothing needs undoing.
                    if (deleteHandler == null) return true
                    deleteHandler!!.removeCallbacks(deleteRepeater)
                    deleteHandler = null
                    view.isPressed = false
                    return true
                }
            }
            R.id.spacebar -> {
                // The spacebar follows the backspace flow with a 100 ms first delay. A quick tap
                // inserts one space, from the ACTION_UP branch.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isTouchInside(event, view)) {
                        if (spaceHandler != null) return true
                        spaceHandler = Handler(Looper.getMainLooper())
                        spaceHandler!!.postDelayed(spaceRepeater, 100)
                        view.isPressed = true
                    }
                    return true
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // As with backspace, a cancelled gesture ends the repeat without committing a
                    // space.
                    if (event.action == MotionEvent.ACTION_UP) commitSpace()
                    if (spaceHandler == null) return true
                    spaceHandler!!.removeCallbacks(spaceRepeater)
                    spaceHandler = null
                    view.isPressed = false
                    return true
                }
            }
            R.id.enter -> {
                // Enter uses the same press, repeat and release scheme, and the release sends one
                // final enter key pair.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isTouchInside(event, view)) {
                        if (enterHandler != null) return true
                        enterHandler = Handler(Looper.getMainLooper())
                        enterHandler!!.postDelayed(enterRepeater, 100)
                        view.isPressed = true
                    }
                    return true
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    if (event.action == MotionEvent.ACTION_UP) sendKeyEvents(KeyEvent.KEYCODE_ENTER)
                    if (enterHandler == null) return true
                    enterHandler!!.removeCallbacks(enterRepeater)
                    enterHandler = null
                    view.isPressed = false
                    return true
                }
            }
        }
        // Views other than the three footer keys are not consumed here.
        return false
    }

    /**
     * MAIN delivery keeps InputConnection and textBuffer access on the main thread, the same
     * thread as the key Handlers that also use them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun emoticonToOnText(event: EmoticonSelectedEvent) {
        val emoticonItem = event.emoticon
        // With no active connection, the selected emoticon is dropped.
        val inputConnection = getCurrentInputConnection() ?: return
        // The batch edit groups the buffer update and the commit so that the editor applies them
        // as one change.
        inputConnection.beginBatchEdit()
        textBuffer.setLength(0)
        textBuffer.append(emoticonItem)
        // A cursor position of 1 puts the cursor right after the inserted emoticon.
        inputConnection.commitText(emoticonItem, 1)
        inputConnection.endBatchEdit()
        // Cleared after the commit, so the next backspace finds an empty buffer and sends a DEL
        // key event.
        textBuffer.setLength(0)
    }

    /**
     * Order matters: SharedPrefsHolder is initialised before registerRepos creates AppPreferences,
     * and prefHelper must exist before the first-install check at the end.
     */
    private fun initKeyboard() {
        SharedPrefsHolder.init(this)
        registerRepos()
        vibrator = HapticHelper(this)
        loadResults()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // On the first run the stored preferences are wiped once, and the flag is set to false so
        // that later calls skip this block.
        if (prefHelper.getFirstInstall()) {
            prefHelper.clear()
            prefHelper.setFirstInstall(false)
        }
    }

    /**
     * Each store except FavoritesStore is built with this service as its context. prefHelper is
     * created here as well, so registerRepos must run before anything reads preferences.
     */
    private fun registerRepos() {
        headingsRepo = HeadingRepository(this)
        joyRepo = JoyStore(this)
        flipOffRepo = FlipoffStore(this)
        shrugRepo = ShrugStore(this)
        lennyRepo = LennyStore(this)
        glassesRepo = GlassesStore(this)
        dongersRepo = DongersStore(this)
        sadRepo = SadStore(this)
        raiseArmsRepo = RaiseArmsStore(this)
        angerRepo = AngerStore(this)
        peaceRepo = PeaceStore(this)
        thumbsUpRepo = ThumbsUpStore(this)
        respectRepo = RespectStore(this)
        smugRepo = SmugStore(this)
        sleepRepo = SleepStore(this)
        loveRepo = LoveStore(this)
        whatRepo = WhatStore(this)
        favoritesRepo = FavoritesStore()
        copypastaRepo = CopypastaStore(this)
        extra1Repo = Extra1Store(this)
        extra2Repo = Extra2Store(this)
        extra3Repo = Extra3Store(this)
        extra4Repo = Extra4Store(this)
        extra5Repo = Extra5Store(this)
        extra6Repo = Extra6Store(this)
        extra7Repo = Extra7Store(this)
        extra8Repo = Extra8Store(this)
        extra9Repo = Extra9Store(this)
        extra10Repo = Extra10Store(this)
        prefHelper = AppPreferences()
    }

    /**
     * Each category set is fetched through its store's own query method, each called with true;
     * the favourites query is called with false. The adapters use separate sets that setupAdapters
     * builds, while these fields feed showCurrentKeyboard and observeResults.
     */
    private fun loadResults() {
        favoriteEmoteResults = favoritesRepo.getFavorites(false)
        copyPastaRealmResults = copypastaRepo.queryByTimestamp(true)
        // The headings are loaded here as well as in onStartInputView, so headingsList is set
        // before buildInputView hands it to the key and menu adapters.
        val stream: InputStream = applicationContext.resources.openRawResource(R.raw.headings)
        headingsList = headingsRepo.loadHeadings(stream)
        joyResults = joyRepo.queryByTimestamp(true)
        flipOffResults = flipOffRepo.findAllSorted(true)
        shrugResults = shrugRepo.findAllSorted(true)
        lennyResults = lennyRepo.findAllSorted(true)
        glassesResults = glassesRepo.findAllSorted(true)
        dongersResults = dongersRepo.findAllSorted(true)
        sadResults = sadRepo.queryByTimestamp(true)
        raiseArmsResults = raiseArmsRepo.queryByTimestamp(true)
        angerResults = angerRepo.queryByTime(true)
        peaceResults = peaceRepo.queryByTime(true)
        thumbsUpResults = thumbsUpRepo.queryByTime(true)
        respectResults = respectRepo.queryByTimestamp(true)
        smugResults = smugRepo.queryByTime(true)
        loveResults = loveRepo.queryByTime(true)
        whatResults = whatRepo.queryByTimestamp(true)
        sleepResults = sleepRepo.queryByTime(true)
        extra1Results = extra1Repo.queryByTime(true)
        extra2Results = extra2Repo.queryByTimestamp(true)
        extra3Results = extra3Repo.queryByTimestamp(true)
        extra4Results = extra4Repo.queryByTimestamp(true)
        extra5Results = extra5Repo.findAllSorted(true)
        extra6Results = extra6Repo.queryByTime(true)
        extra7Results = extra7Repo.queryByTime(true)
        extra8Results = extra8Repo.queryByTimestamp(true)
        extra9Results = extra9Repo.queryByTimestamp(true)
        extra10Results = extra10Repo.queryByTime(true)
    }

    private fun createKeyboardLayout(): LinearLayout {
        // The throwaway LinearLayout parent supplies layout params for the inflated root, and
        // attachToRoot false keeps the root detached so that it can be returned as the input view.
        binding = KeyboardMainBinding.inflate(layoutInflater, LinearLayout(this), false)
        binding.ralrovex.lottieView.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                // The heart animation hides its view when it ends, which pairs with
                // playHeartAnimation showing it.
                override fun onAnimationEnd(animation: Animator) {
                    ViewUtils.hide(binding.ralrovex.lottieView)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            },
        )
        return binding.rootView
    }

    private fun buildInputView(): View {
        // The binding must exist first, and showCurrentKeyboard runs last because it uses the
        // adapters, the click wiring and the heading list set up before it.
        val inputView = createKeyboardLayout()
        setupAdapters()
        setupClickListeners()
        setupHeadingsLayout()
        // System haptics are turned off on the three lists; the adapters receive the HapticHelper
        // and vibrate through it instead.
        binding.ralrovex.ralrovexList.setHapticFeedbackEnabled(false)
        binding.favorites.favoritesRecycler.setHapticFeedbackEnabled(false)
        binding.favorites.copyPastaRecycler.setHapticFeedbackEnabled(false)
        showCurrentKeyboard()
        return inputView
    }

    private fun isTouchInside(
        event: MotionEvent,
        view: View,
    ): Boolean {
        // event.x and event.y are relative to the view, so adding left and top moves them into the
        // parent coordinates the Rect uses. With bounds 100,20 to 300,80, a touch at x=50, y=10
        // maps to 150,30 and is inside, while x=-5 maps to 95 and is outside; the right and bottom
        // edges themselves count as outside.
        return Rect(view.left, view.top, view.right, view.bottom)
            .contains((view.left + event.x).toInt(), (view.top + event.y).toInt())
    }

    private fun showEmptyMessage() {
        // The grid layouts are rebuilt before the text is set. The message text depends on whether
        // the slate screen is currently open.
        setupGridLayouts()
        if (BaseProActivity.isSlateOpen()) {
            binding.favorites.emptyMessage.text =
                getString(R.string.custom_keyboard_empty_message_alternate)
        } else {
            binding.favorites.emptyMessage.text =
                getString(R.string.favorites_keyboard_empty_message)
        }
    }

    private fun sendKeyEvents(keyCode: Int) {
        // A down event followed by an up event forms one complete key press. With no active
        // connection nothing is sent.
        val ic = getCurrentInputConnection() ?: return
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        ic.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    private fun showFavoritesEmptyMessage() {
        ViewUtils.show(binding.favorites.emptyMessage)
    }

    private fun hideFavoritesEmptyMessage() {
        ViewUtils.hide(binding.favorites.emptyMessage)
    }

    private fun showRalroVexEmptyMessage() {
        ViewUtils.show(binding.ralrovex.emptyRalrovexText)
    }

    private fun hideRalroVexEmptyMessage() {
        ViewUtils.hide(binding.ralrovex.emptyRalrovexText)
    }

    /**
     * Each panel has a show and hide pair. The keyboard-switching methods below show one panel and
     * hide the other two, so exactly one of the emoticon, favourites and copypasta-settings panels
     * is visible.
     */
    private fun showRalroVexTab() {
        ViewUtils.show(binding.ralrovex.categories.categoriesContainer)
        ViewUtils.show(binding.ralrovex.sectionRalrovex)
    }

    private fun hideRalroVexTab() {
        ViewUtils.hide(binding.ralrovex.categories.categoriesContainer)
        ViewUtils.hide(binding.ralrovex.sectionRalrovex)
    }

    private fun showFavoritesTab() {
        ViewUtils.show(binding.favorites.header.tabsContainer)
        ViewUtils.show(binding.favorites.favoritesContainer)
    }

    private fun hideFavoritesTab() {
        ViewUtils.hide(binding.favorites.header.tabsContainer)
        ViewUtils.hide(binding.favorites.favoritesContainer)
    }

    private fun showCopyPastaTab() {
        ViewUtils.show(binding.settings.copyPastaContainer)
        ViewUtils.show(binding.settings.header.text)
    }

    private fun hideCopyPastaTab() {
        ViewUtils.hide(binding.settings.copyPastaContainer)
        ViewUtils.hide(binding.settings.header.text)
    }

    /**
     * The favourites and copypasta recyclers share the favourites container, and these two helpers
     * show one and hide the other.
     */
    private fun showCopyPastaList() {
        ViewUtils.show(binding.favorites.copyPastaRecycler)
        ViewUtils.hide(binding.favorites.favoritesRecycler)
    }

    private fun showFavoritesList() {
        ViewUtils.hide(binding.favorites.copyPastaRecycler)
        ViewUtils.show(binding.favorites.favoritesRecycler)
    }

    private fun playHeartAnimation() {
        // The view is made visible before playing. The listener added in createKeyboardLayout
        // hides it again when the animation ends.
        ViewUtils.show(binding.ralrovex.lottieView)
        binding.ralrovex.lottieView.playAnimation()
    }

    private fun showFavoritesKeyboard() {
        // The stored flag is what showCurrentKeyboard and onWindowShown check on the next start,
        // so setting it here makes the favourites panel reopen. selectHeading sets it back to
        // false.
        prefHelper.setVisibilityOfCustomKeyboard(true)
        showFavoritesTab()
        hideRalroVexTab()
        hideCopyPastaTab()
        refreshFavoritesKeyboard()
    }

    private fun showSavedFavoritesKeyboard() {
        // The no-animation path, used when showCurrentKeyboard restores the panel on start.
        showFavoritesKeyboard()
    }

    private fun switchToFavoritesKeyboard() {
        // The slide-in is attached before the panel is made visible, for the toggle key.
        animateFavoritesIn()
        showFavoritesKeyboard()
    }

    private fun showCopyPastaKeyboard() {
        // Unlike showFavoritesKeyboard, this leaves the stored visibility flag as it is, so the
        // next start opens whatever panel that flag last named.
        showCopyPastaTab()
        hideRalroVexTab()
        hideFavoritesTab()
    }

    private fun switchToCopyPastaKeyboard() {
        animateCopyPastaIn()
        showCopyPastaKeyboard()
    }

    private fun openCopyPastaKeyboard() {
        switchToCopyPastaKeyboard()
        AnalyticsTracker.trackEventWithParams("keyboard_fav_copypastas", null, null, null)
    }

    private fun showRalroVexKeyboard() {
        // The saved heading name and the value that getIntForKey returns for the saved page are
        // passed on. selectHeading then stores the visibility flag as false, so the emoticon panel
        // is restored on the next start.
        animateRalroVexIn()
        selectHeading(
            prefHelper.getCurrentKeyboardName(),
            prefHelper.getIntForKey(prefHelper.getCurrentPage()),
        )
    }

    private fun showCurrentKeyboard() {
        // A worked case: with the flag true, favourites tab 0 and three saved favourites, the
        // favourites panel opens. With the flag true, tab 1 and no copypastas, the code falls
        // through to the emoticon heading. With the flag false, the heading opens directly.
        if (prefHelper.getVisibilityOfCustomKeyboard()) {
            if (prefHelper.getCurrentFavKeyboard() == 0) {
                if (favoriteEmoteResults.size > 0) {
                    showSavedFavoritesKeyboard()
                    return
                }
            }
            if (prefHelper.getCurrentFavKeyboard() == 1) {
                if (copyPastaRealmResults.size > 0) {
                    showSavedFavoritesKeyboard()
                    return
                }
            }
        }
        selectCurrentHeading()
    }

    private fun refreshFavoritesKeyboard() {
        // The stored tab 0 or 1 chooses the list, its tint and the empty-message check, which uses
        // the store's count. Any other stored value leaves the panel unchanged.
        if (prefHelper.getCurrentFavKeyboard() == 0) {
            applyFavoritesTint()
            showFavoritesList()
            favoritesAdapter?.notifyDataSetChanged()
            if (favoritesRepo.count() < 1) {
                showFavoritesEmptyMessage()
            } else {
                hideFavoritesEmptyMessage()
            }
        } else if (prefHelper.getCurrentFavKeyboard() == 1) {
            showCopyPastaList()
            applyCopyPastaTint()
            copyPastaAdapter?.notifyDataSetChanged()
            if (copypastaRepo.count() < 1) {
                showFavoritesEmptyMessage()
            } else {
                hideFavoritesEmptyMessage()
            }
        }
    }

    private fun animateRalroVexIn() {
        // The views start 200 px to the right and slide to their laid-out place over 100 ms. One
        // Animation object is shared so that both views move together.
        val animation: Animation = TranslateAnimation(200.0f, 0.0f, 0.0f, 0.0f)
        animation.duration = 100
        binding.ralrovex.sectionRalrovex.animation = animation
        binding.ralrovex.categories.categoriesContainer.animation = animation
    }

    private fun animateFavoritesIn() {
        // The favourites panel comes in from the left (-200 px), the opposite direction from the
        // emoticon and copypasta panels, which matches the toggle between them.
        val animation: Animation = TranslateAnimation(-200.0f, 0.0f, 0.0f, 0.0f)
        animation.duration = 100
        binding.favorites.favoritesContainer.animation = animation
        binding.favorites.header.tabsContainer.animation = animation
    }

    private fun animateCopyPastaIn() {
        val animation: Animation = TranslateAnimation(200.0f, 0.0f, 0.0f, 0.0f)
        animation.duration = 100
        binding.settings.header.text.animation = animation
        binding.settings.copyPastaContainer.animation = animation
    }

    private fun deleteTextChar() {
        // With no active connection the backspace does nothing, and the Boolean result of
        // deleteOneChar is not used.
        val inputConnection = getCurrentInputConnection() ?: return
        deleteOneChar(inputConnection)
    }

    private fun deleteOneChar(inputConnection: InputConnection?): Boolean {
        // There are three cases. With a buffer of "abc", it drops to "ab" and is set as composing
        // text. With a single character, the buffer is emptied and an empty commit is made. With
        // an empty buffer, a DEL key press is sent. A null connection returns false and changes
        // nothing.
        val length = textBuffer.length
        if (inputConnection != null) {
            if (length > 1) {
                textBuffer.delete(length - 1, length)
                getCurrentInputConnection().setComposingText(textBuffer, 1)
            } else if (length > 0) {
                textBuffer.setLength(0)
                getCurrentInputConnection().commitText("", 0)
            } else {
                sendKeyEvents(KeyEvent.KEYCODE_DEL)
            }
            return true
        }
        return false
    }

    private fun commitSpace() {
        // A new cursor position of 1 leaves the cursor after the space. With no connection, the
        // call is skipped.
        getCurrentInputConnection()?.commitText(" ", 1)
    }

    private fun applyFavoritesTint() {
        // The selected tab gets the light tint and the other the dark tint; applyCopyPastaTint
        // swaps them.
        binding.favorites.header.tabCopypasta.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.keyboardDarkTint,
            ),
        )
        binding.favorites.header.tabLefavs.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.keyboardLightTint,
            ),
        )
        favoritesAdapter?.notifyDataSetChanged()
    }

    private fun applyCopyPastaTint() {
        binding.favorites.header.tabCopypasta.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.keyboardLightTint,
            ),
        )
        binding.favorites.header.tabLefavs.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.keyboardDarkTint,
            ),
        )
        favoritesAdapter?.notifyDataSetChanged()
    }

    private fun selectCurrentHeading() {
        // The same selection as showRalroVexKeyboard, without the slide-in. showCurrentKeyboard
        // uses it when no saved favourites panel applies.
        selectHeading(
            prefHelper.getCurrentKeyboardName(),
            prefHelper.getIntForKey(prefHelper.getCurrentPage()),
        )
    }

    private fun selectHeading(
        name: String,
        position: Int,
    ) {
        // Choosing a heading records that the emoticon panel is the visible one, along with its
        // name, before the panel is switched.
        prefHelper.setVisibilityOfCustomKeyboard(false)
        prefHelper.setCurrentKeyboardName(name)
        showRalroVexTab()
        hideFavoritesTab()
        hideCopyPastaTab()
        // A position past the end falls back to identifier 0. For example, with 26 headings,
        // position 30 gives 0 and the joy store's count decides the empty message.
        val keyboard: Int =
            if (position < headingsList.size) {
                headingsList[position].identifier
            } else {
                0
            }
        // The adapter is told the heading's identifier, not its list position, and redraws for
        // that category.
        emoticonAdapter?.setCurrentTab(keyboard)
        emoticonAdapter?.notifyDataSetChanged()
        // Identifiers 0 to 25 each map to one store, and a count below 1 shows the empty-category
        // text. Any other identifier updates the adapter but leaves the empty message as it was.
        when (keyboard) {
            0 -> if (joyRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            1 -> if (flipOffRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            2 -> if (shrugRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            3 -> if (lennyRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            4 -> if (glassesRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            5 -> if (dongersRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            6 -> if (sadRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            7 -> if (raiseArmsRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            8 -> if (angerRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            9 -> if (peaceRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            10 -> if (thumbsUpRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            11 -> if (respectRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            12 -> if (smugRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            13 -> if (loveRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            14 -> if (sleepRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            15 -> if (whatRepo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            16 -> if (extra1Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            17 -> if (extra2Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            18 -> if (extra3Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            19 -> if (extra4Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            20 -> if (extra5Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            21 -> if (extra6Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            22 -> if (extra7Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            23 -> if (extra8Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            24 -> if (extra9Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            25 -> if (extra10Repo.count() < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
            else -> {
            }
        }
    }

    // First enabled input method that does not belong to this app.
    private fun previousInputMethodId(): String? {
        // With no manager, the fallback range 0..0 runs once, with imeList null, so the condition
        // fails and null is returned.
        val imeList = inputMethodManager?.enabledInputMethodList
        for (i in imeList?.indices ?: IntRange(0, 0)) {
            // `== false` holds only for a non-null package name without the prefix; entries with a
            // null package name compare as null and are skipped.
            if (imeList != null && imeList[i]?.packageName?.startsWith("com.uberfables") == false) {
                return imeList[i].id
            }
        }
        return null
    }

    // Input method enabled after this app's one, wrapping around to the first.
    private fun nextInputMethodId(): String? {
        val imeList = inputMethodManager?.enabledInputMethodList
        for (i in imeList?.indices ?: IntRange(0, 0)) {
            // Example: for the enabled list [A, this app, B], i=1 matches and B's id is returned.
            // For [A, this app], the match is last, so A's id is returned. If no entry carries the
            // prefix, the result is null.
            if (imeList != null && imeList[i]?.packageName?.startsWith("com.uberfables") == true &&
                i < imeList.size - 1
            ) {
                return imeList[i + 1].id
            } else if (imeList != null && imeList[i]?.packageName?.startsWith("com.uberfables") == true &&
                i == imeList.size - 1
            ) {
                return imeList[0].id
            }
        }
        return null
    }

    private fun switchKeyboard() {
        try {
            // `window` is the service's dialog. Both it and its underlying window must exist
            // before switching is attempted.
            if (window != null && window.window != null) {
                // While the app is in the foreground, an InputMethodStateEvent is posted instead
                // of switching the input method.
                if (LeFacesApplication.isAppInForeground()) {
                    EventBus.getDefault().post(InputMethodStateEvent())
                } else if (prefHelper.getQuickKeyboardToggle()) {
                    // switchToPreviousInputMethod is only available from API 28. Older versions
                    // switch by id to the first non-app method found.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        switchToPreviousInputMethod()
                    } else {
                        switchInputMethod(previousInputMethodId())
                    }
                } else {
                    // Without the quick-toggle preference, the switch goes to the method listed
                    // after this one.
                    switchInputMethod(nextInputMethodId())
                }
            }
        } catch (e: Exception) {
            // A failed switch leaves this keyboard active.
        }
    }

    private fun openFavorites(shouldPopDialog: Boolean) {
        // If the favourites screen is already open, nothing is started. pop_dialog and the current
        // favourites tab, 0 or 1, are passed as extras.
        if (!BaseProActivity.isFavoritesOpen()) {
            val favoritesIntent = Intent(this, FavoritesActivity::class.java)
            favoritesIntent.putExtra("pop_dialog", shouldPopDialog)
            favoritesIntent.putExtra("currentlySelectedPage", prefHelper.getCurrentFavKeyboard())
            // FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts the
            // screen.
            favoritesIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(favoritesIntent)
            // The favourites screen sets and clears the flag tested at the top itself.
            showEmptyMessage()
        }
    }

    private fun openEditor() {
        val editorIntent = Intent(this, EditorActivity::class.java)
        if (prefHelper.getCurrentPage() == 0) {
            editorIntent.putExtra(
                "currentlySelectedPage",
                prefHelper.getIntForKey(prefHelper.getCurrentPage()),
            )
        } else {
            editorIntent.putExtra(
                "currentlySelectedPage",
                prefHelper.getIntForKey(prefHelper.getCurrentPage()),
            )
        }
        // The editor receives the value getIntForKey gives for the saved page, and openDialog set
        // to true. The new-task flag is needed here as it is for openFavorites.
        editorIntent.putExtra("openDialog", true)
        editorIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(editorIntent)
    }

    private fun observeResults() {
        // Each start of the input view calls this, so the listeners of the start before go first.
        listOf(joyResults, flipOffResults, shrugResults, lennyResults, glassesResults, dongersResults, sadResults,
            raiseArmsResults, angerResults, peaceResults, thumbsUpResults, respectResults, smugResults, loveResults,
            sleepResults, whatResults, extra1Results, extra2Results, extra3Results, extra4Results, extra5Results,
            extra6Results, extra7Results, extra8Results, extra9Results, extra10Results, favoriteEmoteResults,
            copyPastaRealmResults).forEach { it.removeAllChangeListeners() }
        // Each category listener redraws the shared emoticon adapter and sets the shared empty
        // text from its own result size, so the last set to change decides that text.
        joyResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        flipOffResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        shrugResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        lennyResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        glassesResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        dongersResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        sadResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        raiseArmsResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        angerResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        peaceResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        thumbsUpResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        respectResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        smugResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        loveResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        sleepResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        whatResults.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra1Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra2Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra3Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra4Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra5Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra6Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra7Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra8Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra9Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        extra10Results.addChangeListener(RealmChangeListener { results ->
            emoticonAdapter?.notifyDataSetChanged()
            if (results.size < 1) showRalroVexEmptyMessage() else hideRalroVexEmptyMessage()
        })
        // Favourites and copypasta share one empty-message view, so whichever of the two sets
        // changes last decides whether it shows.
        favoriteEmoteResults.addChangeListener(RealmChangeListener { results ->
            favoritesAdapter?.notifyDataSetChanged()
            if (results.size < 1) showFavoritesEmptyMessage() else hideFavoritesEmptyMessage()
        })
        copyPastaRealmResults.addChangeListener(RealmChangeListener { results ->
            copyPastaAdapter?.notifyDataSetChanged()
            if (results.size < 1) showFavoritesEmptyMessage() else hideFavoritesEmptyMessage()
        })
    }

    private fun setupGridLayouts() {
        // Every position gets the span size from preferences out of 5 spans. A stored value of 1
        // gives five items per row, and 5 gives one. Separate managers are built because a
        // LayoutManager can be attached to only one RecyclerView.
        val favoritesManager = GridLayoutManager(this, 5)
        favoritesManager.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return prefHelper.getFavoritesSpanCount()
                }
            },
        )
        val regularManager = GridLayoutManager(this, 5)
        regularManager.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return prefHelper.getRegularSpanCount()
                }
            },
        )
        // The copypasta list uses a one-column grid, so each entry gets a full row.
        val vertical = GridLayoutManager(this, 1)
        binding.favorites.favoritesRecycler.layoutManager = favoritesManager
        binding.favorites.copyPastaRecycler.layoutManager = vertical
        binding.ralrovex.ralrovexList.layoutManager = regularManager
    }

    private fun setupHeadingsLayout() {
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.ralrovex.categories.categoriesList.setHasFixedSize(true)
        binding.ralrovex.categories.categoriesList.layoutManager = linearLayoutManager
        val keyboardPage = prefHelper.getIntForKey(0)
        // The adapter receives the value getIntForKey returns for key 0, this service as its
        // selection listener, the preferences and the HapticHelper.
        val menuAdapter = KeyboardMenuAdapter(this, keyboardPage, 0, prefHelper, this, vibrator)
        headingsAdapter = menuAdapter
        // headingsList must already be loaded; loadResults does that during initKeyboard.
        menuAdapter.setHeadings(headingsList)
        binding.ralrovex.categories.categoriesList.adapter = headingsAdapter
    }

    /**
     * The locals declared here shadow the fields of the same names. The adapters get their own
     * results from getFavorites(true) and queryByTimestamp(true). The fields from loadResults are
     * left unchanged, and showCurrentKeyboard and observeResults keep using them.
     */
    private fun setupAdapters() {
        val keyAdapter = EmoticonKeyAdapter(this, vibrator)
        emoticonAdapter = keyAdapter
        keyAdapter.setHeadings(headingsList)
        val favoriteEmoteResults: RealmResults<FavoriteEmote> =
            favoritesRepo.getFavorites(true)
        favoritesAdapter =
            FavoritesAdapter(
                favoriteEmoteResults,
                this@RalroVexKeyboard,
                favoritesRepo,
                vibrator,
            )
        val copyPastaRealmResults: RealmResults<CopyPasta> =
            copypastaRepo.queryByTimestamp(true)
        copyPastaAdapter =
            CopypastaAdapter(
                copyPastaRealmResults,
                this@RalroVexKeyboard,
                copypastaRepo,
                vibrator,
            )
        // setHasStableIds throws once an adapter has registered observers, so it is called before
        // the adapters are attached to their RecyclerViews just below.
        emoticonAdapter?.setHasStableIds(true)
        favoritesAdapter?.setHasStableIds(true)
        copyPastaAdapter?.setHasStableIds(true)
        binding.ralrovex.ralrovexList.adapter = emoticonAdapter
        binding.favorites.favoritesRecycler.adapter = favoritesAdapter
        binding.favorites.copyPastaRecycler.adapter = copyPastaAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickListeners() {
        // Both the favourites return arrow and the settings header text lead back to the emoticon
        // panel, while the categories' settings button opens the copypasta panel.
        binding.favorites.header.switchToRalrovex.setOnClickListener { view -> onReturnArrowClick(view) }
        binding.favorites.emptyMessage.setOnClickListener { view -> onFavoritesEmptyMessageClick(view) }
        binding.ralrovex.emptyRalrovexText.setOnClickListener { view -> onRalroVexEmptyMessageClick(view) }
        binding.favorites.header.tabCopypasta.setOnClickListener { view -> onCopyPastaMenuClick(view) }
        binding.favorites.header.tabLefavs.setOnClickListener { view -> onFavoritesMenuClick(view) }
        binding.footer.addNewEmote.setOnClickListener { view -> onAddHintClick(view) }
        binding.footer.switchToLefavs.setOnClickListener { view -> onToggleClick(view) }
        binding.footer.switchKeyboard.setOnClickListener { view -> onSwitchKeyboardClick(view) }
        binding.settings.header.text.setOnClickListener { view -> onBackArrowClick(view) }
        binding.ralrovex.categories.switchToSettings
            .setOnClickListener { view -> onCopyPastaTabClick(view) }
        // Each long-press handler returns true, so the long press is consumed and no click follows
        // it.
        binding.footer.addNewEmote.setOnLongClickListener { view -> onAddLongPress(view) }
        binding.footer.switchToLefavs.setOnLongClickListener { view -> onFavoritesLongPress(view) }
        binding.footer.switchKeyboard.setOnLongClickListener { view -> onSwitchLongPress(view) }
        // These three keys use onTouch for press-and-hold repeats rather than click listeners.
        binding.footer.backspace.setOnTouchListener(this)
        binding.footer.spacebar.setOnTouchListener(this)
        binding.footer.enter.setOnTouchListener(this)
    }

    private fun onSwitchLongPress(view: View): Boolean {
        vibrator.vibrate()
        // Shows the system picker for choosing an input method.
        inputMethodManager?.showInputMethodPicker()
        AnalyticsTracker.trackEventWithParams("keyboard_switch_popup", null, null, null)
        return true
    }

    private fun onFavoritesMenuClick(view: View) {
        vibrator.vibrate()
        showFavoritesList()
        // Both branches store tab 0 and apply the favourites tint. Only the empty message depends
        // on whether any favourites exist.
        if (favoritesRepo.count() > 0) {
            hideFavoritesEmptyMessage()
            prefHelper.setCurrentFavKeyboard(0)
            applyFavoritesTint()
        } else {
            showFavoritesEmptyMessage()
            prefHelper.setCurrentFavKeyboard(0)
            applyFavoritesTint()
        }
        AnalyticsTracker.trackEventWithParams("keyboard_favorites_menu", null, null, null)
    }

    private fun onCopyPastaMenuClick(view: View) {
        vibrator.vibrate()
        showCopyPastaList()
        // The same as onFavoritesMenuClick but for tab 1: the stored tab and tint change either
        // way, and the count only decides the empty message.
        if (copypastaRepo.count() > 0) {
            hideFavoritesEmptyMessage()
            prefHelper.setCurrentFavKeyboard(1)
            applyCopyPastaTint()
        } else {
            showFavoritesEmptyMessage()
            prefHelper.setCurrentFavKeyboard(1)
            applyCopyPastaTint()
        }
        AnalyticsTracker.trackEventWithParams("keyboard_copypasta_menu", null, null, null)
    }

    private fun onFavoritesEmptyMessageClick(view: View) {
        vibrator.vibrate()
        // While the slate screen is open the tap does nothing. Otherwise the emoticon panel is
        // restored first, then favourites opens with its dialog requested.
        if (!BaseProActivity.isSlateOpen()) {
            selectHeading(
                prefHelper.getCurrentKeyboardName(),
                prefHelper.getIntForKey(prefHelper.getCurrentPage()),
            )
            openFavorites(true)
            AnalyticsTracker.trackEventWithParams("keyboard_empty_editor", null, null, null)
        }
    }

    private fun onRalroVexEmptyMessageClick(view: View) {
        vibrator.vibrate()
        // Opens the editor only when the favourites screen is not already in front.
        if (!BaseProActivity.isFavoritesOpen()) {
            openEditor()
            AnalyticsTracker.trackEventWithParams("keyboard_empty_favs", null, null, null)
        }
    }

    private fun onFavoritesClick(view: View) {
        vibrator.vibrate()
        // The no-dialog route into favourites, guarded the same way as onFavoritesLongPress.
        if (!BaseProActivity.isFavoritesOpen()) {
            openFavorites(false)
            AnalyticsTracker.trackEventWithParams("keyboard_favorites_long_press", null, null, null)
        }
    }

    private fun onToggleClick(view: View) {
        vibrator.vibrate()
        // The visibility of the favourites container decides the direction. A visible panel goes
        // back to the saved heading; otherwise favourites slides in and is marked visible.
        if (binding.favorites.favoritesContainer.visibility == View.VISIBLE) {
            showRalroVexKeyboard()
        } else {
            switchToFavoritesKeyboard()
        }
    }

    private fun onSwitchKeyboardClick(view: View) {
        vibrator.vibrate()
        // switchKeyboard catches its own exceptions, so the event below is tracked even when no
        // switch happens.
        switchKeyboard()
        AnalyticsTracker.trackEventWithParams("keyboard_switched", "keyboard", null, null)
    }

    private fun onBackArrowClick(view: View) {
        vibrator.vibrate()
        showRalroVexKeyboard()
        AnalyticsTracker.trackEventWithParams("keyboard_return_ralrovex_arrow", null, null, null)
    }

    private fun onCopyPastaTabClick(view: View) {
        vibrator.vibrate()
        openCopyPastaKeyboard()
    }

    private fun onReturnArrowClick(view: View) {
        vibrator.vibrate()
        showRalroVexKeyboard()
        AnalyticsTracker.trackEventWithParams("keyboard_return_ralrovex_arrow", null, null, null)
    }

    private fun onAddHintClick(view: View) {
        vibrator.vibrate()
        // A plain tap only shows the hint, because adding a key is done with a long press.
        val hintMessage = resources.getString(R.string.long_press_to_add)
        ViewUtils.showShortToast(this, hintMessage)
        AnalyticsTracker.trackEventWithParams("keyboard_add", null, null, null)
    }

    /**
     * While the custom keyboard is hidden, this opens the editor unless it is already open. While
     * it is visible, the favorites slate opens unless it is already open. An open screen gets a
     * toast instead. The add-long-press event is tracked on every path.
     */
    private fun onAddLongPress(view: View): Boolean {
        vibrator.vibrate()
        if (!prefHelper.getVisibilityOfCustomKeyboard()) {
            if (!BaseProActivity.isEditorOpen()) {
                openEditor()
                AnalyticsTracker.trackEventWithParams("page_launch", "keyboard", "editor", null)
            } else {
                ViewUtils.showShortToast(this, "You're already adding a key!")
            }
        } else if (!BaseProActivity.isSlateOpen()) {
            // Typed as a value, Companion is the Java field; in a call chain Kotlin reads the nested class.
            val slate: FavoritesSlateActivity.Companion = FavoritesSlateActivity.Companion
            slate.start(this, prefHelper.getCurrentFavKeyboard())
            AnalyticsTracker.trackEventWithParams("page_launch", "keyboard", "favorites", null)
        } else {
            ViewUtils.showShortToast(this, "You're  already adding a key!")
        }
        AnalyticsTracker.trackEventWithParams("keyboard_add_long_press", null, null, null)
        return true
    }

    private fun onFavoritesLongPress(view: View): Boolean {
        vibrator.vibrate()
        if (!BaseProActivity.isFavoritesOpen()) {
            openFavorites(false)
            AnalyticsTracker.trackEventWithParams("keyboard_favorites_long_press", null, null, null)
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLongPressKey(emoticonEvent: EmoticonLongPressEvent) {
        // Only emoticons not yet in favourites are added. A duplicate long press shows a toast
        // with the emoticon followed by the already-hearted text.
        if (favoritesRepo.isAbsent(emoticonEvent.emoticon)) {
            playHeartAnimation()
            vibrator.vibrate()
            // The adapter is refreshed only when the callback reports success, and the store is
            // given an empty string as its third argument.
            favoritesRepo.addFavoriteIfAbsent(
                this@RalroVexKeyboard,
                emoticonEvent.emoticon,
                "",
            ) { success ->
                if (success) {
                    favoritesAdapter?.notifyDataSetChanged()
                }
            }
            // Tab 0 is stored at once, without waiting for the callback, so the favourites list is
            // the tab shown when that panel next opens.
            prefHelper.setCurrentFavKeyboard(0)
        } else {
            ViewUtils.showShortToast(
                this@RalroVexKeyboard,
                emoticonEvent.emoticon + " " +
                    resources.getString(R.string.already_hearted),
            )
        }
    }

    // Selects the heading only if it still exists in the database.
    override fun onItemSelected(
        name: String,
        position: Int,
    ) {
        // `use` closes the Realm after the query, including when the query throws. If the name is
        // not found, the tap is ignored.
        val realm = headingsRepo.openRealm()
        realm.use { r ->
            val query = headingsRepo.buildQuery(r).equalTo("name", name)
            if (query?.findFirst() != null) {
                selectHeading(name, position)
            }
        }
    }

    fun scrollHeadingsDelayed(index: Int) {
        // The Handler is created lazily and then kept. Each call queues its own scroll, so several
        // calls within 300 ms all run, in order.
        if (scrollHandler == null) {
            scrollHandler = Handler(Looper.getMainLooper())
        }
        scrollHandler?.postDelayed({ this.scrollToHeading(index) }, 300)
    }

    private fun scrollToHeading(position: Int) {
        // smoothScrollToPosition animates only as far as needed to bring the heading into view.
        binding.ralrovex.categories.categoriesList.smoothScrollToPosition(position)
    }

    companion object
}
