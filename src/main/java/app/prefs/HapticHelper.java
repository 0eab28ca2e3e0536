/*
 * The level is read afresh on every call, so a change made in the settings applies to the next tap
 * without building a new helper.
 */
package app.prefs;

import android.content.Context;
import android.os.Vibrator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tap feedback: a vibration as long as the stored vibration level, in milliseconds. A level of 0
 * (feedback off in the settings) or the unset -1 gives none. SharedPrefsHolder.init must have run.
 */
public final class HapticHelper {

    private final Vibrator vibrator;

    private final AppPreferences settings;

    public HapticHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getSystemService can return null here; vibrate() then gives no feedback instead of
        // failing.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.settings = new AppPreferences();
    }

    public void vibrate() {
        // Example: a level of 40 passes the test and gives a 40 ms vibration.
        int level = settings.getVibrationLevel();
        if (level > 0 && vibrator != null) {
            vibrator.vibrate(level);
        }
    }

    /** The screens' tap feedback; the same vibration. */
    public void refresh() {
        vibrate();
    }

    /** The settings screen's tap feedback; the same vibration. */
    public void dismiss() {
        vibrate();
    }
}
