package app.settings.ime;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    private final PreferenceHelper preferenceHelper = new PreferenceHelper();

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        getActivity();
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        PreferenceHelper preferenceHelper = this.preferenceHelper;
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceScreen();
        preferenceHelper.bind(context, screen);
    }

    @Override
    public void Y0() {
        super.Y0();
        this.preferenceHelper.release();
    }

    public void setTitleResource(int titleResId) {
        this.preferenceHelper.setTitle(titleResId);
    }

    public void setSubtitleResource(int subtitleResId) {
        this.preferenceHelper.setSubtitle(subtitleResId);
    }
}
