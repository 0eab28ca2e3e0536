/*
 * Builds the keyboard's settings screen. The activity hosts a single preference fragment, puts a
 * toolbar with a back arrow above its list, and accepts no other fragment. The fragment inflates
 * R.xml.ime_preferences, looks up each row by key, and sets the checkboxes from an EmoteSettings
 * store. It then registers listeners that write each change back to that store, log an event and
 * record an interaction. Pro features depend on settingsStore.isPro(), which the billing callbacks
 * and the feature toggle set; updateProSections reads that flag only during onCreate. Overlay
 * permission is handled across the floating switch listener, checkOverlayPermission and
 * onActivityResult, which share request code 10101.
 */
package com.ralrovex.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.PiracyCheckerUtils;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.ralrovex.util.AnalyticsTracker;
import com.ralrovex.util.EventLogger;
import com.ralrovex.util.Messages;
import com.ralrovex.settings.EmoteSettings;
import com.ralrovex.preferences.BasePreferenceFragment;
import com.ralrovex.preferences.DefaultEmoteSettings;
import com.ralrovex.services.LeFloatingSwitchService;
import com.ralrovex.views.CustomizedPreferenceCategory;
import com.ralrovex.views.FavoritesRowLimitSettingView;
import com.ralrovex.views.FloaterToggleView;
import com.ralrovex.views.FloaterTransparencyView;
import com.ralrovex.views.RowLimitSettingView;
import com.ralrovex.views.SettingsBaseActivity;
import com.uberfables.ralrovex.keyboard.R;
import io.strings.decoder.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings activity that shows only PreferencesFragment, with a toolbar added on top of the base
 * activity's layout.
 */
public class ImePreferencesActivity extends SettingsBaseActivity {

    /**
     * Returns a new Intent copied from the launching one, with two extras added under decoded
     * keys: the fragment's class name and the flag true. Any code that reads the intent through
     * this method sees them, while the original intent is left unchanged.
     */
    @Override
    public Intent getIntent() {
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(StringDecoder.decode(75), PreferencesFragment.class.getName());
        modIntent.putExtra(StringDecoder.decode(76), true);
        return modIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_name);

        // Climbs three parents up from the list view and casts the result to LinearLayout, so the
        // cast depends on how the base activity nests its layout. A different nesting throws
        // ClassCastException here.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
        bar.setNavigationIcon(R.drawable.ic_arrow);

        // Index 0 puts the toolbar before every existing child, so it sits above the list.
        root.addView(bar, 0);

        bar.setTitle(StringDecoder.decode(77));
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Accepts only the fragment that getIntent names, so any other fragment name in an intent is
     * refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferencesFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Preference screen that binds rows by key, keeps them in sync with settingsStore, and
     * receives billing callbacks that switch pro mode on or off.
     */
    public static class PreferencesFragment extends BasePreferenceFragment implements BillingProcessor.IBillingHandler {
        private static final String TAG = StringDecoder.decode(74);
        private CheckBoxPreference floatingOverlayToggle;
        private CheckBoxPreference soundToggle;
        private CheckBoxPreference vibrateToggle;
        private CheckBoxPreference featureToggle;
        private CheckBoxPreference dynamicToggle;
        private CheckBoxPreference modeToggle;
        private CheckBoxPreference floatingSwitch;
        private FloaterToggleView floaterToggle;
        private FloaterTransparencyView floaterTransparency;

        private FavoritesRowLimitSettingView favoritesRowLimit;
        private RowLimitSettingView rowLimit;
        private CustomizedPreferenceCategory generalCategory;
        private CustomizedPreferenceCategory featureCategory;
        private Preference sizeSetting;
        private Preference updateHistory;
        private Preference supportLink;
        private Preference feedbackLink;
        private Preference purchaseButton;
        private Preference playStoreLink;
        private AnalyticsTracker analytics;

        private BillingProcessor billingProcessor;
        /**
         * Each fragment instance creates its own store object, and every toggle reads from and
         * writes to it.
         */
        private EmoteSettings settingsStore = new DefaultEmoteSettings();
        /**
         * Stays false until the billing handler b() runs. startPurchase will not start a purchase
         * before then.
         */
        private boolean purchased;

        /**
         * Only changes the store flag. The rows on screen are not refreshed, because
         * updateProSections runs only in onCreate.
         */
        protected void enableProMode() {
            settingsStore.setPro(true);
        }

        /**
         * Turning pro off also turns dynamic sizing off, so that option does not stay on once
         * updateProSections disables its row.
         */
        protected void disableProMode() {
            settingsStore.setPro(false);
            settingsStore.setDynamicSize(false);
        }

