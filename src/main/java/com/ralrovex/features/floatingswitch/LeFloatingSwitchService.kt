/*
 * Runs a foreground service that shows a draggable button as a system overlay, and a short tap on
 * it opens the input method picker. onStartCommand starts the notification, restores the last
 * saved position from AppPreferences and adds both the button and a delete target to the
 * WindowManager. onTouch moves the button by the finger's raw offset, shows the delete target
 * during a drag and treats a press shorter than 200 ms as a tap. Dragging the button over the
 * delete target hides both views, posts a sticky SwitchStateEvent(false) and stops the service 200
 * ms later. onDestroy then saves the position and removes both views, and the shared running flag
 * decides whether layout updates happen and what savePosition writes.
 */
package com.ralrovex.features.floatingswitch

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat

import app.analytics.AnalyticsTracker
import android.view.inputmethod.InputMethodManager
import app.analytics.ViewUtils
import app.notification.FloatingSwitchNotification
import app.prefs.AppPreferences
import app.prefs.HapticHelper
import app.prefs.SharedPrefsHolder

import com.ralrovex.features.setup.SetupWizardActivity
import com.uberfables.ralrovex.keyboard.R

import androidx.appcompat.content.res.AppCompatResources

import events.SwitchStateEvent

import org.greenrobot.eventbus.EventBus

/**
 * Overlay service showing a draggable floating switch button that opens the input method picker.
 *
 * The switch view stays until it is dragged onto the delete icon.
 */
internal class LeFloatingSwitchService : Service(), View.OnTouchListener, View.OnClickListener {
    companion object {
        /**
         * The flag is process-wide and not tied to one instance: onStartCommand sets it true,
         * while onDestroy and hideAndStop set it false.
         */
        private var running = false

        fun isRunning() = running

        fun setRunning(value: Boolean) {
            running = value
        }
    }

    private val settings: AppPreferences by lazy { AppPreferences() }

    /**
     * The view is built on first access and registers the service as both its click and touch
     * listener, so every gesture arrives in onTouch first.
     */
    private val switchView: ImageView by lazy {
        ImageView(this).apply {
            setOnClickListener(this@LeFloatingSwitchService)
            setImageDrawable(
                AppCompatResources.getDrawable(this@LeFloatingSwitchService, R.drawable.ic_launcher_foreground)
            )
            setOnTouchListener(this@LeFloatingSwitchService)
        }
    }

    /**
     * This is the drop target for removing the switch; onTouch makes it visible on ACTION_DOWN and
     * invisible again on ACTION_UP.
     */
    private val deleteIcon: ImageView by lazy {
        ImageView(this).apply {
            setImageResource(android.R.drawable.ic_delete)
        }
    }

    private val hapticHelper: HapticHelper by lazy {
        HapticHelper(this)
    }

