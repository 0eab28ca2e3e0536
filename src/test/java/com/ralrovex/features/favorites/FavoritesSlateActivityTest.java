/*
 * Covers FavoritesSlateActivity, the text entry screen that saves into the favorites store when
 * whichPage is 0 and into the copypasta store when it is 1. slate builds one per case with the
 * text already typed, and toast runs the main looper first, because the result toast shows only
 * once posted work has run. Both stores persist for the whole test method, so a later slate sees
 * what an earlier one saved. The tests show that save and back both keep non-blank text and
 * finish, that a duplicate is refused, and that blank text saves nothing.
 */
package com.ralrovex.features.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.uberfables.ralrovex.keyboard.R;

import app.emotes.EmoteViewModel;
import app.prefs.SharedPrefsHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSlateActivityTest {

    private static FavoritesSlateActivity slate(int page, String text) {
        Intent intent = new Intent().putExtra("whichPage", page);
        FavoritesSlateActivity activity = Robolectric.buildActivity(FavoritesSlateActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.input)).setText(text);
        return activity;
    }

    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theSaveItemSavesAFavoriteOnceAndRefusesTheDuplicate() {
        FavoritesSlateActivity activity = slate(0, "(^_^)");
        // The save item reports itself handled, and a successful save finishes the slate.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.mSave)));
        assertEquals("(^_^) favorited!", toast());
        assertTrue(activity.isFinishing());
        EmoteViewModel model = activity.getViewModel();
        assertEquals(1, model.getFavoritesStore().count());

        // A second slate with the same text is refused, and the count read through the first
        // slate's model stays 1.
        slate(0, "(^_^)").onOptionsItemSelected(new RoboMenuItem(R.id.mSave));
        assertEquals("(^_^) is already a favorite.", toast());
        assertEquals(1, model.getFavoritesStore().count());
    }

    @Test
    public void backWithTextSavesItAndAnEmptyFieldSavesNothing() {
        FavoritesSlateActivity favorite = slate(0, "(o_o)");
        // Back with text in the field saves it, just as the save item does.
        favorite.onBackPressed();
        assertEquals("(o_o) favorited!", toast());
        assertTrue(favorite.isFinishing());

        FavoritesSlateActivity copypasta = slate(1, "a pasta");
        copypasta.onBackPressed();
        assertEquals("a pasta favorited!", toast());
        EmoteViewModel model = copypasta.getViewModel();
        assertEquals(1, model.getFavoritesStore().count());
        // The second slate's model sees the favorite the first slate saved, and two default
        // copypastas plus the new one make 3.
        assertEquals(3, model.getCopypastaStore().count());

        // Cleared so that a null toast below proves the blank field produced none.
        ShadowToast.reset();
        FavoritesSlateActivity empty = slate(1, "   ");
        // Whitespace-only text counts as empty: save leaves the slate open, and back shows no
        // toast and changes no count.
        empty.onOptionsItemSelected(new RoboMenuItem(R.id.mSave));
        assertFalse(empty.isFinishing());
        empty.onBackPressed();
        assertNull(toast());
        assertEquals(1, model.getFavoritesStore().count());
        assertEquals(3, model.getCopypastaStore().count());
    }

    @Test
    public void theNoteHidesWhenItIsNotWanted() {
        assertEquals(View.VISIBLE, slate(0, "").findViewById(R.id.ll_slate_tip).getVisibility());

        // commit writes at once, so the slate built next already sees slateNote as false and hides
        // its tip.
        SharedPrefsHolder.getPrefs().edit().putBoolean("slateNote", false).commit();
        assertEquals(View.GONE, slate(0, "").findViewById(R.id.ll_slate_tip).getVisibility());
    }
}
