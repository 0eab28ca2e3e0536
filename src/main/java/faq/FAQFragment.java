package faq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import com.ralrovex.utils.AnalyticsTracker;
import com.ralrovex.utils.EventLogger;
import com.ralrovex.utils.Messages;
import com.ralrovex.settings.EmoteSettings;
import com.ralrovex.prefs.BasePreferenceFragment;
import com.ralrovex.prefs.DefaultEmoteSettings;
import com.ralrovex.views.SettingsBaseActivity;
import com.uberfables.ralrovex.keyboard.R;

/**
 * The FAQ entries and the icons link row, shown by features.faq.FAQActivity.
 */
public class FAQFragment extends BasePreferenceFragment {
    private Preference icons8Preference;
    private String icons8Url = "https://icons8.com";
    private AnalyticsTracker tracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefStore = new DefaultEmoteSettings();
        this.tracker = new AnalyticsTracker(getActivity());
        setHeaderTitle(R.string.language_selection_title);
        setHeaderSummary(R.string.select_language);
        addPreferencesFromResource(R.xml.ime_faq);

        // Must come after addPreferencesFromResource. Otherwise the key lookup returns null
        // and binding the click listener throws.
        findIcons8Preference();
        bindIcons8Click();
    }
    private void bindIcons8Click() {
        icons8Preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logLinkClick();
                EventLogger.logIcons8Click();
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(icons8Url));
                // The link opens only when some activity can handle it. Otherwise the
                // intent_disallow message is shown, so no ActivityNotFoundException is raised.
                if (linkIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(linkIntent);
                }
                else {
                    Messages.showMessage(getString(R.string.intent_disallow));
                }
                return true;
            }
        });
    }

    private void findIcons8Preference() { icons8Preference = findPreference("icons8"); }

    private EmoteSettings prefStore;

    private void logLinkClick(){
        this.tracker.trackLinkClick();
    }
}
