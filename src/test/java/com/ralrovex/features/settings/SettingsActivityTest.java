package com.ralrovex.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import app.prefs.AppPreferences;
import app.settings.ime.ImeSettingsFragment;
import app.strings.EncodedStrings;

import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.setup.SetupWizardActivity;
import com.uberfables.ralrovex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String FEEDBACK = "sm138329868131", LONG_PRESS = "sm314423527267", CLIPBOARD = "sm271473854307",
            TUTORIAL = "sm207049344867", QUICK_TOGGLE = "sm417502742371", FAVORITES_SPAN = "sm675200780131",
            REGULAR_SPAN = "sm718150453091", MASTER = "sm353078232931", VERSION = "sm494812153699",
            RATE = "sm529171892067", CONTACT = "sm563531630435", GO_PRO = "sm589301434211",
            STORE = "sm606481303395", SETUP = "sm649430976355";

    private final Application app = RuntimeEnvironment.getApplication();

    private static PreferenceFragmentCompat open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.le_settings);
    }

    private static boolean checked(PreferenceFragmentCompat screen, String key) {
        return ((TwoStatePreference) screen.findPreference(key)).isChecked();
    }

    /** Behind the piracy check every open revokes pro, so pro is given back and the fragment made again. */
    private static PreferenceFragmentCompat openAsPro() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        new AppPreferences().setProStatus(true);
        ImeSettingsFragment fragment = new ImeSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.le_settings, fragment).commitNow();
        return fragment;
    }

    @Test
    public void eachToggleWritesItsValueAndTheReopenedScreenShowsIt() {
        PreferenceFragmentCompat screen = open();
        AppPreferences prefs = new AppPreferences();
        assertFalse(checked(screen, FEEDBACK)); // vibration level unset: no feedback
        for (String key : new String[]{FEEDBACK, LONG_PRESS, CLIPBOARD, TUTORIAL, QUICK_TOGGLE}) {
            screen.findPreference(key).performClick();
        }
        assertEquals(100, prefs.getVibrationLevel());
        assertFalse(prefs.getLongPressToFavorite());
        assertFalse(prefs.getClipboardStatus());
        assertFalse(prefs.getTutorial());
        assertFalse(prefs.getQuickKeyboardToggle());

        prefs.setVibrationLevel(0);
        prefs.setTutorial(true);
        screen = open();
        assertFalse(checked(screen, FEEDBACK));
        assertFalse(checked(screen, LONG_PRESS));
        assertFalse(checked(screen, CLIPBOARD));
        assertTrue(checked(screen, TUTORIAL));
        assertFalse(checked(screen, QUICK_TOGGLE));
    }

    @Test
    public void perRowTogglesArePro_OnlyWriteOneOrFiveAndShowTheStoredCounts() {
        PreferenceFragmentCompat free = open();
        AppPreferences prefs = new AppPreferences();
        free.findPreference(FAVORITES_SPAN).performClick();
        assertFalse(free.findPreference(FAVORITES_SPAN).isEnabled());
        assertEquals(5, prefs.getFavoritesSpanCount());

        PreferenceFragmentCompat pro = openAsPro();
        assertFalse(checked(pro, FAVORITES_SPAN));
        assertTrue(checked(pro, REGULAR_SPAN));
        pro.findPreference(FAVORITES_SPAN).performClick();
        pro.findPreference(REGULAR_SPAN).performClick();
        assertEquals(1, prefs.getFavoritesSpanCount());
        assertEquals(5, prefs.getRegularSpanCount());

        prefs.setFavoritesSpanCount(5);
        prefs.setRegularSpanCount(1);
        PreferenceFragmentCompat reopened = open();
        assertFalse(checked(reopened, FAVORITES_SPAN));
        assertTrue(checked(reopened, REGULAR_SPAN));
    }

    @Test
    public void theVersionRowShowsTheFreeOrProTextAndOpensTheChangelog() {
        PreferenceFragmentCompat screen = open();
        assertEquals("1.9.8" + app.getString(R.string.settings_free_lite_version), screen.findPreference(VERSION).getSummary().toString());
        screen.findPreference(VERSION).performClick();
        Intent changelog = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangelogActivity.class.getName(), changelog.getComponent().getClassName());

        assertEquals("1.9.8" + app.getString(R.string.settings_pro_full_version), openAsPro().findPreference(VERSION).getSummary().toString());
    }

    @Test
    public void theRateContactStoreAndSetupRowsStartTheirIntents() {
        Intent store = new Intent(EncodedStrings.decode(-3771872200547L), Uri.parse(app.getString(R.string.play_store_link)));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        PreferenceFragmentCompat screen = open();

        screen.findPreference(RATE).performClick();
        assertEquals(Uri.parse(EncodedStrings.decode(-6597960681315L)), shadowOf(app).getNextStartedActivity().getData());
        screen.findPreference(CONTACT).performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity().getStringArrayExtra(EncodedStrings.decode(-5438319511395L)));
        screen.findPreference(STORE).performClick();
        assertEquals(store.getData(), shadowOf(app).getNextStartedActivity().getData());
        screen.findPreference(SETUP).performClick();
        assertEquals(SetupWizardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theContactRowWithNoAppForItShowsAMessage() {
        PreferenceFragmentCompat screen = open();
        shadowOf(app).checkActivities(true);
        screen.findPreference(CONTACT).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.intent_disallow), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGoProRowIsForFreeUsersAndItsPurchaseEndsUnpaid() {
        PreferenceFragmentCompat screen = open();
        assertNull(screen.findPreference(MASTER));
        Preference goPro = screen.findPreference(GO_PRO);
        goPro.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("BillingConnector").stream().anyMatch(log -> log.msg.startsWith("purchase ")));
        assertFalse(new AppPreferences().getProStatus());
        assertNotNull(screen.findPreference(GO_PRO));

        PreferenceFragmentCompat pro = openAsPro();
        assertNull(pro.findPreference(GO_PRO));
        assertNull(pro.findPreference(MASTER));
    }
}
