/*
 * Gives each settings fragment an empty preference screen, created in onCreate and bound to a
 * PreferenceHelper. Title and subtitle resources are passed to that helper, and it is released in
 * onDestroy. Subclasses must call super.onCreate before adding preferences.
 */
package app.settings.ime;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    private final PreferenceHelper preferenceHelper = new PreferenceHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        // The helper is bound to the screen created just above, so this call has to follow
        // setPreferenceScreen.
        this.preferenceHelper.bind(requireContext(), getPreferenceScreen());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.preferenceHelper.release();
    }

    public void setTitleResource(int titleResId) {
        this.preferenceHelper.setTitle(titleResId);
    }

    public void setSubtitleResource(int subtitleResId) {
        this.preferenceHelper.setSubtitle(subtitleResId);
    }
}
