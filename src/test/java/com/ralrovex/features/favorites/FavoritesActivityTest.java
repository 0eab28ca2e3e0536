/*
 * Exercises FavoritesActivity, a two-tab screen whose ViewPager pages each list one store: index 0
 * the favorites, index 1 the copypastas, each tab titled with its item count. Items reach the
 * stores either directly through the view model, or the way a user adds them, by building a
 * FavoritesSlateActivity from the intent the screen started and pressing save. The screen's
 * titles, lists and slate note must then follow the stores without being reopened. Every test
 * opens the screen through open so the delayed tab selection has already run, and page lays a list
 * out before its rows are counted.
 */
package com.ralrovex.features.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrovex.features.appfeatures.AppFeaturesActivity;
import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.editor.EditorActivity;
import com.ralrovex.features.faq.FAQActivity;
import com.ralrovex.features.settings.SettingsActivity;
import com.uberfables.ralrovex.keyboard.R;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    private static FavoritesActivity open(Intent intent) {
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
        // The saved tab is selected 100 ms after onCreate.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static TabLayout tabs(FavoritesActivity activity) {
        return activity.findViewById(R.id.tabLayout);
    }

    /**
     * Titles read as a name and a bracketed count, e.g. two seeded copypastas give "Copypastas
     * (2)", so asserting on a title checks the count the screen shows.
     */
    private static String tabTitle(FavoritesActivity activity, int index) {
        return tabs(activity).getTabAt(index).getText().toString();
    }

    /** Selects the tab and returns its page, the list laid out. */
    private static View page(FavoritesActivity activity, int index) {
        tabs(activity).getTabAt(index).select();
        ViewPager pager = activity.findViewById(R.id.vp_keyboard_editor);
        // Pages are matched by adapter rather than by child position, since the pager orders its
        // children itself.
        Object adapter = index == 0 ? activity.getFavoritesAdapter() : activity.getCopyPastaAdapter();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.rv_keyboard_editor);
            if (list.getAdapter() == adapter) {
                // A RecyclerView binds no rows until it is measured and laid out, so getChildCount
                // would stay zero; 400 by 1600 px leaves room for every row these tests create.
                list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 400, 1600);
                return pager.getChildAt(i);
            }
        }
        // Reached only when no pager child uses the expected adapter, which fails the test with
        // the page index.
        throw new AssertionError("no page " + index);
    }

    private static RecyclerView rows(FavoritesActivity activity, int index) {
        return page(activity, index).findViewById(R.id.rv_keyboard_editor);
    }

    /**
     * Writes straight to the favorites store with a callback that does nothing; the timestamp sets
     * the order, with the larger value shown first, which the delete test depends on.
     */
    private static void addFavorite(FavoritesActivity activity, String text, long timestamp) {
        activity.getViewModel().getFavoritesStore().saveEmoticonTimestamp(text, timestamp, ok -> Unit.INSTANCE);
    }

    /**
     * Drives the real slate: builds it from the intent the favorites screen started, types the
     * text, presses save, then runs the looper so the save and its toast finish.
     */
    private static void saveInSlate(Intent slate, String text) {
        FavoritesSlateActivity activity = Robolectric.buildActivity(FavoritesSlateActivity.class, slate).setup().get();
        ((TextView) activity.findViewById(R.id.input)).setText(text);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mSave));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the newest dialog, the confirmation for clear-all and
     * restore, and runs the work it posts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoTabsAreTitledWithTheirCounts() {
        FavoritesActivity activity = open(new Intent());
        // A fresh store starts with no favorites and two default copypastas.
        assertEquals("Favorites (0)", tabTitle(activity, 0));
        assertEquals("Copypastas (2)", tabTitle(activity, 1));

        // The title must update from the store while the screen stays open.
        addFavorite(activity, "(^_^)", 1L);
        assertEquals("Favorites (1)", tabTitle(activity, 0));
    }

    @Test
    public void theKeyboardOpensTheScreenOnItsTabWithTheSlate() {
        // Extras as the keyboard sends them: pop_dialog asks for the slate at once and
        // currentlySelectedPage picks the copypasta tab.
        Intent intent = new Intent().putExtra("pop_dialog", true).putExtra("currentlySelectedPage", 1);
        FavoritesActivity activity = open(intent);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_keyboard_editor)).getCurrentItem());
        assertTrue(tabs(activity).getTabAt(1).isSelected());
        Intent slate = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoritesSlateActivity.class.getName(), slate.getComponent().getClassName());
        // whichPage tells the slate which store to save into; the -1 default makes a missing extra
        // fail.
        assertEquals(1, slate.getIntExtra("whichPage", -1));
    }

    @Test
    public void addOpensTheSlateForTheTabAndWhatItSavesJoinsThatList() {
        FavoritesActivity activity = open(new Intent());
        // The add button opens the slate for the current tab, favorites here, with whichPage 0.
        activity.findViewById(R.id.fab_add).performClick();
        Intent slate = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoritesSlateActivity.class.getName(), slate.getComponent().getClassName());
        assertEquals(0, slate.getIntExtra("whichPage", -1));
        saveInSlate(slate, "(^_^)");
        assertEquals("Favorites (1)", tabTitle(activity, 0));
        assertEquals(1, rows(activity, 0).getChildCount());

        // The copypasta page's empty_lefavs view also opens the slate, now with whichPage 1, so
        // the saved text joins that list: two defaults plus one gives 3.
        page(activity, 1).findViewById(R.id.empty_lefavs).performClick();
        slate = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, slate.getIntExtra("whichPage", -1));
        saveInSlate(slate, "pasta one");
        assertEquals("pasta one favorited!", ShadowToast.getTextOfLatestToast());
        assertEquals("Copypastas (3)", tabTitle(activity, 1));
        assertEquals(3, rows(activity, 1).getChildCount());

        // Saving the same text again through the same intent is refused with a toast, and neither
        // tab's count changes.
        saveInSlate(slate, "pasta one");
        assertEquals("pasta one is already a favorite.", ShadowToast.getTextOfLatestToast());
        assertEquals("Copypastas (3)", tabTitle(activity, 1));
        assertEquals("Favorites (1)", tabTitle(activity, 0));
    }

    @Test
    public void aFreeUserPastFifteenGetsTheLimitMessage() {
        FavoritesActivity activity = open(new Intent());
        // Fifteen favorites fill the free quota, so the next add shows the limit toast and starts
        // no slate.
        for (int i = 0; i < 15; i++) {
            addFavorite(activity, "key " + i, i);
        }
        activity.findViewById(R.id.fab_add).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The free version holds up to 15 favorites. Go pro for unlimited favorites.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOneThenAllOfTheTabThenRefillTheCopypastas() {
        FavoritesActivity activity = open(new Intent());
        addFavorite(activity, "(old)", 1L);
        addFavorite(activity, "(new)", 2L);
        // (new) has the later timestamp and so is row 0; a tap on its delete icon removes only
        // that item, leaving (old).
        rows(activity, 0).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("Favorites (1)", tabTitle(activity, 0));
        assertEquals("(old)", activity.getFavoriteResults().get(0).getEmoticon());

        // A long press on a delete icon asks to clear the whole tab; once confirmed, only the
        // favorites are gone and the copypastas keep their 2.
        rows(activity, 0).getChildAt(0).findViewById(R.id.iv_delete).performLongClick();
        confirm();
        assertEquals("Favorites (0)", tabTitle(activity, 0));
        assertEquals("Copypastas (2)", tabTitle(activity, 1));

        rows(activity, 1).getChildAt(0).findViewById(R.id.iv_delete).performLongClick();
        confirm();
        assertEquals("Copypastas (0)", tabTitle(activity, 1));

        // With the copypasta list empty, its restore button, once confirmed, brings back the two
        // defaults.
        page(activity, 1).findViewById(R.id.fab_restore_on_empty).performClick();
        confirm();
        assertEquals("Copypastas (2)", tabTitle(activity, 1));
    }

    @Test
    public void theSlateNoteShowsWhileThereAreItems() {
        FavoritesActivity activity = open(new Intent());
        View note = activity.findViewById(R.id.ll_slate_note);
        assertEquals(View.VISIBLE, note.getVisibility());

        // The note shows while either store has items: clearing the copypastas with no favorites
        // hides it, and one new favorite shows it again.
        activity.getViewModel().getCopypastaStore().clearAll(ok -> Unit.INSTANCE);
        assertEquals(View.GONE, note.getVisibility());
        addFavorite(activity, "(^_^)", 1L);
        assertEquals(View.VISIBLE, note.getVisibility());
    }

    @Test
    public void theMenuOpensItsScreens() {
        FavoritesActivity activity = open(new Intent());
        // Parallel arrays: items[i] must start screens[i]; support and changelog both open
        // ChangelogActivity.
        int[] items = {R.id.mEdit, R.id.mFAQ, R.id.mFreeVsPro, R.id.mSettings, R.id.mChangeLog, R.id.mSupport};
        Class<?>[] screens = {EditorActivity.class, FAQActivity.class, AppFeaturesActivity.class, SettingsActivity.class,
                ChangelogActivity.class, ChangelogActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(items[i])));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Recommend starts a view intent rather than an app screen, so only its action is checked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mRecommend));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Backup is pro only: the free user is offered pro.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mBackup));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
