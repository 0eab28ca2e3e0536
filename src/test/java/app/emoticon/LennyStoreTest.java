/*
 * Checks that the Lenny store adds one row per emoticon text and refuses a repeat. Each save's
 * result is recorded in call order.
 */
package app.emoticon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.LennyEmote;
import io.realm.RealmResults;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LennyStoreTest {

    @Test
    public void savedEmoticonJoinsTheStockOnesInTimestampOrderAndADuplicateIsRefused() {
        LennyStore store = new LennyStore(RuntimeEnvironment.getApplication());
        List<Boolean> results = new ArrayList<>();

        store.saveTimestamp("(o_o)", 0L, ok -> { results.add(ok); return Unit.INSTANCE; });
        // Same text with a different timestamp: the second save reports false, so the text alone
        // decides what counts as a duplicate.
        store.saveTimestamp("(o_o)", 5L, ok -> { results.add(ok); return Unit.INSTANCE; });

        assertEquals(List.of(true, false), results);
        RealmResults<LennyEmote> oldestFirst = store.findAllSorted(true);
        // Timestamp 0 sorts the saved key first in ascending order, and the three stock keys
        // follow it, making four rows.
        assertEquals(4, oldestFirst.size());
        assertEquals("(o_o)", oldestFirst.get(0).getEmoticon());
        assertEquals("( ͡~ ͜ʖ ͡°)", oldestFirst.get(3).getEmoticon());
    }
}
