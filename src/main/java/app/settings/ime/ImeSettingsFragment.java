/*
 * Builds the keyboard's settings screen on top of the base fragment's preference screen. onCreate
 * inflates the preference XML and looks up each entry into a field. It then adjusts the screen for
 * the stored pro status, copies stored values into the checkboxes, and only after that installs
 * listeners. Each listener is a static method that takes the fragment. It writes the new value to
 * AppPreferences, logs an analytics event and usually gives tap feedback, or it starts another
 * activity. AppPreferences is the one shared state, so syncToggles and the handlers must agree on
 * how each stored value maps to a checkbox.
 */
package app.settings.ime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.TwoStatePreference;

import app.analytics.AnalyticsTracker;
import app.analytics.ViewUtils;
import app.prefs.AppPreferences;
import app.prefs.HapticHelper;
import app.strings.EncodedStrings;
import app.ui.BaseProActivity;

import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.setup.SetupWizardActivity;
import com.uberfables.ralrovex.keyboard.R;

/**
 * Preferences screen for IME configuration. Handles toggles, monetization hooks, and
 * quick links such as the changelog.
 */
public final class ImeSettingsFragment extends BasePreferenceFragment {

    private static final String RESERVED_STRING = EncodedStrings.decode(-7323810154339L);
    private static final String SPARE_STRING = EncodedStrings.decode(-7392529631075L);

    public static final Companion Companion = new Companion();

    /**
     * Every read and write of stored settings on this screen goes through this one instance; the
     * checkbox widgets only mirror it.
     */
    private final AppPreferences appPreferences = new AppPreferences();

    /**
     * All preference fields stay null until bindPreferences runs. Any field whose key is missing
     * from the inflated XML stays null for good, which is why every use checks for null first.
     */
    private PreferenceCategory generalCategory;
    private PreferenceCategory advancedCategory;

    private Preference feedbackPreference;
    private Preference contactPreference;
    private Preference rateAppPreference;
    private Preference versionPreference;
    private Preference goProPreference;
    private Preference storeLinkPreference;
    private Preference setupWizardPreference;

    private CheckBoxPreference masterToggle;
    private CheckBoxPreference longPressFavoriteToggle;
    private CheckBoxPreference clipboardToggle;
    private CheckBoxPreference tutorialToggle;
    private CheckBoxPreference quickToggle;
    private CheckBoxPreference favoritesToggle;
    private CheckBoxPreference regularRowToggle;

