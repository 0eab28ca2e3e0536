/*
 * Drives the keyboard service end to end under Robolectric. A real EditText supplies the input
 * connection, the input view is measured 1080 px wide, and taps, long presses and raw touch events
 * act on its keys. Two shadows stand in for the platform's input method switching and picker,
 * recording calls in static fields that reset clears before each test. startKeyboard destroys any
 * earlier service before building a new one. Actions are followed by layout so posted work runs
 * and RecyclerView rows exist before they are read. Favourites, headings and keys are set up by
 * writing to the stores directly.
 */
package com.ralrovex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.features.editor.EditorActivity;
import com.ralrovex.features.favorites.FavoritesActivity;
import com.ralrovex.features.favorites.FavoritesSlateActivity;
import com.uberfables.ralrovex.keyboard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import app.emoticon.JoyStore;
import app.emoticon.FavoritesStore;
import app.emoticon.HeadingRepository;
import app.model.Heading;
import app.prefs.AppPreferences;
import app.ui.BaseProActivity;
import kotlin.Unit;

/** The keyboard as Android drives it: created, given a text field, its input view shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RalroVexKeyboardTest.SwitchRecorder.class, RalroVexKeyboardTest.PickerRecorder.class})
public class RalroVexKeyboardTest {

    /** Records the switches the platform would make (no input method manager service runs here). */
    @Implements(InputMethodService.class)
    public static class SwitchRecorder extends ShadowService {
        /**
         * Static, so it outlives each test; reset must clear it first.
         */
        static final List<String> switches = new ArrayList<>();

        @Implementation
        protected boolean switchToPreviousInputMethod() {
            switches.add("previous");
            // True tells the keyboard the switch went through.
            return true;
        }

        @Implementation
        protected void switchInputMethod(String id) {
            // Records the id exactly as the keyboard passes it; the test expects the short
            // package/.Class form.
            switches.add(id);
        }
    }

    @Implements(InputMethodManager.class)
    public static class PickerRecorder extends ShadowInputMethodManager {
        /**
         * Counts calls instead of showing a dialog; reset sets it back to 0.
         */
        static int pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown++;
        }
    }

    private ServiceController<RalroVexKeyboard> keyboard;
    private EditText field;
    private View inputView;

    /** No app screen is in front or open (static flags that earlier tests' screens may have left set). */
    @Before
    public void reset() {
        SwitchRecorder.switches.clear();
        PickerRecorder.pickerShown = 0;
        LeFacesApplication.setInForeground(false);
        BaseProActivity.setFavoritesOpen(false);
        BaseProActivity.setSlateOpen(false);
        BaseProActivity.setEditorOpen(false);
    }

    /** As Android does, a keyboard is destroyed before the next one starts (it leaves the EventBus). */
    @After
    public void stopKeyboard() {
        if (keyboard != null) {
            // Also called from startKeyboard, so a second start in one test first destroys the
            // first service.
            keyboard.destroy();
        }
    }

    private void startKeyboard(String text) {
        // The field's window has focus, so the key events the keyboard sends reach it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        activity.setContentView(field);
        // Focus, text and selection are set before the connection exists, so the caret starts at
        // the end and commits land after the text.
        field.requestFocus();
        field.setText(text);
        field.setSelection(text.length());
        // Any service from an earlier call is destroyed first, so only one keyboard exists at a
        // time.
        stopKeyboard();
        keyboard = Robolectric.buildService(RalroVexKeyboard.class).create();
        RalroVexKeyboard service = keyboard.get();
        EditorInfo info = new EditorInfo();
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        inputView = service.onCreateInputView();
        service.onStartInputView(info, false);
        layout();
    }

    private void layout() {
        // Idling first runs work posted during start-up, so the view measures with its final
        // content.
        shadowOf(Looper.getMainLooper()).idle();
        // Width is exact at 1080 and height is unspecified, so the keyboard's height is its own.
        // The idle that follows lets RecyclerView bind rows after layout.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, 1080, inputView.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        // Searches only the current input view, the one from the latest startKeyboard.
        return inputView.findViewById(id);
    }

    private TextView key(int listId, int position) {
        // position is a child index among laid-out rows, not an adapter position, so only rows on
        // screen can be reached.
        return list(listId).getChildAt(position).findViewById(R.id.keys);
    }

    private List<String> texts(int listId, int rowId) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so a long list yields just its visible rows.
        RecyclerView list = list(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row still animating out has no adapter position.
            if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION)
                texts.add(((TextView) list.getChildAt(i).findViewById(rowId)).getText().toString());
        }
        return texts;
    }

    private void click(int id) {
        // performClick only runs the listener; layout then processes whatever the listener posted.
        inputView.findViewById(id).performClick();
        layout();
    }

    private void longClick(View view) {
        view.performLongClick();
        layout();
    }

    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets a toast posted by the keyboard reach the shadow, so the latest text is
        // the one from the action just taken.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void addFavourites(int count) {
        FavoritesStore favorites = new FavoritesStore();
        for (int i = 0; i < count; i++) {
            // Timestamps 0 to count-1 make fav0 the oldest; the save result is dropped.
            favorites.saveEmoticonTimestamp("fav" + i, i, ok -> Unit.INSTANCE);
        }
    }

    private static Intent nextStarted() {
        // Each call removes one started intent from the queue, so calls return launches in order
        // and null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void touch(int id, int action) {
        View view = inputView.findViewById(id);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (5, 5) inside the view, with no meta
        // state; each call obtains a new event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, 5f, 0));
    }

    @Test
    public void categoryStripListsTheStoredHeadingsAndKeepsThePickedOne() {
        // The stored order (as the reorder screen saves it) puts Lenny first and Joy fourth.
        HeadingRepository headings = new HeadingRepository(RuntimeEnvironment.getApplication());
        List<Heading> order = headings.loadHeadings(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.headings));
        // The first loaded heading gets identifier 3 and the fourth gets 0. The strip then lists
        // Lenny, Flip Off, Shrug, Joy, showing it sorts by identifier.
        order.get(0).setIndex(3);
        order.get(3).setIndex(0);
        headings.replaceHeadings(order, ok -> Unit.INSTANCE);

        startKeyboard("");
        assertEquals(List.of("Lenny", "Flip Off", "Shrug", "Joy"),
                texts(R.id.list_ralrovex_categories, R.id.keyName).subList(0, 4));
        // Nothing has been picked yet, so the keys shown belong to the first heading in the strip.
        assertEquals(List.of("( ͡° ͜ʖ ͡°)", "( ͠° ͟ʖ ͡°)", "( ͡~ ͜ʖ ͡°)"), texts(R.id.list_ralrovex, R.id.keys));

        // Child 3 is the fourth row on screen, Joy.
        list(R.id.list_ralrovex_categories).getChildAt(3).findViewById(R.id.keyName).performClick();
        layout();
        assertEquals(List.of("(^_^)", "(^o^)", "\\(^o^)/", "(*^▽^*)"), texts(R.id.list_ralrovex, R.id.keys));

        // A new input view opens on the picked category.
        startKeyboard("");
        assertEquals(List.of("(^_^)", "(^o^)", "\\(^o^)/", "(*^▽^*)"), texts(R.id.list_ralrovex, R.id.keys));
    }

    @Test
    public void afterAReorderTheNextFieldShowsTheLitHeadingsKeys() {
        startKeyboard("");
        // Child 2 is Shrug in the stock order, so Shrug becomes the picked heading.
        list(R.id.list_ralrovex_categories).getChildAt(2).findViewById(R.id.keyName).performClick();
        layout();
        assertEquals(List.of("¯\\_(ツ)_/¯", "┐(´ー｀)┌", "╮(╯_╰)╭"), texts(R.id.list_ralrovex, R.id.keys));

        // Sleep moves to the front, as the reorder screen stores it.
        HeadingRepository headings = new HeadingRepository(RuntimeEnvironment.getApplication());
        List<Heading> order = headings.loadHeadings(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.headings));
        // The loop runs over a copy, so removing from order inside it cannot raise
        // ConcurrentModificationException.
        for (Heading heading : new ArrayList<>(order)) {
            if (heading.getName().equals("Sleep")) {
                order.remove(heading);
                order.add(0, heading);
            }
        }
        // Identifiers are rewritten to the new positions, as moveItem does on the reorder screen.
        for (int i = 0; i < order.size(); i++) {
            order.get(i).setIndex(i);
        }
        headings.replaceHeadings(order, ok -> Unit.INSTANCE);

        // Finishing and restarting the input view on the same service plays the part of moving to
        // the next field; the service is not rebuilt.
        keyboard.get().onFinishInputView(false);
        keyboard.get().onStartInputView(new EditorInfo(), false);
        layout();
        assertEquals(List.of("Sleep", "Joy", "Flip Off", "Shrug"),
                texts(R.id.list_ralrovex_categories, R.id.keyName).subList(0, 4));
        // The strip's third row is now Flip Off, and the keys expected here differ from the Shrug
        // keys shown before the reorder.
        assertEquals(List.of("(╯°□°)╯︵ ┻━┻", "t(-_-t)", "(凸ಠ益ಠ)凸"), texts(R.id.list_ralrovex, R.id.keys));
    }

    @Test
    public void aKeyLongerThan31CharactersScrollsOnOneLine() {
        // This text is 34 characters long, past the 31 in the test's name.
        String longKey = "(ノಠ益ಠ)ノ彡┻━┻ not again, not today!!";
        // Long.MAX_VALUE as the timestamp puts the key last in the list.
        new JoyStore(RuntimeEnvironment.getApplication()).saveEmoticonTimestamp(longKey, Long.MAX_VALUE, ok -> Unit.INSTANCE);
        startKeyboard("");
        List<String> keys = texts(R.id.list_ralrovex, R.id.keys);
        assertEquals(longKey, keys.get(keys.size() - 1));
        TextView key = key(R.id.list_ralrovex, keys.size() - 1);
        assertTrue(key.isSingleLine());
        assertEquals(TextUtils.TruncateAt.MARQUEE, key.getEllipsize());
        // A marquee TextView only scrolls while selected; single line and MARQUEE alone leave it
        // still.
        assertTrue(key.isSelected());
    }

    @Test
    public void aShortKeyOnTheRecycledHolderOfALongOneDoesNotScroll() {
        new JoyStore(RuntimeEnvironment.getApplication()).saveEmoticonTimestamp("(ノಠ益ಠ)ノ彡┻━┻ not again, not today!!", Long.MAX_VALUE, ok -> Unit.INSTANCE);
        startKeyboard("");
        RecyclerView.Adapter adapter = list(R.id.list_ralrovex).getAdapter();
        // A holder made and bound by hand outside the list is bound to the long key, then to a
        // short one, as recycling would do.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(R.id.list_ralrovex), 0);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        adapter.bindViewHolder(holder, 0);
        TextView key = holder.itemView.findViewById(R.id.keys);
        assertEquals("(^_^)", key.getText().toString());
        assertFalse(key.isSingleLine());
        assertNull(key.getEllipsize());
        // All three marquee settings must be undone when a holder is rebound to a short key, not
        // only set for long ones.
        assertFalse(key.isSelected());
    }

    @Test
    public void tappingAnEmoticonCommitsItWithTheCursorAfterIt() {
        startKeyboard("ab");
        // Places the caret between a and b, where the commit must land.
        field.setSelection(1);

        key(R.id.list_ralrovex, 0).performClick();

        assertEquals("a(^_^)b", field.getText().toString());
        // Example: "a" is 1 character and "(^_^)" is 5, so a caret right after the emoticon sits
        // at 6.
        assertEquals(6, field.getSelectionStart());
    }

    @Test
    public void longPressAddsAFavouriteOnceWithTheHeart() {
        startKeyboard("");
        // The heart view is checked straight after the long press, with no layout or idling in
        // between.
        key(R.id.list_ralrovex, 1).performLongClick();

        assertEquals(View.VISIBLE, inputView.findViewById(R.id.lottie_view).getVisibility());
        assertEquals(1, new FavoritesStore().count());

        // A second long press of the same key shows the duplicate message and leaves the count at
        // 1.
        longClick(key(R.id.list_ralrovex, 1));
        assertEquals("(^o^) is already a favorite.", latestToast());
        assertEquals(1, new FavoritesStore().count());
    }

    @Test
    public void aFreeUserPastFifteenFavouritesGetsTheLimitMessageAndAProUserDoesNot() {
        startKeyboard("");
        // The favourites are stored after the keyboard has started, yet the sixteenth is refused,
        // so the limit is checked against the count at press time.
        addFavourites(15);

        longClick(key(R.id.list_ralrovex, 0));
        assertEquals("The free version holds up to 15 favorites. Go pro for unlimited favorites.", latestToast());
        assertEquals(15, new FavoritesStore().count());

        // The pro flag takes effect on the very next long press, with no restart.
        new AppPreferences().setProStatus(true);
        longClick(key(R.id.list_ralrovex, 0));
        assertEquals(16, new FavoritesStore().count());
    }

    @Test
    public void favouritesPanelOpensShowsBothTabsCommitsAndCloses() {
        addFavourites(2);
        startKeyboard("");

        // The toggle shows the favourites container and hides the main section.
        click(R.id.switch_to_lefavs);
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.favorites_container).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.section_ralrovex).getVisibility());
        assertEquals(List.of("fav0", "fav1"), texts(R.id.list_favorites, R.id.keys));

        click(R.id.tab_copypasta);
        assertEquals(List.of("This is a copypasta: paste it anywhere.", "Hello there, this text was saved to paste again."),
                texts(R.id.list_copypasta, R.id.keys));
        key(R.id.list_copypasta, 1).performClick();
        // The field started empty, so after the commit it holds just that text.
        assertEquals("Hello there, this text was saved to paste again.", field.getText().toString());

        click(R.id.tab_lefavs);
        key(R.id.list_favorites, 0).performClick();
        // The commit goes in at the caret, which sits after the copypasta, so fav0 is appended.
        assertEquals("Hello there, this text was saved to paste again.fav0", field.getText().toString());

        // The panel is kept for the next input view, and the toggle closes it.
        startKeyboard("");
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.favorites_container).getVisibility());
        click(R.id.switch_to_lefavs);
        assertEquals(View.GONE, inputView.findViewById(R.id.favorites_container).getVisibility());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.section_ralrovex).getVisibility());
    }

    @Test
    public void emptyTextsOpenTheFavouritesScreenAndTheEditor() {
        startKeyboard("");
        click(R.id.switch_to_lefavs);
        click(R.id.empty_favorites);
        // The extra is read with false as the default, so a missing extra fails the check.
        Intent favorites = nextStarted();
        assertEquals(FavoritesActivity.class.getName(), favorites.getComponent().getClassName());
        assertTrue(favorites.getBooleanExtra("pop_dialog", false));

        // Extra 1 (the 17th heading) has no emoticons yet.
        list(R.id.list_ralrovex_categories).scrollToPosition(16);
        layout();
        // Only on-screen rows are children, so after the scroll the loop finds Extra 1 by its
        // text.
        for (int i = 0; i < list(R.id.list_ralrovex_categories).getChildCount(); i++) {
            TextView heading = list(R.id.list_ralrovex_categories).getChildAt(i).findViewById(R.id.keyName);
            if (heading.getText().toString().equals("Extra 1")) {
                heading.performClick();
            }
        }
        layout();
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.empty_ralrovex).getVisibility());
        click(R.id.empty_ralrovex);
        Intent editor = nextStarted();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("openDialog", false));
        // 16 is Extra 1's position, the 17th heading, passed as the page to open.
        assertEquals(16, editor.getIntExtra("currentlySelectedPage", -1));

        // Nothing marks the screens as open from here, so they open again.
        click(R.id.empty_ralrovex);
        assertEquals(EditorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backspaceSpaceAndEnterActOnceOnReleaseAndRepeatWhileHeld() {
        startKeyboard("abcdef");

        // A quick tap, down then up with no wait, deletes one character, the f.
        touch(R.id.backspace, MotionEvent.ACTION_DOWN);
        touch(R.id.backspace, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abcde", field.getText().toString());

        touch(R.id.backspace, MotionEvent.ACTION_DOWN);
        // Held for 250 ms, the key takes "abcde" to "a", four deletions in all, so the hold
        // repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(R.id.backspace, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", field.getText().toString());

        touch(R.id.spacebar, MotionEvent.ACTION_DOWN);
        touch(R.id.spacebar, MotionEvent.ACTION_UP);
        assertEquals("a ", field.getText().toString());
        touch(R.id.spacebar, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(R.id.spacebar, MotionEvent.ACTION_UP);
        // One space comes from the tap; the held press adds three more, so four spaces follow the
        // a.
        assertEquals("a    ", field.getText().toString());

        touch(R.id.enter, MotionEvent.ACTION_DOWN);
        touch(R.id.enter, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a    \n", field.getText().toString());
        touch(R.id.enter, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(R.id.enter, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        // The held enter adds three newlines, the same count as the held space.
        assertEquals("a    \n\n\n\n", field.getText().toString());
    }

    @Test
    public void aCancelledBackspacePressStopsRepeating() {
        startKeyboard("abcdef");
        touch(R.id.backspace, MotionEvent.ACTION_DOWN);
        // After ACTION_CANCEL, nothing is deleted and nothing repeats, so 250 ms later the text is
        // unchanged.
        touch(R.id.backspace, MotionEvent.ACTION_CANCEL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("abcdef", field.getText().toString());
    }

    @Test
    public void switchKeyGoesToAnotherInputMethodAndItsLongPressShowsThePicker() {
        startKeyboard("");
        click(R.id.switch_keyboard);
        // With the default preference, the key asks for the previous input method.
        assertEquals(List.of("previous"), SwitchRecorder.switches);

        // With "switch to previous" off, the next enabled input method after this one is chosen.
        new AppPreferences().setQuickKeyboardToggle(false);
        InputMethodManager imm = RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
        ((ShadowInputMethodManager) shadowOf(imm)).setEnabledInputMethodInfoList(List.of(
                new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null),
                new InputMethodInfo("com.uberfables.ralrovex.keyboard", RalroVexKeyboard.class.getName(), "RalroVex", null),
                new InputMethodInfo("com.third.ime", "com.third.ime.Ime", "Third", null)));
        click(R.id.switch_keyboard);
        // This keyboard is second of three enabled, so the expected id is the third's, in short
        // component form.
        assertEquals(List.of("previous", "com.third.ime/.Ime"), SwitchRecorder.switches);

        longClick(inputView.findViewById(R.id.switch_keyboard));
        // The long press opens the picker exactly once.
        assertEquals(1, PickerRecorder.pickerShown);
    }

    @Test
    public void addKeySaysToLongPressAndItsLongPressOpensTheEditorOrTheSlate() {
        addFavourites(1);
        startKeyboard("");
        click(R.id.add_new_emote);
        // A plain tap only shows the hint and starts no screen.
        assertEquals("Long-press to add a key.", latestToast());
        assertNull(nextStarted());

        longClick(inputView.findViewById(R.id.add_new_emote));
        // With the main section showing, the long press opens the editor; once the favourites
        // panel is open, it opens the slate instead.
        assertEquals(EditorActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(R.id.switch_to_lefavs);
        longClick(inputView.findViewById(R.id.add_new_emote));
        assertEquals(FavoritesSlateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
