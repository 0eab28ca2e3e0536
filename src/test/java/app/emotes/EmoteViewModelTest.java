/*
 * Checks the view model's per-category stores against a fresh Robolectric database. The tests
 * cover the first-start import of stock keys and headings, removal by position, clearing one store
 * without touching another, and refilling a category. Store callbacks append to results in call
 * order, so each test can check that every write reported success.
 */
package app.emotes;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.uberfables.ralrovex.keyboard.R;

import app.model.LabeledEntity;
import app.model.Heading;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class EmoteViewModelTest {
    private final EmoteViewModel model = new EmoteViewModel();
    private final List<Boolean> results = new ArrayList<>();

    /**
     * Matches the Kotlin callback type (Boolean) -> Unit, so it can be passed as this::record.
     */
    private Unit record(Boolean ok) {
        results.add(ok);
        return Unit.INSTANCE;
    }

    private static List<String> labels(List<? extends LabeledEntity> rows) {
        List<String> labels = new ArrayList<>();
        for (LabeledEntity row : rows) {
            labels.add(row.getEmoticon());
        }
        return labels;
    }

    @Test
    public void firstStartImportsTheStockKeysAndHeadings() {
        // The test writes nothing before this, so these three keys show that the stock data is
        // imported when the model is built.
        assertEquals(List.of("(∪｡∪)｡｡｡zzz", "(︶｡︶✽)", "(-_-) zzZ"), labels(model.getSleepStore().queryByTime(false)));

        List<Heading> headings = model.getEmoteIndex().loadHeadings(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.headings));
        assertEquals(26, headings.size());
        for (int i = 0; i < headings.size(); i++) {
            // Identifiers must run 0 to 25 in file order; the heading at 14, the fifteenth, is
            // Sleep.
            assertEquals(i, headings.get(i).getIdentifier());
        }
        assertEquals("Sleep", headings.get(14).getName());
    }

    @Test
    public void removeAtRemovesTheRowAtThatPositionNewestFirst() {
        // Position 1 counts in newest-first order, and the three rows left are checked in that
        // same order.
        model.getJoyStore().removeAt(1, this::record);

        assertEquals(List.of(true), results);
        assertEquals(List.of("(*^▽^*)", "(^o^)", "(^_^)"), labels(model.getJoyStore().queryByTimestamp(false)));
    }

    @Test
    public void clearAllEmptiesTheCopypastasButNotTheFavourites() {
        model.getFavoritesStore().saveEmoticonTimestamp("(fav)", 1L, this::record);

        model.getCopypastaStore().clearAll(this::record);

        assertEquals(List.of(true, true), results);
        assertEquals(0, model.getCopypastaStore().count());
        assertEquals(List.of("(fav)"), labels(model.getFavoritesStore().getFavorites(true)));
    }

    @Test
    public void refillingACategoryRestoresItsStockKeys() {
        model.getAngerStore().recordUsage("(added)", 9L, this::record);
        model.getAngerStore().removeAt(1, this::record);

        // The refill runs after one addition and one removal. Afterwards exactly the three stock
        // keys remain, so the added key is gone and the removed one is back.
        model.loadAngerEmotes();

        assertEquals(List.of(true, true), results);
        assertEquals(List.of("(╬ Ò﹏Ó)", "(ノಠ益ಠ)ノ", "(＃`Д´)"), labels(model.getAngerStore().queryByTime(true)));
    }
}
