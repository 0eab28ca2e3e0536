package com.ralrovex.activities;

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
 * Settings screen that shows only IconsFaqFragment, with no header list, under a toolbar that is
 * added at runtime.
 */
public class FAQActivity extends SettingsBaseActivity {

    /**
     * Each read returns a copy of the launch intent with the fragment extras added, so
     * PreferenceActivity opens the FAQ fragment directly. The original intent is left as it is.
     */
    @Override
    public Intent getIntent() {
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, IconsFaqFragment.class.getName());
        modIntent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.settings_name);

        // Goes up three parents from the list to reach its LinearLayout container. If the
        // preference layout nesting changes, this cast or lookup fails.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
        bar.setNavigationIcon(R.drawable.ic_arrow);
        // Index 0 puts the toolbar above the list.
        root.addView(bar, 0); // insert at top
        bar.setTitle("FAQ");
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the FAQ fragment can be loaded by name. Any other fragment name is refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return IconsFaqFragment.class.getName().equals(fragmentName);
    }

    public static class IconsFaqFragment extends BasePreferenceFragment {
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
}
