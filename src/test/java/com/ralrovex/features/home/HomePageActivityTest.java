/*
 * Verifies HomePageActivity, whose RecyclerView lists nine cards, each labelled through
 * R.id.txt_option_name. The 400 by 1600 dp screen lets every card be laid out at once, so cardView
 * can find any card by its label. Free cards must start their own activity, while the two pro
 * cards show an offer dialog instead for a free user. Another test builds every screen of the app
 * once, and the last checks that the first launch wipes stored preferences and sets firstInstall
 * to false, so later launches keep them.
 */
package com.ralrovex.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.features.appfeatures.AppFeaturesActivity;
import com.ralrovex.features.backup.BackupActivity;
import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.editor.EditorActivity;
import com.ralrovex.features.faq.FAQActivity;
import com.ralrovex.features.favorites.FavoritesActivity;
import com.ralrovex.features.favorites.FavoritesSlateActivity;
import com.ralrovex.features.floatingswitch.KeyboardManagerActivity;
import com.ralrovex.features.reorder.ReorderCategoriesActivity;
import com.ralrovex.features.settings.SettingsActivity;
import com.ralrovex.features.setup.SetupWizardActivity;
import com.uberfables.ralrovex.keyboard.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HomePageActivityTest {

    /**
     * A LinkedHashMap keeps insertion order, so cards are clicked in a fixed sequence; these seven
     * plus the two pro cards make the nine counted below.
     */
    private static Map<String, Class<? extends Activity>> freeCards() {
        Map<String, Class<? extends Activity>> cards = new LinkedHashMap<>();
        cards.put("Setup wizard", SetupWizardActivity.class);
        cards.put("Add keys", EditorActivity.class);
        cards.put("Favorites", FavoritesActivity.class);
        cards.put("Settings", SettingsActivity.class);
        cards.put("App features", AppFeaturesActivity.class);
        cards.put("FAQ", FAQActivity.class);
        cards.put("Changelog", ChangelogActivity.class);
        return cards;
    }

    @Test
    public void eachCardOpensItsScreenAndTheProCardsOfferProToAFreeUser() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertEquals(9, list.getAdapter().getItemCount());
        // Child count equal to item count shows all nine cards are bound at this screen size,
        // which cardView depends on.
        assertEquals(9, list.getChildCount());

        for (Map.Entry<String, Class<? extends Activity>> card : freeCards().entrySet()) {
            cardView(list, card.getKey()).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // The card name is the failure message, naming the card that started the wrong screen.
            assertEquals(card.getKey(), card.getValue().getName(), started.getComponent().getClassName());
        }

        for (String proCard : List.of("Backup and restore", "Reorder categories")) {
            cardView(list, proCard).performClick();
            // A pro card starts nothing for a free user; its dialog is dismissed so that the next
            // card's dialog becomes the latest.
            assertNull(proCard, shadowOf(home).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
    }

    private static android.view.View cardView(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.txt_option_name);
            // contentEquals compares the String with the label's CharSequence, which need not be a
            // String.
            if (name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        // Reached only when no bound row carries the label, which fails the test with that name.
        throw new AssertionError("no card " + name);
    }

    @Test
    public void everyScreenOpens() {
        // Each screen is built through create, start and resume, with the looper idled after it to
        // run posted work; the test passes if nothing throws.
        List<Class<? extends Activity>> screens = List.of(HomePageActivity.class, SetupWizardActivity.class,
                KeyboardManagerActivity.class, EditorActivity.class, FavoritesActivity.class,
                FavoritesSlateActivity.class, BackupActivity.class, ReorderCategoriesActivity.class,
                ChangelogActivity.class, FAQActivity.class, SettingsActivity.class, AppFeaturesActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Robolectric.buildActivity(screen).setup();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aFirstInstallClearsStoredPreferencesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("RalroVexKeyboard", Context.MODE_PRIVATE);
        // A stored value that the first launch must wipe.
        prefs.edit().putInt("vibrationLevel", 100).commit();

        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertFalse(prefs.contains("vibrationLevel"));
        // The default true means a missing firstInstall fails this check; the launch must have
        // stored it as false.
        assertFalse(prefs.getBoolean("firstInstall", true));

        // With firstInstall now false, the same value must survive the second launch.
        prefs.edit().putInt("vibrationLevel", 100).commit();
        Robolectric.buildActivity(HomePageActivity.class).setup();
        assertEquals(100, prefs.getInt("vibrationLevel", -1));
    }
}
