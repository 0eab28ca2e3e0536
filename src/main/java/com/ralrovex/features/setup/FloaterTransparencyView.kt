/*
 * Lets the user preview a transparency level on this layout and then apply it. The stored value is
 * an integer shown as alpha value/1000, and it maps to seek bar steps of 100. Moving the bar only
 * changes the preview and the pending transparency field. The apply button writes that field to
 * AppPreferences and posts SetupRefreshEvent so subscribers can reload.
 */
package com.ralrovex.features.setup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.AnalyticsTracker
import app.prefs.AppPreferences
import com.google.android.material.button.MaterialButton
import com.uberfables.ralrovex.keyboard.R
import events.SetupRefreshEvent
import org.greenrobot.eventbus.EventBus

class FloaterTransparencyView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private val prefs = AppPreferences()
    private val seekBar: SeekBar
    private val linearLayout: LinearLayout
    private val transparencyText: AppCompatTextView
    private val applyButton: MaterialButton
    /**
     * Pending value, which is saved to preferences only when apply is tapped.
     */
    private var transparency: Int

    init {
        val view = View.inflate(context, R.layout.layout_floater_transparency, this)

        transparency = prefs.transparency
        seekBar = view.findViewById(R.id.sb_transparency)
        linearLayout = view.findViewById(R.id.linearLayout)
        transparencyText = view.findViewById(R.id.txt_transparency)
        applyButton = view.findViewById(R.id.button_apply)

        val alphaAnimation = AlphaAnimation(prefs.transparency.toFloat() / 1000, prefs.transparency.toFloat() / 1000)
        // A zero-length animation with fillAfter sets the alpha at once and keeps it after the
        // animation ends.
        alphaAnimation.duration = 0
        alphaAnimation.fillAfter = true

        // Animate the transparency of the view
        linearLayout.startAnimation(alphaAnimation)
        transparencyText.startAnimation(alphaAnimation)

        // Listen for apply clicks
        applyButton.setOnClickListener { onApplyClicked(it) }

        // Set the transparency bar progress
        seekBar.progress = (prefs.transparency / 100) - 1

        // Listen for seek bar changes
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // The target alpha matches the pending value set below: progress 6 shows 0.7 and
                // stores 700.
                val newAlphaAnimation = AlphaAnimation(prefs.transparency.toFloat() / 1000, (progress.toFloat() + 1) / 10)
                newAlphaAnimation.duration = 0
                newAlphaAnimation.fillAfter = true

                // Animate the change
                linearLayout.startAnimation(newAlphaAnimation)
                transparencyText.startAnimation(newAlphaAnimation)

                transparency = (progress + 1) * 100
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Do nothing
            }
        })
    }

    private fun onApplyClicked(view: View) {
        prefs.transparency = transparency

        // Log the change
        AnalyticsTracker.trackEventWithParams("transparency_floating_switch",
            "settings", null, transparency.toString())

        // Posted after saving so that subscribers read the new value.
        EventBus.getDefault().post(SetupRefreshEvent())
    }
}
