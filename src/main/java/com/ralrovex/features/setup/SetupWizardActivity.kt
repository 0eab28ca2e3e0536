/*
 * Guides the user through a three-step keyboard setup and an optional floating switch toggle on
 * one screen. updateStepStates reads the installed and enabled input methods and the secure
 * default setting to pick which step card is highlighted and clickable. It reruns on resume, on
 * the input-method-changed broadcast, on card taps and on EventBus events. Card taps open system
 * settings, a keyboard chooser screen or a test text field whose visibility follows the soft
 * keyboard. The checkbox starts and stops the floating switch service through 200 ms delayed
 * posts, asking first for overlay permission on Android 6.0 and later, and the receiver and
 * EventBus subscription exist only between onResume and onPause.
 */
package com.ralrovex.features.setup

import app.analytics.AnalyticsTracker
import app.analytics.ViewUtils
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.callback.StateListener
import com.ralrovex.core.LeFacesApplication
import com.ralrovex.features.floatingswitch.KeyboardManagerActivity
import com.ralrovex.features.floatingswitch.LeFloatingSwitchService
import com.ralrovex.features.home.HomePageActivity
import com.uberfables.ralrovex.keyboard.R
import app.binding.SetupWizardBinding
import events.InputMethodStateEvent
import events.SetupRefreshEvent
import events.SwitchStateEvent
import app.notification.FloatingSwitchNotification
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.prefs.AppPreferences
import app.ui.BaseProActivity

/**
 * Implements StateListener so watchKeyboardVisibility can report keyboard changes to
 * onStateChanged, and View.OnClickListener so one onClick serves every step card.
 */
class SetupWizardActivity : BaseProActivity(), View.OnClickListener, StateListener {

    /**
     * Assigned in onCreate before any listener is bound; the receiver, event handlers and clicks
     * all read it, so none of them may run before onCreate.
     */
    private lateinit var binding: SetupWizardBinding
    private lateinit var inputMethodFilter: IntentFilter
    /**
     * Built in onCreate, registered with inputMethodFilter in onResume and unregistered in
     * onPause, so it only fires while this screen is in front.
     */
    private lateinit var inputMethodChangeReceiver: InputMethodChangeReceiver

    private lateinit var switchNotification: FloatingSwitchNotification
    /**
     * Set by initInputMethodManager in onCreate; updateStepStates reads it, so it must be set
     * before the first onResume.
     */
    private lateinit var inputMethodManager: InputMethodManager

    /**
     * Set when the overlay settings page is launched and cleared on each onResume.
     */
    private var overlayPermissionRequested = false
    /**
     * Guards watchKeyboardVisibility so repeated step 3 taps add only one global layout listener.
     */
    private var layoutWatched = false