        /**
         * For installs from an accepted installer, the purchase flow starts only when the billing
         * service is available and purchased is true; otherwise nothing happens and no message
         * appears. Any other installer gets a logged event and a message, and no purchase is
         * attempted.
         */
        public void startPurchase() {
            boolean available = BillingProcessor.isIabServiceAvailable(getActivity());
            boolean is_installed_from_google_play = isInstalledFromPlayStore(getActivity());
            if (is_installed_from_google_play) {
                if (available && purchased) {
                    billingProcessor.a(getActivity(), getResources().getString(R.string.get_pro));
                }
            } else {
                EventLogger.logNonStoreInstall();
                Messages.show(StringDecoder.decode(27));
            }
        }

        /**
         * Compares the installer package name with two decoded names. A null installer, for
         * example when none was recorded, returns false.
         */
        boolean isInstalledFromPlayStore(Context context) {
            List<String> validInstallers = new ArrayList<>(Arrays.asList(StringDecoder.decode(28), StringDecoder.decode(29)));
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null && validInstallers.contains(installer);
        }


        /**
         * Sets up a PiracyChecker through its b call and PiracyCheckerUtils.a, then registers a
         * callback. If the checker disallows, the whole process exits; if it allows, nothing
         * happens.
         */
        private void checkPiracy() {
            PiracyChecker checker = new PiracyChecker(getActivity().getApplicationContext());
            checker.b(PiracyCheckerUtils.a(getActivity())).callback(new PiracyCheckerCallback() {

                @Override
                public void dontAllow(PiracyCheckerError reason, PirateApp pirateApp) {
                    // System.exit ends the process at once, so neither the activity's finish nor
                    // this fragment's onDestroy runs.
                    System.exit(0);
                }

                @Override
                public void allow() {
                }
            }).b();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // While the fragment is attached, billing results go to the processor first; only
            // results it does not handle reach the superclass.
            if (isAdded() && getActivity() != null) {
                if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

            // Returning from the overlay permission screen
            if (requestCode == 10101 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permission is checked again because the user can leave the settings screen
                // without granting it. The switch is checked here by hand because its listener
                // returned false earlier, which left the box unchecked.
                if (Settings.canDrawOverlays(getActivity())) {
                    getActivity().startService(new Intent(getActivity(), LeFloatingSwitchService.class));
                    EventLogger.logFloatingSwitch(StringDecoder.decode(30), StringDecoder.decode(31));
                    floatingSwitch.setChecked(true);
                }
            }
        }

        @Override
        public void onDestroy() {
            // The processor's c call runs only while attached and after the processor was created,
            // and always before super.onDestroy.
            if (isAdded() && getActivity() != null) {
                if (billingProcessor != null)
                    billingProcessor.c();
            }
            super.onDestroy();
        }

        /**
         * The order matters: the preferences must be inflated before bindPreferences. Every later
         * step dereferences the bound fields, so all of them must come after binding.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            billingProcessor = new BillingProcessor(getActivity(), StringDecoder.decode(32), this);
            analytics = new AnalyticsTracker(getActivity());
            checkPiracy();

            setLanguageCategoryTitle(R.string.language_selection_title);
            setLanguageSelectorTitle(R.string.select_language);
            addPreferencesFromResource(R.xml.ime_preferences);
            bindPreferences();
            // On API levels above N_MR1 the three floating rows are removed from the category. The
            // fields still hold the objects, so syncPreferenceStates and registerListeners can
            // still touch them without a null pointer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                generalCategory.removePreference(floatingSwitch);
                generalCategory.removePreference(floaterTransparency);
                generalCategory.removePreference(floaterToggle);
            }
            // updateHistory is passed as the parameter named supportLink, so the summary set
            // inside updateProSections goes on the update-history row.
            updateProSections(featureCategory, updateHistory, purchaseButton);
            updateFeatureToggle();
            syncPreferenceStates();
            registerListeners();
        }

        /**
         * Copies the stored values into the checkboxes. The floating switch instead shows whether
         * the service is running right now. This runs before registerListeners, so these
         * setChecked calls cannot trigger the write-back listeners.
         */
        private void syncPreferenceStates() {
            if (settingsStore.isVibrateEnabled()) {
                vibrateToggle.setChecked(true);
            } else {
                vibrateToggle.setChecked(false);
            }

            if (settingsStore.isSoundEnabled()) {
                soundToggle.setChecked(true);
            } else {
                soundToggle.setChecked(false);
            }

            if (settingsStore.isFloatingOverlayEnabled()) {
                floatingOverlayToggle.setChecked(true);
            } else {
                floatingOverlayToggle.setChecked(false);
            }

            if (settingsStore.isDynamicSize()) {
                dynamicToggle.setChecked(true);
            } else {
                dynamicToggle.setChecked(false);
            }

            if (settingsStore.isModeEnabled()) {
                modeToggle.setChecked(true);
            } else {
                modeToggle.setChecked(false);
            }

            if (LeFloatingSwitchService.isRunning()) {
                floatingSwitch.setChecked(true);
            } else {
                floatingSwitch.setChecked(false);
            }
        }

        /**
         * Each listener returns true to accept the new value, which lets the checkbox update its
         * own state. The floating switch returns false when overlay permission is missing, so its
         * box stays unchecked until onActivityResult sets it.
         */
        private void registerListeners() {
            featureToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    // Casts newValue to boolean, which assumes the preference always delivers a
                    // non-null Boolean.
                    boolean shouldExpand = (boolean) newValue;
                    if (shouldExpand) {
                        enableProMode();
                    } else {
                        disableProMode();
                    }

                    // Whichever branch ran, the row limit is reset to 1 and the favorites row
                    // limit to 5.
                    settingsStore.setRowLimit(1);
                    settingsStore.setFavoritesRowLimit(5);
                    return true;
                }
            });

