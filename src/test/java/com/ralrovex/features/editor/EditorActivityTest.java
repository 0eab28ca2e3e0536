/*
 * Drives the key editor through its UI on a 400 by 1600 dp screen: tabs built from the stored
 * headings, one RecyclerView page per category, the floating buttons, the add and rename dialogs,
 * row icons and the options menu. Helpers find the page on screen by matching its adapter to the
 * selected heading and force a layout so its rows exist. Others type into the latest dialog and
 * idle the main looper so store writes and list refreshes land. Tests then compare the rows and
 * tab labels with the category stores of an EmoteViewModel reading the same database. A
 * free-version limit shows up as a toast with no dialog.
 */
package com.ralrovex.features.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrovex.features.appfeatures.AppFeaturesActivity;
import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.faq.FAQActivity;
import com.ralrovex.features.favorites.FavoritesActivity;
import com.ralrovex.features.settings.SettingsActivity;
import com.uberfables.ralrovex.keyboard.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.emoticon.JoyStore;
import app.emotes.EmoteViewModel;
import app.model.LabeledEntity;
import app.model.Heading;
import kotlin.Unit;

/** The editor as a user drives it: its tabs, pages, rows, buttons, dialogs and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class EditorActivityTest {

    private static EditorActivity open(Intent intent) {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // A second of looper time lets delayed posts and animations from setup finish before the
        // pager is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    private static EditorActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class));
    }

    private static List<String> labels(List<? extends LabeledEntity> rows) {
        List<String> labels = new ArrayList<>();
        for (LabeledEntity row : rows) {
            labels.add(row.getEmoticon());
        }
        return labels;
    }

    /** The page on screen, laid out so that its rows are bound. */
    private static View page(EditorActivity editor) {
        ViewPager pager = editor.findViewById(R.id.vp_keyboard_editor);
        // The selected heading's adapter identifies the page because the ViewPager also keeps
        // neighbouring pages as children, in no order the test can rely on.
        RecyclerView.Adapter<?> shown = editor.getAdapterForCategory(
                editor.getHeadingsList().get(pager.getCurrentItem()).getIdentifier());
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.rv_keyboard_editor);
            if (list.getAdapter() == shown) {
                // Measuring and laying out at exactly 400 by 1600 pixels makes the RecyclerView
                // bind the rows that fit, so they exist as children; rows beyond the bottom do
                // not.
                list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 400, 1600);
                return pager.getChildAt(i);
            }
        }
        // Reached when no attached page holds the selected heading's adapter.
        throw new AssertionError("no page on screen");
    }

    private static View row(EditorActivity editor, int position) {
        // position counts bound children as they sit on screen, not adapter positions.
        return ((RecyclerView) page(editor).findViewById(R.id.rv_keyboard_editor)).getChildAt(position);
    }

    private static List<String> rows(EditorActivity editor) {
        RecyclerView list = page(editor).findViewById(R.id.rv_keyboard_editor);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only bound rows are read, so a category longer than the laid-out height yields just
            // the rows that fit.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.keys)).getText().toString());
        }
        return rows;
    }

    private static String tab(EditorActivity editor, int position) {
        return ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(position).getText().toString();
    }

    private static void selectTab(EditorActivity editor, int position) {
        ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    private static void click(EditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The text is set before the button is pressed, and the idle afterwards lets the resulting
     * write and list refresh run.
     */
    private static void enter(String text, int button) {
        ((EditText) dialog().findViewById(R.id.input)).setText(text);
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Completion callback for store writes; it drops the flag and returns Unit for the Kotlin
     * function type.
     */
    private static Unit ignore(Boolean done) {
        return Unit.INSTANCE;
    }

    @Test
    public void theTabsFollowTheStoredHeadingsWithNameAndCount() {
        EmoteViewModel model = new EmoteViewModel();
        // The stock headings come from the raw resource and are stored back changed before the
        // editor opens. Joy at 0 and Shrug at 2 swap indexes, and the second heading is renamed,
        // so the tabs must follow the stored order and names.
        List<Heading> headings = model.getEmoteIndex().loadHeadings(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.headings));
        headings.get(0).setIndex(2);
        headings.get(2).setIndex(0);
        headings.get(1).setName("Nope");
        model.getEmoteIndex().replaceHeadings(headings, EditorActivityTest::ignore);

        EditorActivity editor = open();

        // 26 tabs in all; tab 16 is the first extra, "Extra 1", with no keys. Each tab reads name
        // then key count in parentheses.
        assertEquals(26, ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals("Shrug (" + model.getShrugStore().count() + ")", tab(editor, 0));
        assertEquals("Nope (" + model.getFlipoffStore().count() + ")", tab(editor, 1));
        assertEquals("Joy (" + model.getJoyStore().count() + ")", tab(editor, 2));
        assertEquals("Extra 1 (0)", tab(editor, 16));
        // The first tab now shows Shrug, so its rows must match that store's newest-first order.
        assertEquals(labels(model.getShrugStore().findAllSorted(false)), rows(editor));
    }

    @Test
    public void eachPageListsItsCategorysKeysNewestFirst() {
        EmoteViewModel model = new EmoteViewModel();
        // Long.MAX_VALUE is later than any real timestamp, so this key must top the Lenny page,
        // tab 3.
        model.getLennyStore().saveTimestamp("(newest)", Long.MAX_VALUE, EditorActivityTest::ignore);
        EditorActivity editor = open();

        assertEquals(labels(model.getJoyStore().queryByTimestamp(false)), rows(editor));
        selectTab(editor, 3);
        List<String> lenny = rows(editor);
        assertEquals("(newest)", lenny.get(0));
        assertEquals(labels(model.getLennyStore().findAllSorted(false)), lenny);
    }

    @Test
    public void swipingAwayAndBackAddsNoListenerToTheKeys() {
        EditorActivity editor = open();
        selectTab(editor, 5);
        selectTab(editor, 0);
        // One round trip to tab 5 and back is made first. The listener count taken after it must
        // not grow on a second round trip, so revisiting a page adds no listener to the Joy
        // results.
        int listeners = listeners(editor);
        selectTab(editor, 5);
        selectTab(editor, 0);
        assertEquals(listeners, listeners(editor));
    }

    private static int listeners(EditorActivity editor) {
        // Reads the private fields realm, then store, then listeners through reflection; renaming
        // any of them breaks this helper.
        Object store = ReflectionHelpers.getField(ReflectionHelpers.getField(editor.getJoyResults(), "realm"), "store");
        return ((List<?>) ReflectionHelpers.getField(store, "listeners")).size();
    }

    @Test
    public void openingFromTheKeyboardLandsOnThatTabWithTheAddDialog() {
        // These extras open the editor on page 5 with the add dialog already shown.
        EditorActivity editor = open(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("currentlySelectedPage", 5).putExtra("openDialog", true));

        assertEquals(5, ((TabLayout) editor.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertTrue(dialog().isShowing());
        // Tab 5 is Dongers, so the title names it and the confirmed key must land in the Dongers
        // store.
        assertEquals("ADD A KEY TO 'Dongers'", shadowOf(dialog()).getTitle().toString());
        enter("(o_o)", DialogInterface.BUTTON_POSITIVE);
        assertFalse(editor.getViewModel().getDongersStore().isAbsent("(o_o)"));
    }

    @Test
    public void anAddedKeyAppearsInItsCategoryAndInTheKeyboardsStore() {
        EditorActivity editor = open();
        int before = editor.getViewModel().getJoyStore().count();

        click(editor, R.id.fab_add);
        assertEquals("ADD A KEY TO 'Joy'", shadowOf(dialog()).getTitle().toString());
        enter("(new)", DialogInterface.BUTTON_POSITIVE);

        assertEquals("(new)", rows(editor).get(0));
        assertEquals("Joy (" + (before + 1) + ")", tab(editor, 0));
        // A JoyStore built from the editor context must see the new key, so the key was written to
        // storage and not only added to the list.
        assertFalse(new JoyStore(editor).isAbsent("(new)"));
    }

    @Test
    public void anEmptyFieldAKeyAlreadyThereAndALongKeyGetTheirMessages() {
        EditorActivity editor = open();
        int before = editor.getViewModel().getJoyStore().count();

        click(editor, R.id.fab_add);
        // Input of only spaces is treated as empty and nothing is added.
        enter("   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("No key added.", ShadowToast.getTextOfLatestToast());

        // The second row is a key already in Joy. Adding it again is refused with a toast, and the
        // count stays as before.
        String stock = rows(editor).get(1);
        click(editor, R.id.fab_add);
        enter(stock, DialogInterface.BUTTON_POSITIVE);
        assertEquals(stock + " is already in this category.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, editor.getViewModel().getJoyStore().count());

        click(editor, R.id.fab_add);
        TextView limit = dialog().findViewById(R.id.tv_characterCount);
        ((EditText) dialog().findViewById(R.id.input)).setText("(short)");
        assertEquals(View.GONE, limit.getVisibility());
        ((EditText) dialog().findViewById(R.id.input)).setText("(a longer key)");
        assertEquals(View.VISIBLE, limit.getVisibility());
        assertEquals(editor.getString(R.string.character_limit_add), limit.getText().toString());
    }

    @Test
    public void aFreeUserGets45KeysInAStockCategoryAndNoneInTheExtras() {
        EditorActivity editor = open();
        // Starting from Joy's current count, keys "k" plus the counter are added until there are
        // exactly 45, the free cap.
        for (int i = editor.getViewModel().getJoyStore().count(); i < 45; i++) {
            editor.getViewModel().getJoyStore().saveEmoticonTimestamp("k" + i, i, EditorActivityTest::ignore);
        }
        // Clearing the recorded dialogs makes getLatestDialog null unless the next click shows a
        // new one.
        ShadowDialog.reset();

        click(editor, R.id.fab_add);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("The free version holds up to 45 keys per category. Go pro for unlimited keys.",
                ShadowToast.getTextOfLatestToast());

        // The move button jumps to tab 16, the first extra category.
        click(editor, R.id.fab_move);
        assertEquals(16, ((TabLayout) editor.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        click(editor, R.id.fab_add);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("The extra categories are a pro feature.", ShadowToast.getTextOfLatestToast());
        // For a free user the empty page's own add button is hidden in an extra category.
        assertEquals(View.GONE, page(editor).findViewById(R.id.fab_add_on_empty).getVisibility());
        assertFalse(editor.getProManager().getProStatus());
    }

    @Test
    public void theOptionsButtonOpensItsButtonsAgainAfterClosingThem() {
        EditorActivity editor = open();
        for (int i = 0; i < 3; i++) { // open, close, open
            click(editor, R.id.fab_options);
            // A second of looper time after each click lets the open or close animation end before
            // the next click.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fab_add).getVisibility());
    }

    @Test
    public void aRowsDeleteRemovesThatKey() {
        EditorActivity editor = open();
        String second = rows(editor).get(1);
        int before = editor.getViewModel().getJoyStore().count();

        // Deletes the second row, so the test does not depend on the top row, which the add tests
        // change.
        row(editor, 1).findViewById(R.id.iv_delete).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(editor.getViewModel().getJoyStore().isAbsent(second));
        assertFalse(rows(editor).contains(second));
        assertEquals("Joy (" + (before - 1) + ")", tab(editor, 0));
    }

    @Test
    public void deleteAllEmptiesTheCategoryAfterItsDialog() {
        EditorActivity editor = open();

        // A long press on a row's delete icon asks to clear the whole category, not just that row.
        row(editor, 0).findViewById(R.id.iv_delete).performLongClick();
        assertEquals("Delete all keys of Joy?", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, editor.getViewModel().getJoyStore().count());
        assertEquals(List.of(), rows(editor));
        assertEquals("Joy (0)", tab(editor, 0));
        // An empty category shows its message card in place of rows.
        assertEquals(View.VISIBLE, page(editor).findViewById(R.id.cv_noEmoticonsMessage).getVisibility());
    }

    @Test
    public void refillPutsTheStockKeysBackAfterItsDialog() {
        EmoteViewModel model = new EmoteViewModel();
        // The stock order is read before clearing, so the refill is compared with the original
        // newest-first list.
        List<String> stock = labels(model.getJoyStore().queryByTimestamp(false));
        model.getJoyStore().clearAll(EditorActivityTest::ignore);
        EditorActivity editor = open();

        // An empty page offers a restore button; confirming its dialog refills Joy, and the
        // progress bar must be hidden again afterwards.
        page(editor).findViewById(R.id.fab_restore_on_empty).performClick();
        assertTrue(dialog().isShowing());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(stock, rows(editor));
        assertEquals("Joy (" + stock.size() + ")", tab(editor, 0));
        assertEquals(View.GONE, editor.findViewById(R.id.pb_editor).getVisibility());
    }

    @Test
    public void renamingACategoryRefusesAUsedNameAndTheExtrasArePro() {
        EditorActivity editor = open();
        selectTab(editor, 3);

        click(editor, R.id.fab_edit);
        assertEquals("RENAME 'Lenny'", shadowOf(dialog()).getTitle().toString());
        // Shrug already names another category, so the rename is refused with a toast.
        enter("Shrug", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Shrug is already the name of a category.", ShadowToast.getTextOfLatestToast());

        click(editor, R.id.fab_edit);
        enter("Len", DialogInterface.BUTTON_POSITIVE);
        // After a valid rename the pager stays on tab 3. The stored heading, the tab label and the
        // add dialog title all use the new name, and keys still go to the Lenny store.
        assertEquals(3, ((ViewPager) editor.findViewById(R.id.vp_keyboard_editor)).getCurrentItem());
        assertEquals("Len", editor.getViewModel().getEmoteIndex().queryHeadings(true).get(3).getName());
        assertEquals("Len (" + editor.getViewModel().getLennyStore().count() + ")", tab(editor, 3));
        click(editor, R.id.fab_add);
        assertEquals("ADD A KEY TO 'Len'", shadowOf(dialog()).getTitle().toString());
        enter("(len)", DialogInterface.BUTTON_POSITIVE);
        assertFalse(editor.getViewModel().getLennyStore().isAbsent("(len)"));

        // Moves to the first extra, where renaming is refused for a free user.
        click(editor, R.id.fab_move);
        click(editor, R.id.fab_edit);
        assertEquals("The extra categories are a pro feature.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resettingTheNamesOffersProToAFreeUser() {
        EditorActivity editor = open();
        ShadowDialog.reset();

        // A long press on the edit button asks to reset the names; a free user gets only the
        // toast, with no dialog.
        editor.findViewById(R.id.fab_edit).performLongClick();
        ShadowLooper.idleMainLooper();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(editor.getString(R.string.long_press_edit_buton_reset), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowsKeyGoesOnTheClipboard() {
        EditorActivity editor = open();
        String first = rows(editor).get(0);

        // Tapping a row's key text copies it and confirms with a toast naming the key.
        row(editor, 0).findViewById(R.id.keys).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(first + " copied to the clipboard.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowsStarAddsAndRemovesTheKeyInTheFavourites() {
        EditorActivity editor = open();
        String first = rows(editor).get(0);

        // The star toggles: the first tap adds the key to the favourites, the second removes it.
        row(editor, 0).findViewById(R.id.iv_fav).performClick();
        assertFalse(editor.getViewModel().getFavoritesStore().isAbsent(first));
        row(editor, 0).findViewById(R.id.iv_fav).performClick();
        assertTrue(editor.getViewModel().getFavoritesStore().isAbsent(first));
    }

    @Test
    public void theMenuOpensItsScreensAndTheProItemEndsUnpaid() {
        EditorActivity editor = open();
        // LinkedHashMap keeps insertion order, so the items are clicked in this order. The
        // changelog and support items both start ChangelogActivity.
        Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(R.id.mFavorites, FavoritesActivity.class);
        screens.put(R.id.mSettings, SettingsActivity.class);
        screens.put(R.id.mFAQ, FAQActivity.class);
        screens.put(R.id.mFreeVsPro, AppFeaturesActivity.class);
        screens.put(R.id.mChangeLog, ChangelogActivity.class);
        screens.put(R.id.mSupport, ChangelogActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> item : screens.entrySet()) {
            shadowOf(editor).clickMenuItem(item.getKey());
            assertEquals(item.getValue().getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }
        // The recommend item starts an ACTION_VIEW intent rather than one of the app's screens.
        shadowOf(editor).clickMenuItem(R.id.mRecommend);
        assertEquals(Intent.ACTION_VIEW, shadowOf(editor).getNextStartedActivity().getAction());

        // For a free user the backup item starts no screen and shows a dialog instead.
        shadowOf(editor).clickMenuItem(R.id.mBackup);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        shadowOf(editor).clickMenuItem(R.id.mEdit);
        assertEquals("ADD A KEY TO 'Joy'", shadowOf(dialog()).getTitle().toString());
        dialog().dismiss();

        shadowOf(editor).clickMenuItem(R.id.mPro);
        ShadowLooper.idleMainLooper();
        // The purchase start is seen only as a BillingConnector log line beginning with
        // "purchase". No payment completes, so pro status stays false.
        assertTrue(ShadowLog.getLogsForTag("BillingConnector").stream().anyMatch(log -> log.msg.startsWith("purchase")));
        assertFalse(editor.getProManager().getProStatus());
    }
}
