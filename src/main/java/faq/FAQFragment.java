/*
 * Builds the FAQ preference screen from the ime_faq resource and makes its icons link row open a
 * web address. onCreate adds the entries first, then looks up the row by its key and binds a click
 * handler. The handler logs two analytics events, then resolves a view intent for the stored
 * address and starts it. When no activity can take the intent, it shows a long toast instead.
 */
package faq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.preference.Preference;
import app.analytics.AnalyticsTracker;
import app.analytics.ViewUtils;
import app.settings.ime.BasePreferenceFragment;
import com.uberfables.ralrovex.keyboard.R;

/**
 * The FAQ entries and the icons link row, shown by features.faq.FAQActivity.
 */
public class FAQFragment extends BasePreferenceFragment {
    /**
     * Found by the "icons8" key once ime_faq has been added; null before that.
     */
    private Preference icons8Preference;
    /**
     * The same value feeds both the view intent and the link_click event, so the logged target
     * always matches the page that opens.
     */
    private String icons8Url = "https://icons8.com";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.language_selection_title);
        setSubtitleResource(R.string.select_language);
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
                AnalyticsTracker.trackEvent("icons8_click", null);
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(icons8Url));
                // The link opens only when some activity can handle it. Otherwise the
                // intent_disallow message is shown, so no ActivityNotFoundException is raised.
                if (linkIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(linkIntent);
                }
                else {
                    ViewUtils.showLongToast(getActivity(), getString(R.string.intent_disallow));
                }
                // True reports the click as consumed by this listener.
                return true;
            }
        });
    }

    /** The screen comes from ime_faq, added in onCreate over the base class's header row. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    private void findIcons8Preference() { icons8Preference = findPreference("icons8"); }

    /**
     * Runs before the plain icons8_click event, so one tap records two analytics events.
     */
    private void logLinkClick(){
        AnalyticsTracker.trackEventWithParams("link_click", "faq", icons8Url, null);
    }
}