            // The click starts the purchase flow before recording the interaction.
            purchaseButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startPurchase();
                    trackInteraction();
                    return true;
                }
            });

            soundToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean shouldPlaySound = (boolean) newValue;
                    if (shouldPlaySound) {
                        settingsStore.setSoundEnabled(true);
                        EventLogger.logSoundToggle(StringDecoder.decode(14));
                    } else {
                        settingsStore.setSoundEnabled(false);
                        EventLogger.logSoundToggle(StringDecoder.decode(15));
                    }
                    return true;
                }
            });

            vibrateToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean shouldVibrate = (boolean) newValue;
                    if (shouldVibrate) {
                        settingsStore.setVibrateEnabled(true);
                        EventLogger.logVibrateToggle(StringDecoder.decode(16));
                    } else {
                        settingsStore.setVibrateEnabled(false);
                        EventLogger.logVibrateToggle(StringDecoder.decode(17));
                    }
                    return true;
                }
            });

            // The service is started only if it is not running and stopped only if it is, so
            // repeated toggles neither start it twice nor log duplicate events. Without
            // permission, checkOverlayPermission may open the settings screen, and
            // onActivityResult finishes the work.
            floatingSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean shouldDisplay = (boolean) newValue;
                    boolean isAllowed = checkOverlayPermission(getActivity().getPackageManager());
                    if (isAllowed) {
                        if (shouldDisplay) {
                            if (!LeFloatingSwitchService.isRunning()) {
                                getActivity().startService(new Intent(getActivity(), LeFloatingSwitchService.class));
                                EventLogger.logFloatingSwitch(StringDecoder.decode(18), StringDecoder.decode(19));
                            }
                        } else {
                            if (LeFloatingSwitchService.isRunning()) {
                                getActivity().stopService(new Intent(getActivity(), LeFloatingSwitchService.class));
                                EventLogger.logFloatingSwitch(StringDecoder.decode(20), StringDecoder.decode(21));
                            }
                        }
                        isAllowed = true;
                    }
                    return isAllowed;
                }
            });

            floatingOverlayToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean shouldDisplay = (boolean) newValue;
                    if (shouldDisplay) {
                        settingsStore.setFloatingOverlayEnabled(true);
                        EventLogger.logFloatingOverlayToggle(StringDecoder.decode(22));
                    } else {
                        settingsStore.setFloatingOverlayEnabled(false);
                        EventLogger.logFloatingOverlayToggle(StringDecoder.decode(23));
                    }
                    return true;
                }
            });

            // Maps the boolean onto a stored size: true stores 20 and false stores 0.
            sizeSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean shouldGrow = (boolean) newValue;
                    if (shouldGrow) {
                        settingsStore.setSizeSetting(20);
                        EventLogger.logSizeSetting(StringDecoder.decode(24));
                    } else {
                        settingsStore.setSizeSetting(0);
                        EventLogger.logSizeSetting(StringDecoder.decode(25));
                    }
                    return true;
                }
            });

            playStoreLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    trackInteraction();
                    EventLogger.logPlayStoreClick();
                    Intent openDetails = new Intent(StringDecoder.decode(26), Uri.parse(getString(R.string.play_store_link)));
                    // If no activity can handle the intent, the message is shown instead, so
                    // startActivity never throws ActivityNotFoundException here.
                    if (openDetails.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(openDetails);
                    } else {
                        Messages.show(getString(R.string.intent_disallow));
                    }
                    return true;
                }
            });

            dynamicToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean enabled = (boolean) newValue;
                    settingsStore.setDynamicSize(enabled);
                    if (enabled) {
                        EventLogger.logDynamicToggle(StringDecoder.decode(0));
                    } else {
                        EventLogger.logDynamicToggle(StringDecoder.decode(1));
                    }
                    return true;
                }
            });

            // The boolean is stored and then passed to the logger as is, without the string-based
            // logging the other toggles use.
            modeToggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    trackInteraction();
                    boolean enabled = (boolean) newValue;
                    settingsStore.setModeEnabled(enabled);
                    EventLogger.logModeToggle(enabled);
                    return true;
                }
            });

            updateHistory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    trackInteraction();
                    // Opens WebActivity with the update-history title and the changelog URL.
                    Intent i = WebActivity.newIntent(getActivity(), getString(R.string.app_update_history), WebActivity.CHANGELOG_URL);
                    startActivity(i);
                    return true;
                }
            });

            feedbackLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    trackInteraction();
                    EventLogger.logLinkClick(StringDecoder.decode(2), StringDecoder.decode(3));
                    Messages.show(StringDecoder.decode(4));
                    Intent i = new Intent(StringDecoder.decode(5), Uri.parse(WebActivity.FEEDBACK_URL));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Tries a specific decoded package first. If it is not installed, the catch
                    // clears the package so any handler of the action can open the URL.
                    i.setPackage(StringDecoder.decode(6));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        i.setPackage(null);
                        startActivity(i);
                    }
                    return true;
                }
            });

            supportLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    trackInteraction();
                    EventLogger.logLinkClick(StringDecoder.decode(7), StringDecoder.decode(8));
                    Intent i;

                    try {
                        // getPackageInfo throws when the decoded package is not installed. The
                        // catch takes any Exception and builds a second intent from other decoded
                        // values instead.
                        getActivity().getPackageManager().getPackageInfo(StringDecoder.decode(9), 0);
                        i = new Intent(StringDecoder.decode(10), Uri.parse(StringDecoder.decode(11)));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        i = new Intent(StringDecoder.decode(12), Uri.parse(StringDecoder.decode(13)));
                    }

                    getActivity().startActivity(i);
                    return true;
                }
            });
        }

        /**
         * Compares two decoded strings. If they differ, the feature toggle is removed from its
         * category; if they match, its checkbox mirrors isPro().
         */
        private void updateFeatureToggle() {
            if (!StringDecoder.decode(33).equals(StringDecoder.decode(34))) {
                featureCategory.removePreference(featureToggle);
            } else {
                if (settingsStore.isPro()) {
                    featureToggle.setChecked(true);
                } else {
                    featureToggle.setChecked(false);
                }
            }
        }

        /**
         * Each row is looked up by a decoded key. The casts assume the XML declares those exact
         * types, and a missing key leaves the field null for the later steps that use it.
         */
        private void bindPreferences() {
            generalCategory = (CustomizedPreferenceCategory) findPreference(StringDecoder.decode(35));
            featureCategory = (CustomizedPreferenceCategory) findPreference(StringDecoder.decode(36));
            sizeSetting = findPreference(StringDecoder.decode(37));
            floatingOverlayToggle = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(38));
            vibrateToggle = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(39));
            soundToggle = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(40));
            floatingSwitch = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(41));
            floaterToggle = (FloaterToggleView)
                    getPreferenceManager().findPreference(StringDecoder.decode(42));
            floaterTransparency = (FloaterTransparencyView)
                    getPreferenceManager().findPreference(StringDecoder.decode(43));
            featureToggle = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(44));
            dynamicToggle = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(45));
            modeToggle = (CheckBoxPreference)
                    getPreferenceManager().findPreference(StringDecoder.decode(46));
            updateHistory = findPreference(StringDecoder.decode(47));
            supportLink = findPreference(StringDecoder.decode(48));
            feedbackLink = findPreference(StringDecoder.decode(49));
            purchaseButton = findPreference(StringDecoder.decode(50));
            playStoreLink = findPreference(StringDecoder.decode(51));
            favoritesRowLimit = (FavoritesRowLimitSettingView)
                    getPreferenceManager().findPreference(StringDecoder.decode(52));
            rowLimit = (RowLimitSettingView)
                    getPreferenceManager().findPreference(StringDecoder.decode(53));
        }

        /**
         * When pro is on, the purchase button is removed and the row limits and dynamic toggle are
         * enabled and selectable. When pro is off, the button is added back and those rows are
         * disabled. The summary and dynamic-toggle title change to match either way.
         */
        private void updateProSections(CustomizedPreferenceCategory proCategory, Preference supportLink,
                                       Preference purchaseButton) {
            if (settingsStore.isPro()) {
                supportLink.setSummary(StringDecoder.decode(54));
                proCategory.removePreference(purchaseButton);
                favoritesRowLimit.setEnabled(true);
                favoritesRowLimit.setSelectable(true);
                rowLimit.setEnabled(true);
                rowLimit.setSelectable(true);
                dynamicToggle.setTitle(StringDecoder.decode(55));
                dynamicToggle.setEnabled(true);
                dynamicToggle.setSelectable(true);
            } else {
                supportLink.setSummary(StringDecoder.decode(56));
                proCategory.addPreference(purchaseButton);
                favoritesRowLimit.setEnabled(false);
                favoritesRowLimit.setSelectable(false);
                rowLimit.setEnabled(false);
                rowLimit.setSelectable(false);
                dynamicToggle.setTitle(StringDecoder.decode(57));
                dynamicToggle.setEnabled(false);
                dynamicToggle.setSelectable(false);
            }
        }

        /**
         * Every listener calls this, so each interaction is recorded once per change or click.
         */
        private void trackInteraction() {
            analytics.recordInteraction();
        }

        /**
         * Checks whether the app may draw over other apps. If not, opens the
         * overlay permission settings screen when available.
         *
         * @return true if overlays are allowed, otherwise false.
         */
        public boolean checkOverlayPermission(PackageManager pm) {
            // Below API 23 the runtime overlay check does not apply, so the method returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    Intent intent = new Intent(StringDecoder.decode(58),
                            Uri.parse(StringDecoder.decode(59) + getActivity().getPackageName()));
                    // If no activity resolves the intent, nothing opens, but false is still
                    // returned and the change is refused.
                    if (intent.resolveActivity(pm) != null)
                        startActivityForResult(intent, 10101);
                    return false;
                }
            }
            return true;
        }

        /**
         * While attached, this calls billingProcessor.a with the get_pro product string. True
         * enables pro, shows a message and logs the purchase. False, or a detached fragment,
         * disables pro, which also clears dynamic sizing, and logs the free version.
         */
        @Override
        public void c_() {
            if (isAdded() && getActivity() != null) {
                boolean isPro = billingProcessor.a(getResources().getString(R.string.get_pro));
                if (isPro) {
                    enableProMode();
                    Messages.show(StringDecoder.decode(63));
                    EventLogger.logBilling(StringDecoder.decode(64), StringDecoder.decode(65));
                } else {
                    disableProMode();
                    EventLogger.logFreeVersion();
                }
            } else {
                disableProMode();
                EventLogger.logFreeVersion();
            }
        }

        /**
         * Sets the flag that startPurchase needs before it will start the purchase flow.
         */
        @Override
        public void b() {
            purchased = true;
        }

        /**
         * Enables pro whatever product id arrives in s. The screen's rows change only after the
         * next onCreate.
         */
        @Override
        public void onProductPurchased(String s, TransactionDetails transactionDetails) {
            enableProMode();
            EventLogger.logBilling(StringDecoder.decode(60), StringDecoder.decode(61));
            Messages.show(StringDecoder.decode(62));
        }

        /**
         * Code 7 shows the already_pro message; codes 3 to 6 show cannot_charge_account; code 2
         * shows the offline message; code 1 shows the pressed-back message. Any other code shows
         * and logs nothing, and the Throwable is never read.
         */
        @Override
        public void onBillingError(int errorCode, Throwable error) {
            if (errorCode == 7) {
                Messages.show(getString(R.string.already_pro));
                EventLogger.logBilling(StringDecoder.decode(66), StringDecoder.decode(67));
            } else if (errorCode == 5
                    || errorCode == 4
                    || errorCode == 6
                    || errorCode == 3) {
                Messages.show(getString(R.string.cannot_charge_account));
                EventLogger.logBilling(StringDecoder.decode(68), StringDecoder.decode(69));
            } else if (errorCode == 2) {
                Messages.show(getString(R.string.cannot_charge_account_since_device_offline));
                EventLogger.logBilling(StringDecoder.decode(70), StringDecoder.decode(71));
            } else if (errorCode == 1) {
                Messages.show(getString(R.string.account_not_charged_user_pressed_back));
                EventLogger.logBilling(StringDecoder.decode(72), StringDecoder.decode(73));
            }
        }
    }
}