    // -------------------------------------------------------------------------
    // InputMethodHelper
    // -------------------------------------------------------------------------
    companion object InputMethodHelper {

        /**
         * Scans every installed input method, not only the enabled ones, and returns the first
         * whose package matches, or null; if the package holds several input methods, only the
         * first is ever found.
         */
        private fun findInputMethod(pkg: String, imm: InputMethodManager): InputMethodInfo? {
            for (info in imm.inputMethodList) {
                if (pkg == info.packageName) return info
            }
            return null
        }

        /**
         * True when any enabled input method belongs to this app's package; this is the completion
         * test for step 1.
         */
        fun isOwnInputMethodEnabled(context: Context, imm: InputMethodManager): Boolean {
            val pkg = context.packageName
            return imm.getEnabledInputMethodList().any { it.packageName == pkg }
        }

        /**
         * Compares the found input method's id with the system DEFAULT_INPUT_METHOD setting; the
         * result is false when the package has no input method or the setting names another one,
         * so this is the completion test for step 2.
         */
        fun isOwnInputMethodDefault(context: Context, imm: InputMethodManager): Boolean {
            val info = findInputMethod(context.packageName, imm)
            val defaultId = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
            return info != null && info.id == defaultId
        }

        /**
         * REORDER_TO_FRONT brings an existing instance of this screen to the top of its task
         * instead of stacking a second one.
         */
        fun launch(context: Context) {
            val intent = Intent(context, SetupWizardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }
    }

    // -------------------------------------------------------------------------
    // BroadcastReceiver
    // -------------------------------------------------------------------------
    inner class InputMethodChangeReceiver : BroadcastReceiver() {
        /**
         * On an input method change it refreshes the step cards, then hides the test field and
         * dismisses the soft keyboard from that field's window.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                updateStepStates()
                ViewUtils.hide(binding.edittxtTest)
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.edittxtTest.windowToken, 0)
            }
        }
    }

    // -------------------------------------------------------------------------
    // Step state UI
    // -------------------------------------------------------------------------
    private fun updateStepStates() {
        // The default check comes first because a default keyboard is normally also enabled, and
        // testing enabled first would stop at step 2. In every branch exactly one card gets the
        // bright background and a click listener while the others are dark and unclickable, so
        // taps can only reach the current step.
        if (isOwnInputMethodDefault(this, inputMethodManager)) {
            // All steps complete
            ViewUtils.show(binding.imgTickStep1)
            ViewUtils.show(binding.imgTickStep2)
            binding.cardStep1.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.tvStep2Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.cardStep2.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.tvStep1Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.cardStep3.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_bright)
            binding.tvStep3Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_bright)
            // Card 4 is shown only in this fully done state; the other two branches make it
            // invisible along with the overlay view.
            ViewUtils.show(binding.cardStep4)
            if (binding.checkLeFLoating.isChecked) ViewUtils.show(binding.viewTransparency)
            // The listener and the clickable flag are cleared together so finished cards ignore
            // taps.
            binding.cardStep1.setOnClickListener(null); binding.cardStep1.isClickable = false
            binding.cardStep2.setOnClickListener(null); binding.cardStep2.isClickable = false
            binding.cardStep3.setOnClickListener(this);  binding.cardStep3.isClickable = true
        } else if (isOwnInputMethodEnabled(this, inputMethodManager)) {
            // Step 1 done, step 2 active
            ViewUtils.show(binding.imgTickStep1)
            binding.cardStep1.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.tvStep1Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            ViewUtils.makeInvisible(binding.imgTickStep2)
            binding.cardStep2.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_bright)
            binding.tvStep2Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_bright)
            binding.cardStep3.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.tvStep3Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            ViewUtils.makeInvisible(binding.cardStep4)
            ViewUtils.makeInvisible(binding.viewTransparency)
            binding.cardStep1.setOnClickListener(null); binding.cardStep1.isClickable = false
            binding.cardStep2.setOnClickListener(this);  binding.cardStep2.isClickable = true
            binding.cardStep3.setOnClickListener(null);  binding.cardStep3.isClickable = false
        } else {
            // Step 1 active
            ViewUtils.makeInvisible(binding.imgTickStep1)
            ViewUtils.makeInvisible(binding.imgTickStep2)
            binding.cardStep1.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_bright)
            binding.tvStep1Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_bright)
            binding.cardStep2.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.tvStep2Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.cardStep3.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            binding.tvStep3Number.background = ContextCompat.getDrawable(this, R.drawable.ic_rectangle_dark)
            ViewUtils.makeInvisible(binding.cardStep4)
            ViewUtils.makeInvisible(binding.viewTransparency)
            binding.cardStep1.setOnClickListener(this);  binding.cardStep1.isClickable = true
            binding.cardStep2.setOnClickListener(null);  binding.cardStep2.isClickable = false
            binding.cardStep3.setOnClickListener(null);  binding.cardStep3.isClickable = false
        }
    }

    // -------------------------------------------------------------------------
    // Overlay permission (modern API)
    // -------------------------------------------------------------------------
    private val overlayPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The overlay settings page gives no useful result code, so the grant is read again from
        // Settings.canDrawOverlays on return; a refusal does nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                enableFloatingSwitch()
            }
        }
    }

    /**
     * Returns true at once when overlay drawing is already allowed; otherwise it opens this app's
     * overlay permission page and returns false, so the caller unticks the box until the launcher
     * callback sees the grant.
     */
    private fun requestOverlayPermission(): Boolean {
        if (Settings.canDrawOverlays(this)) return true
        try {
            overlayPermissionRequested = true
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            overlayPermissionLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            AlertDialog.Builder(this)
                .setMessage(R.string.error_overlay_permission_request)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .create().show()
        }
        return false
    }

    // -------------------------------------------------------------------------
    // Setup refresh (used by SetupRefreshEvent)
    // -------------------------------------------------------------------------
    private fun refreshSetupState() {
        // Posts a stop here and then, through enableFloatingSwitch, another stop and a start, all
        // with the same 200 ms delay; the stops are queued first, so the service is restarted.
        scheduleServiceStop()
        enableFloatingSwitch()
    }

    // -------------------------------------------------------------------------
    // Keyboard visibility detection
    // -------------------------------------------------------------------------
    private fun watchKeyboardVisibility(listener: StateListener) {
        // The first child of android.R.id.content is the root of the layout set by setContentView.
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        val mainView = contentView.getChildAt(0)
        // Only the first call adds the layout listener to the first child of the content view.
        if (layoutWatched) return else layoutWatched = true
        mainView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private val baseThresholdSize = 100
            private val statusBarHeight = 48
            // The threshold is 100 + 48 = 148 dp and is turned into pixels on each layout pass, so
            // it follows the current display density.
            private val threshold = baseThresholdSize + statusBarHeight
            private var keyboardVisible = false
            private val visibleDisplayFrame = Rect()
            override fun onGlobalLayout() {
                val thresholdPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    threshold.toFloat(),
                    mainView.resources.displayMetrics
                ).toInt()
                mainView.getWindowVisibleDisplayFrame(visibleDisplayFrame)
                // Example: at density 2.0 the threshold is 296 px; with a 2000 px root view and a
                // visible frame from 0 to 1100, heightDelta is 900, so the keyboard counts as
                // shown.
                val heightDelta = mainView.rootView.height - (visibleDisplayFrame.bottom - visibleDisplayFrame.top)
                val isKeyboardShown = heightDelta >= thresholdPx
                // Only changes are reported, so the listener fires once per show or hide rather
                // than on every layout pass.
                if (isKeyboardShown == keyboardVisible) return
                keyboardVisible = isKeyboardShown
                listener.onStateChanged(isKeyboardShown)
            }
        })
    }

    // -------------------------------------------------------------------------
    // UI setup
    // -------------------------------------------------------------------------
    private fun bindClickListeners() {
        // updateStepStates in onResume replaces these, leaving a listener only on the active card.
        binding.cardStep1.setOnClickListener(this)
        binding.cardStep2.setOnClickListener(this)
        binding.cardStep3.setOnClickListener(this)
        // Bound after onCreate has set the box's first state, so that state fires nothing. Every
        // later change of isChecked to a new value does fire it, including changes made in code by
        // enableFloatingSwitch, onResume and the SwitchStateEvent handler.
        binding.checkLeFLoating.setOnCheckedChangeListener { _, isChecked ->
            giveTapFeedback()
            if (isChecked) {
                enableFloatingSwitch()
                // A refused permission unticks the box from inside this listener, which Android
                // does not call again, so the picker is shown only for a box still ticked.
                if (binding.checkLeFLoating.isChecked) ViewUtils.show(binding.viewTransparency)
                AnalyticsTracker.trackEventWithParams("floating_switch_on", "setup_wizard", "setup_wizard", null)
            } else {
                setFloatingSwitchOff()
                ViewUtils.hide(binding.viewTransparency)
                AnalyticsTracker.trackEventWithParams("floating_switch_off", "setup_wizard", "setup_wizard", null)
            }
        }
    }

    private fun setupToolbar() {
        // Without an action bar, the title and the up arrow are skipped.
        val actionBar = supportActionBar ?: return
        actionBar.title = getString(R.string.toolbar_setupWizard)
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    // -------------------------------------------------------------------------
    // Floating switch helpers
    // -------------------------------------------------------------------------
    private fun enableFloatingSwitch() {
        // Queues a stop first, so a running service is stopped before the start posted below; both
        // run after 200 ms.
        scheduleServiceStop()

        // Before Android 6.0 there is no overlay permission to check, so the service is started
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestOverlayPermission()) {
                startFloatingSwitchDelayed()
            } else {
                // When this runs outside the checkbox listener with the box ticked, unticking
                // fires the listener's off branch, which queues another stop and hides the overlay
                // view.
                binding.checkLeFLoating.isChecked = false
            }
        } else {
            startFloatingSwitchDelayed()
        }
        // Ticked only when the switch starts; without overlay permission the box stays unticked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) binding.checkLeFLoating.isChecked = true
    }

    /**
     * Called only from the checkbox listener after the box was unticked, so setting isChecked to
     * false again changes nothing and fires no further callback.
     */
    private fun setFloatingSwitchOff() {
        scheduleServiceStop()
        binding.checkLeFLoating.isChecked = false
    }

    /**
     * Each call posts a new Runnable to the main looper and nothing cancels earlier posts, so
     * quick toggles queue several stops and starts that run in posting order.
     */
    private fun scheduleServiceStop() {
        // After 200 ms the notification is cancelled and the service is stopped; its onDestroy
        // saves the position and clears the running flag.
        Handler(Looper.getMainLooper()).postDelayed({
            cancelNotification()
            stopService(Intent(this, LeFloatingSwitchService::class.java))
        }, 200L)
    }

    /**
     * Uses the notification helper built in onCreate from the system NotificationManager.
     */
    private fun cancelNotification() {
        switchNotification.cancelNotification(this)
    }

    private fun startFloatingSwitchDelayed() {
        // It uses the same 200 ms delay as scheduleServiceStop, so a stop posted just before this
        // start runs first.
        Handler(Looper.getMainLooper()).postDelayed({
            startService(Intent(this, LeFloatingSwitchService::class.java))
        }, 200L)
    }

    // -------------------------------------------------------------------------
    // Back press
    // -------------------------------------------------------------------------
    override fun onBackPressed() {
        // When this screen is the only activity in its task, the home page is started first, so
        // leaving here still shows an app screen.
        if (isTaskRoot) {
            HomePageActivity.start(this)
        }
        finish()
    }

    // -------------------------------------------------------------------------
    // onClick
    // -------------------------------------------------------------------------
    override fun onClick(v: View) {
        // A card reaches here only while updateStepStates has given it this listener, so each
        // branch matches the current step.
        when (v.id) {
            R.id.card_step1 -> {
                giveTapFeedback()
                // Opens the system keyboard list. The user's choice shows up later through
                // onResume or the broadcast, since the refresh below only reflects the state at
                // tap time.
                startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
                // The event is sent on the tap, whether or not the user then enables the keyboard.
                AnalyticsTracker.trackEventWithParams("step1_completed", "test_ground", null, null)
                updateStepStates()
                ViewUtils.hide(binding.edittxtTest)
            }
            R.id.card_step2 -> {
                giveTapFeedback()
                AnalyticsTracker.trackEventWithParams("step2_completed", "test_ground", null, null)
                // Step 2 hands off to the keyboard manager screen; the test field stays hidden
                // until step 3.
                KeyboardManagerActivity.launch(this)
                ViewUtils.hide(binding.edittxtTest)
            }
            R.id.card_step3 -> {
                giveTapFeedback()
                // The first tap adds the layout listener; later taps return early inside
                // watchKeyboardVisibility.
                watchKeyboardVisibility(this)
                AnalyticsTracker.trackEventWithParams("step3_completed", "test_ground", null, null)
                // If the keyboard stopped being the default since the last refresh, the cards are
                // reset instead of the test field being shown.
                if (!isOwnInputMethodDefault(this, inputMethodManager)) {
                    updateStepStates()
                } else {
                    ViewUtils.show(binding.edittxtTest)
                    val editText = binding.edittxtTest
                    // Posted so the request runs after the just-shown field has been laid out;
                    // SHOW_IMPLICIT asks for the keyboard without forcing it.
                    editText.post { inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputMethodFilter = IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED)
        inputMethodChangeReceiver = InputMethodChangeReceiver()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        switchNotification = FloatingSwitchNotification(notificationManager)
        // Must run before the first onResume, which calls updateStepStates with
        // inputMethodManager.
        initInputMethodManager()
        attachPreferences()

        binding = SetupWizardBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        setupToolbar()
        // The box mirrors whether the service is already running before its listener is bound, so
        // this starts or stops nothing.
        binding.checkLeFLoating.isChecked = LeFloatingSwitchService.isRunning()
        if (LeFloatingSwitchService.isRunning()) {
            ViewUtils.show(binding.viewTransparency)
        }
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onStop and onDestroy both clear the foreground flag that onResume sets.
        LeFacesApplication.setInForeground(false)
    }

    /**
     * Removing the sticky event after handling it keeps the next register from applying the same
     * state again. A changed isChecked fires the checkbox listener, which starts or stops the
     * service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: SwitchStateEvent) {
        // Sticky, so a screen paused while the switch was dragged away catches up on resume.
        EventBus.getDefault().removeStickyEvent(event)
        binding.checkLeFLoating.isChecked = event.enabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Tap feedback is given for every menu item; the home arrow then acts like the back
        // button, and super still runs afterward.
        giveTapFeedback()
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerReceiver in onResume; each resume registers and each pause
        // unregisters, so the two calls must stay balanced.
        unregisterReceiver(inputMethodChangeReceiver)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        LeFacesApplication.setInForeground(true)
        // Refreshes the cards after a return from system settings or the keyboard chooser, where
        // the keyboard state may have changed.
        updateStepStates()
        overlayPermissionRequested = false
        // Uncheck the switch if overlay permission is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Unticking a ticked box here fires the listener, which stops the service and hides
            // the overlay view.
            binding.checkLeFLoating.isChecked = false
        }
        registerReceiver(inputMethodChangeReceiver, inputMethodFilter)
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering delivers any pending sticky SwitchStateEvent at once on the main thread.
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        LeFacesApplication.setInForeground(false)
    }

    /**
     * Called by the layout listener from watchKeyboardVisibility. The test field follows the soft
     * keyboard's visibility.
     */
    override fun onStateChanged(visible: Boolean) {
        if (visible) ViewUtils.show(binding.edittxtTest) else ViewUtils.hide(binding.edittxtTest)
    }

    private fun attachPreferences() { setProManager(AppPreferences()) }

    private fun initInputMethodManager() {
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    // -------------------------------------------------------------------------
    // EventBus
    // -------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: SetupRefreshEvent) { refreshSetupState() }

    /**
     * Acts only when this keyboard is the default. The field is hidden at once, while the keyboard
     * hide and the step refresh are posted to run after pending work on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: InputMethodStateEvent) {
        if (isOwnInputMethodDefault(this, inputMethodManager)) {
            ViewUtils.hide(binding.edittxtTest)
            binding.edittxtTest.post {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.edittxtTest.windowToken, 0)
                updateStepStates()
            }
        }
    }
}