    private val windowManager: WindowManager by lazy {
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * With Gravity.CENTER, x and y are offsets from the screen centre, so the saved position 0,0
     * places the switch in the middle. FLAG_NOT_FOCUSABLE keeps the overlay from taking key input
     * from the app underneath. TYPE_APPLICATION_OVERLAY is used from API 26 and TYPE_PHONE below
     * it.
     */
    private val switchParams: WindowManager.LayoutParams by lazy {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT,
            ).also {
                it.gravity = Gravity.CENTER
            }
        } else {
            WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT,
            ).also {
                it.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * The delete target has a fixed size of 150 by 150 pixels and uses the same overlay type and
     * flags as the switch. Its gravity is set later, in onStartCommand.
     */
    private val deleteParams: WindowManager.LayoutParams by lazy {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams(
                150,
                150,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        } else {
            WindowManager.LayoutParams(
                150,
                150,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        }
    }

    private val notificationHelper: FloatingSwitchNotification by lazy {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        FloatingSwitchNotification(notificationManager)
    }

    /**
     * Lets AppCompat load vector drawables referenced from resources, which the launcher
     * foreground drawable set on switchView may need on older platforms.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The delay extra is added only when a value is given. FLAG_UPDATE_CURRENT with request code 0
     * means a later call replaces the extras of an existing matching PendingIntent.
     */
    fun createSetupPendingIntent(showKeyboardDelayMillis: Long?): PendingIntent {
        val showSetupWizardIntent = Intent(this, SetupWizardActivity::class.java)
        showKeyboardDelayMillis?.let {
            showSetupWizardIntent.putExtra(
                "DELAY_SHOW_KEY",
                showKeyboardDelayMillis,
            )
        }
        val pendingIntentFlags =
            PendingIntent.FLAG_UPDATE_CURRENT or
            PendingIntent.FLAG_IMMUTABLE

        return PendingIntent.getActivity(
            this,
            0,
            showSetupWizardIntent,
            pendingIntentFlags,
        )
    }

    /**
     * savedX and savedY hold the latest dragged position and are written to settings by
     * savePosition while the service is running.
     */
    private var savedX: Int = 0
    private var savedY: Int = 0
    /**
     * The touchStart and touchDown fields are captured on ACTION_DOWN and give the base for every
     * ACTION_MOVE offset and for the tap timing on ACTION_UP.
     */
    private var touchStartX: Int = 0
    private var touchStartY: Int = 0
    private var touchDownRawX: Float = 0f
    private var touchDownRawY: Float = 0f
    private var touchDownTime = 0L

    /**
     * Returns true only when the rectangle of view1 fully encloses the rectangle of view2, both in
     * screen coordinates. view1 is measured with UNSPECIFIED specs so its measured size is
     * current, but view2's measured size is used as it is.
     */
    private fun covers(view1: View, view2: View): Boolean {
        val coordinates1 = intArrayOf(0, 0)
        val coordinates2 = intArrayOf(0, 0)

        view1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view1.getLocationOnScreen(coordinates1)
        view2.getLocationOnScreen(coordinates2)

        val rect1 = Rect(coordinates1[0], coordinates1[1], coordinates1[0] + view1.measuredWidth, coordinates1[1] + view1.measuredHeight)
        val rect2 = Rect(coordinates2[0], coordinates2[1], coordinates2[0] + view2.measuredWidth, coordinates2[1] + view2.measuredHeight)

        return rect1.contains(rect2)
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system may start this in a fresh process (START_STICKY), before any screen set them.
        SharedPrefsHolder.init(applicationContext)
        notificationHelper.startForegroundNotification(this)

        running = true

        savedX = settings.lastX
        switchParams.x = savedX
        savedY = settings.lastY
        switchParams.y = savedY

        // isShown is false while the view is detached, so repeated start commands do not add the
        // switch twice.
        if (!switchView.isShown) {
            windowManager.addView(switchView, switchParams)
        }

        // The stored transparency is divided by 1000, so a value of 500 gives an alpha of 0.5.
        switchView.alpha = settings.transparency / 1000f

        deleteParams.gravity = Gravity.BOTTOM
        // Adding a view that already has a parent would throw, so the delete target is added only
        // once across repeated start commands.
        if (deleteIcon.parent == null) {
            windowManager.addView(deleteIcon, deleteParams)
        }
        ViewUtils.makeInvisible(deleteIcon)

        // START_STICKY asks the system to restart the service after it is killed, which is why the
        // preferences are initialised at the top.
        return START_STICKY
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = switchParams.x
                touchStartY = switchParams.y
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                ViewUtils.show(deleteIcon)
                touchDownTime = System.currentTimeMillis()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // The new position is the start position plus the raw finger offset. For example,
                // a start of (10,20), a down at raw (100,200) and a move to (130,190) give x=40
                // and y=10.
                switchParams.x = touchStartX + (event.rawX - touchDownRawX).toInt()
                savedX = switchParams.x
                switchParams.y = touchStartY + (event.rawY - touchDownRawY).toInt()
                savedY = switchParams.y

                if (switchView.visibility == View.VISIBLE && covers(switchView, deleteIcon)) {
                    // dropped on the delete icon, removing the switch
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Vibration happens only on API 26 and above, and only when the configured
                        // level is above zero.
                        if (settings.vibrationLevel > 0)
                            hapticHelper.vibrate()
                    }
                    ViewUtils.hide(switchView)
                    ViewUtils.hide(deleteIcon)
                    // Because the event is sticky, subscribers that register later still receive
                    // the switch-off state.
                    EventBus.getDefault().postSticky(SwitchStateEvent(false))
                    // stop the service shortly afterwards
                    Handler(Looper.getMainLooper()).postDelayed(
                        { hideAndStop() },
                        200L,
                    )
                } else if (ViewCompat.isAttachedToWindow(switchView) && running)
                    windowManager.updateViewLayout(switchView, switchParams)
                return true
            }

            MotionEvent.ACTION_UP -> {
                savePosition()
                ViewUtils.makeInvisible(deleteIcon)
                view.playSoundEffect(SoundEffectConstants.CLICK)
                // A press shorter than 200 ms counts as a tap and is handled like a click, even if
                // the finger moved during it.
                if ((System.currentTimeMillis() - touchDownTime) < 200) {
                    AnalyticsTracker.trackEventWithParams("floating_switch_tapped", null, null, null)
                    onClick(view)
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Handle a click on the switcher view.
     */
    override fun onClick(view: View) {
        // switching keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            // KeyboardManagerActivity then shows the picker itself, after a delay.
            val intent = Intent(this, KeyboardManagerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            AnalyticsTracker.trackEventWithParams("keyboard_switch_popup", null, null, null)
        } else {
            AnalyticsTracker.trackEventWithParams("keyboard_switch_popup", null, null, null)
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
        }
    }

    /**
     * savePosition runs before running is cleared, so the dragged coordinates are stored instead
     * of the fallback values.
     */
    override fun onDestroy() {
        super.onDestroy()
        savePosition()
        running = false
        windowManager.removeView(switchView)
        windowManager.removeView(deleteIcon)
    }

    /**
     * While the service runs, it stores the last dragged coordinates; otherwise it stores x as 0
     * and y as the root view's pivotY.
     */
    private fun savePosition() {
        if (running) {
            settings.lastY = savedY
            settings.lastX = savedX
        } else {
            settings.lastY = switchView.rootView.pivotY.toInt()
            settings.lastX = 0
        }
    }

    private fun hideAndStop() {
        // stopForeground(true) also removes the notification, and stopSelf then leads to
        // onDestroy, which removes the overlay views.
        stopForeground(true)
        stopSelf()
        running = false
    }
}
