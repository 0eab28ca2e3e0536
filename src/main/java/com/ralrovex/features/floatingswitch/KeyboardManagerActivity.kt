package com.ralrovex.features.floatingswitch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.uberfables.ralrovex.keyboard.R

/**
 * An activity that invokes `InputMethodManager.showInputMethodPicker` after a short delay
 * and allows users to select the input method as quickly as possible.
 * It closes itself once an input method is chosen.
 */
internal class KeyboardManagerActivity : AppCompatActivity() {
    /**
     * NONE until the picker is shown, PICKING once shown, CHOSEN after the first focus change that
     * follows.
     */
    private enum class KeyboardState {
        NONE,
        PICKING,
        CHOSEN,
    }

    private var inputMethodManager: InputMethodManager? = null
    private var state = KeyboardState.NONE
    private var rootView: View? = null
    /**
     * Default of 200 ms, replaced by the "DELAY_SHOW_KEY" extra when present.
     */
    private var delayMillis: Long = 200L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = KeyboardState.NONE
        setContentView(R.layout.empty)
        rootView = findViewById(R.id.root_view)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        intent?.let {
            // getLongExtra returns the current value when the extra is absent, so the default
            // stays.
            delayMillis = it.getLongExtra("DELAY_SHOW_KEY", delayMillis)
        }
    }

    override fun onResume() {
        super.onResume()
        // If the layout has no root_view the picker is never shown.
        rootView?.let { rootView ->
            // show the picker after the configured delay
            rootView.postDelayed({
                inputMethodManager?.showInputMethodPicker()
                // Every resume posts another call, so the picker can be shown again after a pause.
                state = KeyboardState.PICKING
            }, delayMillis)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Two focus changes after the picker appears are needed before finishing.
        when (state) {
            KeyboardState.PICKING -> {
                // the picker has closed; finish on the next focus change
                state = KeyboardState.CHOSEN
            }
            KeyboardState.CHOSEN -> finish()
            KeyboardState.NONE -> {}
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object Launcher {
        /**
         * Starts this activity from the given activity.
         */
        fun launch(
            activity: Activity,
        ) {
            val intent = Intent(activity, KeyboardManagerActivity::class.java)
            // Request code 100; this activity never sets a result.
            activity.startActivityForResult(intent, 100)
        }
    }
}
