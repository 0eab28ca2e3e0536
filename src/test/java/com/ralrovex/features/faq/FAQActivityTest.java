/*
 * Checks FAQActivity, which shows a PreferenceFragmentCompat in the R.id.le_settings container.
 * The helper shown reads whatever fragment fills that container at the moment, so a test can tell
 * the root FAQ screen from a sub-screen pushed on top of it. One test checks the toolbar title,
 * the shape of the preference tree and that the credits link starts a view intent. The other
 * pushes a sub-screen, then checks that the home button pops back to the same fragment and that
 * back afterwards finishes the activity.
 */
package com.ralrovex.features.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.uberfables.ralrovex.keyboard.R;

import faq.FAQFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    /**
     * Looks the fragment up by container id on each call instead of keeping a reference, so after
     * a transaction it returns the new fragment and the identity assertions can compare it with
     * the first one.
     */
    private static Fragment shown(FAQActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.le_settings);
    }

    @Test
    public void theRowsShowAndTheIconsLinkOpensItsPage() {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://icons8.com"));
        // The shadow package manager resolves nothing by default, so a fake browser ResolveInfo is
        // built to give this exact view intent a handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // Registered after setup but before the click, against the same intent object whose data
        // is compared at the end.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);
        PreferenceScreen screen = ((PreferenceFragmentCompat) shown(activity)).getPreferenceScreen();

        assertEquals(activity.getString(R.string.toolbar_faq), activity.getSupportActionBar().getTitle().toString());
        assertEquals(3, screen.getPreferenceCount()); // the header row, the questions and the credits
        // Index 1 is the questions group, which must hold four question preferences.
        assertEquals(4, ((androidx.preference.PreferenceGroup) screen.getPreference(1)).getPreferenceCount());
        screen.findPreference("icons8").performClick();
        // Only the data URI is compared, so the assertion does not depend on the action or flags
        // of the intent the activity starts.
        assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aSubScreenOpenedFromTheFaqGoesBackToIt() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        PreferenceFragmentCompat faq = (PreferenceFragmentCompat) shown(activity);
        // Built with the fragment's context and pointed at FAQFragment itself, so clicking it asks
        // the preference framework to show a second FAQ fragment in place of the first.
        Preference more = new Preference(faq.requireContext());
        more.setTitle("More");
        more.setFragment(FAQFragment.class.getName());
        faq.getPreferenceScreen().addPreference(more);

        more.performClick();
        // The fragment transaction is posted, so the main looper must run before the container
        // holds the new fragment.
        ShadowLooper.idleMainLooper();
        assertNotSame(faq, shown(activity));

        // The home button must pop the back stack and bring back the very same fragment instance,
        // not a fresh one, without finishing the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertSame(faq, shown(activity));
        assertFalse(activity.isFinishing());
        // With the back stack now empty, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