    /**
     * Created in onCreate after super.onCreate, so giveTapFeedback checks it for null.
     */
    private HapticHelper hapticHelper;


    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate must run first: the base class creates the empty screen that
        // addPreferencesFromResource below adds to.
        super.onCreate(bundle);
        hapticHelper = new HapticHelper(requireContext());
        setTitleResource(R.string.language_selection_title);
        setSubtitleResource(R.string.toolbar_subtitle_select_language);
        addPreferencesFromResource(R.xml.ime_preferences);
        // bindPreferences has to come before updateVersionInfo, removeAdvancedEntries and
        // syncToggles, since all three read the fields it fills. Run earlier, they would see only
        // nulls and do nothing.
        bindPreferences();
        updateVersionInfo(advancedCategory, versionPreference, goProPreference);
        removeAdvancedEntries();
        // Stored values are written into the checkboxes before attachListeners, so no handler is
        // installed while this first sync happens.
        syncToggles();
        attachListeners();
    }

    /**
     * Shows the tier chosen by the stored pro flag. The category, version and upgrade entries come
     * in as arguments, but the two span toggles are read from fields, so bindPreferences must have
     * run. On pro, the version summary gets the full-version text, the upgrade entry is removed
     * and both span toggles become enabled and selectable. On free, the reverse happens and the
     * upgrade entry is added back. androidx delivers click listeners only to enabled, selectable
     * preferences, so a free user tapping a span toggle never reaches onFavoritesToggleClick or
     * onRegularRowClick.
     */
    private void updateVersionInfo(PreferenceCategory advancedCategory, Preference versionPreference, Preference goProPreference) {
        if (appPreferences.getProStatus()) {
            if (versionPreference != null) {
                versionPreference.setSummary("1.9.8" + getString(R.string.settings_pro_full_version));
            }
            if (goProPreference != null && advancedCategory != null) {
                advancedCategory.removePreference(goProPreference);
            }
            if (favoritesToggle != null) {
                favoritesToggle.setEnabled(true);
            }
            if (favoritesToggle != null) {
                favoritesToggle.setSelectable(true);
            }
            if (favoritesToggle != null) {
                // The favorites title is set only on the pro path; the free path leaves whatever
                // title was last shown.
                favoritesToggle.setTitle(getString(R.string.favorited_emotes_in_a_row));
            }
            if (regularRowToggle != null) {
                regularRowToggle.setEnabled(true);
            }
            if (regularRowToggle != null) {
                regularRowToggle.setSelectable(true);
            }
        } else {
            if (versionPreference != null) {
                versionPreference.setSummary("1.9.8" + getString(R.string.settings_free_lite_version));
            }
            if (goProPreference != null && advancedCategory != null) {
                advancedCategory.addPreference(goProPreference);
            }
            if (favoritesToggle != null) {
                favoritesToggle.setEnabled(false);
            }
            if (favoritesToggle != null) {
                favoritesToggle.setSelectable(false);
            }
            if (regularRowToggle != null) {
                regularRowToggle.setEnabled(false);
            }
            if (regularRowToggle != null) {
                regularRowToggle.setSelectable(false);
            }
        }
    }

    /**
     * Fills every preference field from the inflated screen by key. Keys are decoded at run time,
     * and a key that matches nothing leaves its field null rather than throwing.
     */
    private void bindPreferences() {
        generalCategory = findPreference(EncodedStrings.decode(-73905358691L));
        advancedCategory = findPreference(EncodedStrings.decode(-103970129763L));

        feedbackPreference = findPreference(EncodedStrings.decode(-138329868131L));
        tutorialToggle = findPreference(EncodedStrings.decode(-207049344867L));
        clipboardToggle = findPreference(EncodedStrings.decode(-271473854307L));
        longPressFavoriteToggle = findPreference(EncodedStrings.decode(-314423527267L));
        masterToggle = (CheckBoxPreference) findPreference(EncodedStrings.decode(-353078232931L));
        quickToggle = findPreference(EncodedStrings.decode(-417502742371L));

        versionPreference = findPreference(EncodedStrings.decode(-494812153699L));
        rateAppPreference = findPreference(EncodedStrings.decode(-529171892067L));
        contactPreference = findPreference(EncodedStrings.decode(-563531630435L));
        goProPreference = findPreference(EncodedStrings.decode(-589301434211L));
        storeLinkPreference = findPreference(EncodedStrings.decode(-606481303395L));
        setupWizardPreference = findPreference(EncodedStrings.decode(-649430976355L));

        favoritesToggle = findPreference(EncodedStrings.decode(-675200780131L));
        regularRowToggle = findPreference(EncodedStrings.decode(-718150453091L));
    }

    /**
     * Takes the master toggle out of the advanced category so it is not shown there. The field
     * keeps the reference, so attachListeners still gives it a change handler.
     */
    private void removeAdvancedEntries() {
        if (masterToggle != null && advancedCategory != null) {
            advancedCategory.removePreference(masterToggle);
        }
    }

    /**
     * Wires each non-null preference to its static handler. Checkboxes backed by a plain stored
     * flag use change listeners, which receive the proposed value. The span toggles use click
     * listeners and read isChecked instead. Every handler returns true, so change listeners always
     * let the new checked state stand.
     */
    private void attachListeners() {
        if (masterToggle != null) {
            masterToggle.setOnPreferenceChangeListener((preference, newValue) -> onMasterToggleChanged(this, preference, newValue));
        }
        if (goProPreference != null) {
            goProPreference.setOnPreferenceClickListener(preference -> onGoProClick(this, preference));
        }
        if (longPressFavoriteToggle != null) {
            longPressFavoriteToggle.setOnPreferenceChangeListener((preference, newValue) -> onLongPressFavoriteChanged(this, preference, newValue));
        }
        if (clipboardToggle != null) {
            clipboardToggle.setOnPreferenceChangeListener((preference, newValue) -> onClipboardChanged(this, preference, newValue));
        }
        if (tutorialToggle != null) {
            tutorialToggle.setOnPreferenceChangeListener((preference, newValue) -> onTutorialChanged(this, preference, newValue));
        }
        if (feedbackPreference != null) {
            feedbackPreference.setOnPreferenceChangeListener((preference, newValue) -> onFeedbackChanged(this, preference, newValue));
        }
        if (setupWizardPreference != null) {
            setupWizardPreference.setOnPreferenceClickListener(preference -> onSetupWizardClick(this, preference));
        }
        if (storeLinkPreference != null) {
            storeLinkPreference.setOnPreferenceClickListener(preference -> onStoreLinkClick(this, preference));
        }
        if (quickToggle != null) {
            quickToggle.setOnPreferenceChangeListener((preference, newValue) -> onQuickToggleChanged(this, preference, newValue));
        }
        if (versionPreference != null) {
            versionPreference.setOnPreferenceClickListener(preference -> onChangelogClick(this, preference));
        }
        if (contactPreference != null) {
            contactPreference.setOnPreferenceClickListener(preference -> onContactClick(this, preference));
        }
        if (rateAppPreference != null) {
            rateAppPreference.setOnPreferenceClickListener(preference -> onRateClick(this, preference));
        }
        if (favoritesToggle != null) {
            favoritesToggle.setOnPreferenceClickListener(preference -> onFavoritesToggleClick(this, preference));
        }
        if (regularRowToggle != null) {
            regularRowToggle.setOnPreferenceClickListener(preference -> onRegularRowClick(this, preference));
        }
    }

    /**
     * Sets the stored pro flag from the proposed value, then redraws the tier through
     * updateVersionInfo, which reads the flag just written. Both span counts are then reset on
     * every change. Regular goes to 1, which syncToggles maps to checked, and favorites goes to 5,
     * which maps to unchecked. The checkboxes themselves are not touched here.
     */
    private static boolean onMasterToggleChanged(ImeSettingsFragment fragment, Preference preference, Object newValue) {
        fragment.giveTapFeedback();
        if (((Boolean) newValue).booleanValue()) {
            fragment.enableFeatures();
        } else {
            fragment.disableFeatures();
        }
        fragment.updateVersionInfo(fragment.advancedCategory, fragment.versionPreference, fragment.goProPreference);
        fragment.appPreferences.setRegularSpanCount(1);
        fragment.appPreferences.setFavoritesSpanCount(5);
        return true;
    }

    /**
     * Starts the purchase flow only when the host activity is a BaseProActivity. Under any other
     * host, or with no host, the tap just gives feedback. Either way the click counts as handled.
     */
    private static boolean onGoProClick(ImeSettingsFragment fragment, Preference preference) {
        if (fragment.getActivity() instanceof BaseProActivity) {
            FragmentActivity hostActivity = fragment.getActivity();
            BaseProActivity activity = hostActivity instanceof BaseProActivity ? (BaseProActivity) hostActivity : null;
            if (activity != null) {
                activity.launchPurchaseFlow();
            }
        }
        fragment.giveTapFeedback();
        return true;
    }

    /**
     * Logs the tap, then builds an intent from a decoded action, a data URI and two extras, one of
     * them a one-element string array, and starts it.
     */
    private static boolean onContactClick(ImeSettingsFragment fragment, Preference preference) {
        fragment.giveTapFeedback();
        AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-5154851669859L), EncodedStrings.decode(-5206391277411L), EncodedStrings.decode(-5245045983075L), null, 8, null);
        Intent intent = new Intent(EncodedStrings.decode(-5279405721443L));
        intent.setData(Uri.parse(EncodedStrings.decode(-5403959773027L)));
        intent.putExtra(EncodedStrings.decode(-5438319511395L), new String[]{EncodedStrings.decode(-5554283628387L)});
        intent.putExtra(EncodedStrings.decode(-5644477941603L), EncodedStrings.decode(-5769031993187L));
        // When no installed app can handle the intent, startActivity throws
        // ActivityNotFoundException; the catch shows a long toast instead of crashing.
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            ViewUtils.showLongToast(fragment.requireContext(), fragment.getString(R.string.intent_disallow));
        }
        return true;
    }

    /**
     * Chooses between two intents by probing for an installed package. getPackageInfo throws
     * NameNotFoundException when the package is absent, and the broad catch turns that into the
     * fallback intent. Only the first intent gets FLAG_ACTIVITY_NEW_TASK.
     */
    private static boolean onRateClick(ImeSettingsFragment fragment, Preference preference) {
        fragment.giveTapFeedback();
        AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-5923650815843L), EncodedStrings.decode(-5975190423395L), EncodedStrings.decode(-6013845129059L), null, 8, null);
        Intent intent;
        try {
            PackageManager packageManager = fragment.requireActivity().getPackageManager();
            if (packageManager != null) {
                // The returned info is discarded; the call matters only for whether it throws.
                packageManager.getPackageInfo(EncodedStrings.decode(-6099744474979L), 0);
            }
            intent = new Intent(EncodedStrings.decode(-6185643820899L), Uri.parse(EncodedStrings.decode(-6301607937891L)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception unused) {
            intent = new Intent(EncodedStrings.decode(-6481996564323L), Uri.parse(EncodedStrings.decode(-6597960681315L)));
        }
        // Started on the hosting activity after the try, so the first intent and the fallback both
        // reach this line.
        fragment.requireActivity().startActivity(intent);
        return true;
    }

    /**
     * Runs as a click listener, after the checkbox has already flipped, so isChecked gives the new
     * state. Checked stores a favorites span of 1 and unchecked stores 5, the same mapping
     * syncToggles reads back (a span of 1 means checked). A missing toggle counts as unchecked and
     * stores 5.
     */
    private static boolean onFavoritesToggleClick(ImeSettingsFragment fragment, Preference preference) {
        boolean checked = fragment.favoritesToggle != null && fragment.favoritesToggle.isChecked();
        if (checked) {
            AnalyticsTracker.trackEventWithParams(EncodedStrings.decode(-6791234209635L), EncodedStrings.decode(-6872838588259L), null, EncodedStrings.decode(-6911493293923L));
            fragment.appPreferences.setFavoritesSpanCount(1);
        } else {
            AnalyticsTracker.trackEventWithParams(EncodedStrings.decode(-6920083228515L), EncodedStrings.decode(-7001687607139L), null, EncodedStrings.decode(-7040342312803L));
            fragment.appPreferences.setFavoritesSpanCount(5);
        }
        return true;
    }

    /**
     * Same scheme for the regular row: checked stores span 1 and unchecked stores 5. For example,
     * after unchecking and reopening the screen, the toggle shows unchecked because 5 is not 1.
     */
    private static boolean onRegularRowClick(ImeSettingsFragment fragment, Preference preference) {
        boolean checked = fragment.regularRowToggle != null && fragment.regularRowToggle.isChecked();
        if (checked) {
            AnalyticsTracker.trackEventWithParams(EncodedStrings.decode(-7091881920355L), EncodedStrings.decode(-7160601397091L), null, EncodedStrings.decode(-7199256102755L));
            fragment.appPreferences.setRegularSpanCount(1);
        } else {
            AnalyticsTracker.trackEventWithParams(EncodedStrings.decode(-7207846037347L), EncodedStrings.decode(-7276565514083L), null, EncodedStrings.decode(-7315220219747L));
            fragment.appPreferences.setRegularSpanCount(5);
        }
        return true;
    }

    /**
     * Writes the proposed flag straight to AppPreferences and logs an on or off event; returning
     * true lets the checkbox keep its new state.
     */
    private static boolean onLongPressFavoriteChanged(ImeSettingsFragment fragment, Preference preference, Object newValue) {
        fragment.giveTapFeedback();
        if (((Boolean) newValue).booleanValue()) {
            fragment.appPreferences.setLongPressToFavorite(true);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-1534194239331L), EncodedStrings.decode(-1632978487139L), null, null, 12, null);
        } else {
            fragment.appPreferences.setLongPressToFavorite(false);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-1671633192803L), EncodedStrings.decode(-1774712407907L), null, null, 12, null);
        }
        return true;
    }

    /**
     * Copies the clipboard checkbox into the stored clipboard flag, with feedback first and one
     * event for each direction.
     */
    private static boolean onClipboardChanged(ImeSettingsFragment fragment, Preference preference, Object newValue) {
        fragment.giveTapFeedback();
        if (((Boolean) newValue).booleanValue()) {
            fragment.appPreferences.setClipboardStatus(true);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-2169849399139L), EncodedStrings.decode(-2225683973987L), null, null, 12, null);
        } else {
            fragment.appPreferences.setClipboardStatus(false);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-2264338679651L), EncodedStrings.decode(-2324468221795L), null, null, 12, null);
        }
        return true;
    }

    /**
     * Stores the tutorial flag from the proposed value and logs which way it went.
     */
    private static boolean onTutorialChanged(ImeSettingsFragment fragment, Preference preference, Object newValue) {
        fragment.giveTapFeedback();
        if (((Boolean) newValue).booleanValue()) {
            fragment.appPreferences.setTutorial(true);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-2719605213027L), EncodedStrings.decode(-2771144820579L), null, null, 12, null);
            fragment.giveTapFeedback();
        } else {
            fragment.appPreferences.setTutorial(false);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-2809799526243L), EncodedStrings.decode(-2865634101091L), null, null, 12, null);
            fragment.giveTapFeedback();
        }
        return true;
    }

    /**
     * Maps the checkbox to a vibration level: checked stores 100 and unchecked stores 0, and
     * syncToggles shows it checked for any level above 0. Tap feedback is given only when turning
     * on, after the level is written.
     */
    private static boolean onFeedbackChanged(ImeSettingsFragment fragment, Preference preference, Object newValue) {
        if (((Boolean) newValue).booleanValue()) {
            fragment.appPreferences.setVibrationLevel(100);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-3260771092323L), EncodedStrings.decode(-3316605667171L), null, null, 12, null);
            fragment.giveTapFeedback();
        } else {
            fragment.appPreferences.setVibrationLevel(0);
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-3355260372835L), EncodedStrings.decode(-3415389914979L), null, null, 12, null);
        }
        return true;
    }

    /**
     * Hands off to the setup wizard using the hosting activity; requireActivity throws if the
     * fragment is detached.
     */
    private static boolean onSetupWizardClick(ImeSettingsFragment fragment, Preference preference) {
        fragment.giveTapFeedback();
        SetupWizardActivity.InputMethodHelper.launch(fragment.requireActivity());
        return true;
    }

    /**
     * Opens the store page from a string resource. resolveActivity is checked first, so when
     * nothing can handle the link the user sees a toast and startActivity is never called.
     */
    private static boolean onStoreLinkClick(ImeSettingsFragment fragment, Preference preference) {
        fragment.giveTapFeedback();
        AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-3685972854627L), EncodedStrings.decode(-3733217494883L), null, null, 12, null);
        Intent intent = new Intent(EncodedStrings.decode(-3771872200547L), Uri.parse(fragment.getString(R.string.play_store_link)));
        if (intent.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
            fragment.startActivity(intent);
        } else {
            ViewUtils.showLongToast(preference.getContext(), fragment.getString(R.string.intent_disallow));
        }
        return true;
    }

    /**
     * Stores the proposed quick-toggle flag first, then logs an on or off event.
     */
    private static boolean onQuickToggleChanged(ImeSettingsFragment fragment, Preference preference, Object newValue) {
        fragment.giveTapFeedback();
        boolean enabled = ((Boolean) newValue).booleanValue();
        fragment.appPreferences.setQuickKeyboardToggle(enabled);
        if (enabled) {
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-4480541804387L), EncodedStrings.decode(-4549261281123L), null, null, 12, null);
        } else {
            AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-4587915986787L), EncodedStrings.decode(-4656635463523L), null, null, 12, null);
        }
        return true;
    }

    /**
     * The version row doubles as the changelog link: tapping it opens ChangelogActivity with the
     * update-history title and a decoded third argument.
     */
    private static boolean onChangelogClick(ImeSettingsFragment fragment, Preference preference) {
        fragment.giveTapFeedback();
        ChangelogActivity.Launcher launcher = ChangelogActivity.Launcher;
        FragmentActivity activity = fragment.requireActivity();
        String title = fragment.getString(R.string.app_update_history);
        launcher.start(activity, title, EncodedStrings.decode(-4983052978019L));
        return true;
    }

    /**
     * Copies stored values into the checkboxes. Plain flags copy directly. Span toggles are
     * checked only when their count is exactly 1, so 5 or any other value shows unchecked.
     * Vibration shows checked for any level above 0.
     */
    private void syncToggles() {
        if (clipboardToggle != null) {
            clipboardToggle.setChecked(appPreferences.getClipboardStatus());
        }
        if (longPressFavoriteToggle != null) {
            longPressFavoriteToggle.setChecked(appPreferences.getLongPressToFavorite());
        }
        if (tutorialToggle != null) {
            tutorialToggle.setChecked(appPreferences.getTutorial());
        }
        if (quickToggle != null) {
            quickToggle.setChecked(appPreferences.getQuickKeyboardToggle());
        }
        if (favoritesToggle != null) {
            favoritesToggle.setChecked(appPreferences.getFavoritesSpanCount() == 1);
        }
        if (regularRowToggle != null) {
            regularRowToggle.setChecked(appPreferences.getRegularSpanCount() == 1);
        }
        // feedbackPreference is typed as a plain Preference, so it is synced only when the
        // inflated entry really is a two-state preference.
        if (feedbackPreference instanceof TwoStatePreference) {
            ((TwoStatePreference) feedbackPreference).setChecked(appPreferences.getVibrationLevel() > 0);
        }
    }

    /**
     * Called from onMasterToggleChanged before updateVersionInfo, which reads the flag set here.
     */
    private void enableFeatures() {
        appPreferences.setProStatus(true);
    }

    /**
     * Turning the tier off also clears full character deletion; turning it back on does not
     * restore it.
     */
    private void disableFeatures() {
        appPreferences.setProStatus(false);
        appPreferences.setFullCharacterDeletion(false);
    }

    /**
     * Checks for null because hapticHelper is assigned only in onCreate, then calls the helper's
     * dismiss method.
     */
    private void giveTapFeedback() {
        HapticHelper helper = this.hapticHelper;
        if (helper != null) {
            helper.dismiss();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen comes from ime_preferences, added in onCreate over the base class's header row.
    }

    public static final class Companion {

        private Companion() {
        }
    }

}
