/*
 * Tests how the Realm database opens from the app's files directory. The first test writes a
 * version 0 file by hand, using the table names JoyPOJO and HeadingsPOJO. It expects the current
 * stores to read those rows back. The second test saves through one store, then reopens the
 * default Realm to read the row.
 */
package app.emotes.realm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.emoticon.JoyStore;
import app.emoticon.FavoritesStore;
import app.emoticon.HeadingRepository;
import app.model.JoyEmote;
import app.model.FavoriteEmote;
import app.model.Heading;
import io.realm.Realm;
import io.realm.RealmResults;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RealmBootstrapTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aVersionZeroFileIsMigratedWithItsData() throws Exception {
        // Each table holds one row, and the heading's index is 7, so reading 7 back as the
        // identifier shows the old field carried over.
        Files.write(new File(app.getFilesDir(), "default.realm").toPath(), ("{\"version\": 0, \"schema\": {"
                + "\"JoyPOJO\": {\"primaryKey\": \"emoticon\", \"fields\": {\"emoticon\": \"String\", \"timestamp\": \"long\"}},"
                + "\"HeadingsPOJO\": {\"primaryKey\": \"index\", \"fields\": {\"name\": \"String\", \"index\": \"int\"}}},"
                + "\"tables\": {\"JoyPOJO\": [{\"emoticon\": \"(kept)\", \"timestamp\": 5}],"
                + "\"HeadingsPOJO\": [{\"name\": \"Mine\", \"index\": 7}]}}").getBytes(StandardCharsets.UTF_8));

        RealmResults<JoyEmote> joy = new JoyStore(app).queryByTimestamp(true);
        List<Heading> headings = new HeadingRepository(app).queryHeadings(true);

        assertEquals(1, joy.size());
        assertEquals("(kept)", joy.get(0).getEmoticon());
        assertEquals(1, headings.size());
        assertEquals("Mine", headings.get(0).getName());
        assertEquals(7, headings.get(0).getIdentifier());
    }

    @Test
    public void whatOneRealmWroteIsThereWhenTheFileIsOpenedAgain() {
        // The callback drops its result; the check below reads the row directly instead.
        new FavoritesStore().saveEmoticonTimestamp("(saved)", 3L, ok -> Unit.INSTANCE);

        // The store closed its Realm, the last one on the file: this open reads the file again.
        try (Realm realm = Realm.getDefaultInstance()) {
            FavoriteEmote saved = realm.where(FavoriteEmote.class).equalTo("emoticon", "(saved)").findFirst();
            // If the row is missing, findFirst returns null and this call fails with a
            // NullPointerException, not an assertion message.
            assertEquals(3L, saved.getTimestamp());
        }
    }
}
