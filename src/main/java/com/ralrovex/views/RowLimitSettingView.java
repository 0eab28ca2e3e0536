/*
 * Shows a preference row whose seek bar switches a stored favorites span count between 5 and 1.
 * The bar sits at one of two ends, and a counter label goes with it. On bind, the row looks up its
 * views, enables or disables the bar by pro status and colors the labels to match. It then syncs
 * the bar from settings before attaching its listener. A user move writes the setting, logs an
 * analytics event and syncs again, so the bar snaps back to an end.
 */
package com.ralrovex.views;

import android.content.Context;
import android.preference.Preference;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.prefs.AppPreferences;
import com.uberfables.ralrovex.keyboard.R;

public class RowLimitSettingView extends Preference {

    /**
     * Holds both the span count and the pro status that the row reads and writes. Each instance of
     * this preference creates its own.
     */
    private AppPreferences settings = new AppPreferences();

    /**
     * These fields stay null until onBindView runs, and each rebind points them at the newly bound
     * views.
     */
    private SeekBar seekBar;
    private TextView titleView, counterView;
    private TextView progressView;

    public RowLimitSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The widget layout supplies the seek bar and the three labels that onBindView looks up by
        // id.
        setWidgetLayoutResource(R.layout.layout_regular_emotes_in_a_row);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        seekBar = view.findViewById(R.id.seekBarFav);
        titleView = view.findViewById(R.id.tv_favslate_title);
        counterView = view.findViewById(R.id.tv_fav_resize_counter);
        progressView = view.findViewById(R.id.tv_seekProgressFav);

        // A disabled bar takes no touch input, so only pro users can change the value. Non-pro
        // users also see the nopro text color and a " (Pro)" title suffix.
        if (settings.getProStatus()) {
            seekBar.setEnabled(true);
            seekBar.setActivated(true);
            titleView.setText(view.getContext().getString(R.string.regular_emotes_in_a_row));
            progressView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.secondary__lighter_text));
            counterView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.secondary__lighter_text));
        } else {
            seekBar.setEnabled(false);
            seekBar.setActivated(false);
            titleView.setText(view.getContext().getString(R.string.regular_emotes_in_a_row) + " (Pro)");
            progressView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.secondary__lighter_text_nopro));
            counterView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.secondary__lighter_text_nopro));
        }
        // This runs before this bind's listener is attached, so the setProgress call inside it
        // does not reach the listener.
        refreshRowLimit();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the user's moves store and log. Dragging to 2 stores 1 and logs once; refresh
            // then moves the bar to 4 without storing or logging again.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Position 0 stores 5, any other position stores 1
                if (progress == 0)
                    settings.setFavoritesSpanCount(5);
                else
                    settings.setFavoritesSpanCount(1);
                AnalyticsTracker.trackEvent("FavoriteEmotesRowItems", null);
                refreshRowLimit();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Syncs the seek bar position and counter label with the stored value
    public void refreshRowLimit() {
        // Call this only after onBindView, because seekBar and counterView are used without null
        // checks. A stored value other than 1 or 5 leaves both the bar and the label as they were.
        if (settings.getFavoritesSpanCount() == 1) {
            seekBar.setProgress(4);
            counterView.setText("5 keys");
        } else if (settings.getFavoritesSpanCount() == 5) {
            seekBar.setProgress(0);
            counterView.setText("1 key");
        }
    }
}
