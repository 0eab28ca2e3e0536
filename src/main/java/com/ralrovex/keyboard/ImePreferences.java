/*
 * Settings screen for the keyboard built on a preference activity. getIntent is overridden so the
 * activity always opens SettingsFragment directly without a header list, and isValidFragment
 * accepts only that fragment. onCreate inserts a toolbar above the preference list. The fragment
 * loads its preferences from XML, links several entries to outside pages or an email draft, and
 * stores a vibration duration of 20 or 0 when the vibration toggle changes. Screen opening and
 * clicks are logged through Analytics.
 */
package com.ralrovex.keyboard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.ime.settings.ImeSettingsFragment;
import com.ralrovex.data.SharedKeyboardSettings;
import com.ralrovex.interfaces.KeyboardSettings;
import com.ralrovex.utils.Analytics;
import com.ralrovex.utils.ToastMessages;
import com.ralrovex.views.AppCompatPreferenceActivity;
import com.uberfables.ralrovex.keyboard.R;

public class ImePreferences extends AppCompatPreferenceActivity {
    private static String permissions [] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public Intent getIntent() {
        // A fresh copy of the launch intent carries the extras the preference activity reads to
        // choose its fragment; putExtra replaces any same-named extras a caller passed.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, SettingsFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.settings_name);
        logOpen("SettingsActivity");


        // Climbs three parents from the list view to reach a LinearLayout; the cast throws if the
        // platform layout nests differently.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
        bar.setNavigationIcon(R.drawable.ic_arrow_black);
        // Index 0 puts the toolbar above the list.
        root.addView(bar, 0); // insert at top
        bar.setTitle("SETTINGS");

        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon just closes this screen.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // The platform asks this before creating a fragment named in the intent; any other name is
        // refused.
        if (SettingsFragment.class.getName().equals(fragmentName)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public static class SettingsFragment extends ImeSettingsFragment {
        private String icons8Url = "https://icons8.com";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCategoryTitle(R.string.language_selection_title);
            setLanguageSelectionTitle(R.string.select_language);

            // Must exist before the vibration listener below can run.
            vibrationProvider = new SharedKeyboardSettings();

            // Preferences must be loaded before findPreference. Each key looked up below has to
            // exist in this XML, or the lookup returns null and the next call on it fails.
            addPreferencesFromResource(R.xml.ime_preferences);

            final Preference vibration = findPreference("vibrationToggle");
            final Preference authorHandle = findPreference("twitterHandle");
            final Preference suggestions = findPreference("suggestions");
            final Preference twitterHash = findPreference("twitterHashTag");
            final Preference recommend = findPreference("recommend");
            final Preference illustration = findPreference("icons8");
            final Preference version = findPreference("version");
            version.setSummary("1.2.0");


            illustration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    logClick("Open Icons8 page");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(icons8Url)));
                    return true;

                }
            });


            recommend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    logClick("Open Google Play");
                    Intent googlePlay = new Intent(Intent.ACTION_VIEW);
                    // Opens the app's store page in whatever app handles the link.
                    googlePlay.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.example.keyboard"));
                    startActivity(googlePlay);
                    return true;
                }
            });

            authorHandle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://twitter.com/example_author")));
                    return true;
                }
            });


            suggestions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    logClick("Email the developer");

                    // ACTION_SENDTO with a mailto URI reaches only mail apps; when none is
                    // installed startActivity throws and the catch shows a toast instead.
                    try {
                        String uriText =
                                "mailto:" + "developer@mail.example" +
                                        "?cc=" + "" +
                                        "&subject=" + Uri.encode("Suggestion for Le Face Keyboard");


                        Intent email = new Intent(Intent.ACTION_SENDTO);
                        email.setData(Uri.parse(uriText));
                        startActivity(email);
                    } catch (Exception e) {
                        ToastMessages.show("(;﹏;) Your phone doesn't seem to have a mail client installed.");
                    }


                    return true;
                }
            });

            twitterHash.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    logClick("Open Twitter with Hash-tag");


                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://twitter.com/hashtag/RalroVexKeyboard")));
                    return true;
                }
            });

            vibration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // The toggle hands over a Boolean: on stores 20 ms and off stores 0. The new
                    // duration is played once, so turning it on gives a short buzz. Returning true
                    // lets the preference save its new state.
                    if ((Boolean) newValue) {
                        logClick("Vibration on");
                        vibrationProvider.setVibrationDuration(20);
                        applyVibration();

                    } else {
                        logClick("Vibration off");
                        vibrationProvider.setVibrationDuration(0);
                        applyVibration();
                    }
                    return true;
                }
            });

        }


        private Vibrator vibrator;
        KeyboardSettings vibrationProvider;

        private void applyVibration() {
            // The vibrator is fetched from the hosting activity on every call.
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrationProvider.getVibrationDuration());
        }

    }

    private void logOpen(String activity) {
        Analytics.logEvent("Open", activity, "Activity");
    }

    /**
     * Public and static so the nested fragment can call it.
     */
    public static void logClick(String action) {
        Analytics.logEvent("click", action, "Settings");
    }

}
