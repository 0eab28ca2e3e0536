/*
 * Holds one non-interactive Preference row so screen code can set its text later by string
 * resource id.
 */
package app.settings.ime;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

/**
 * The header row of a preference screen: bind adds it first on the screen, and setTitle and
 * setSubtitle fill it in. Before bind and after release they do nothing.
 */
public final class PreferenceHelper {

    private Preference header;

    public void bind(Context context, PreferenceScreen screen) {
        Preference row = new Preference(context);
        // Not selectable and not persistent: the row only shows text and never writes a value to
        // the preference store.
        row.setSelectable(false);
        row.setPersistent(false);
        screen.addPreference(row);
        this.header = row;
    }

    public void release() {
        // Only drops the reference; the row itself stays on the screen.
        this.header = null;
    }

    public void setTitle(int titleResId) {
        if (header != null) {
            header.setTitle(titleResId);
        }
    }

    public void setSubtitle(int subtitleResId) {
        if (header != null) {
            header.setSummary(subtitleResId);
        }
    }
}
