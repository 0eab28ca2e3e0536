/*
 * Loads the bundled emote data into a Realm database as the initial-data transaction that
 * RealmBootstrap passes to its configuration. execute calls one import method per category in a
 * fixed order, each inside its own executeTransaction call. Each import method opens one raw JSON
 * resource through the stored Context and hands it to createAllFromJson with the matching model
 * class. The Context field is the only state, and it is only read. A parse failure is swallowed
 * inside its own import, but a resource that cannot be opened ends execute and skips every later
 * category.
 */
package app.emotes.realm;

import android.content.Context;

import com.uberfables.ralrovex.keyboard.R;

import io.realm.Realm;

import java.io.InputStream;

import app.model.FlipOffEmote;
import app.model.GlassesEmote;
import app.model.CopyPasta;
import app.model.ShrugEmote;
import app.model.SadEmote;
import app.model.JoyEmote;
import app.model.DongersEmote;
import app.model.LennyEmote;
import app.model.LoveEmote;
import app.model.PeaceEmote;
import app.model.RaiseArmsEmote;
import app.model.RandomDumpEmote;
import app.model.RespectEmote;
import app.model.SleepEmote;
import app.model.SmugEmote;
import app.model.ThumbsUpEmote;
import app.model.WhatEmote;
import app.model.Heading;
import app.model.AngerEmote;

/**
 * Initial data for the realm: each emote category is loaded from its JSON raw resource
 * in its own transaction. A category that fails to load is skipped.
 */
public final class EmoteDataImporter implements Realm.Transaction {
    /**
     * Only the import methods read it, through getResources, to open the raw JSON files; it holds
     * whatever Context the constructor received for as long as this importer exists.
     */
    private final Context context;

    /**
     * Every import method follows one pattern: open one raw JSON resource and pass it to realm.createAllFromJson
     * with the entity class it fills. Exceptions from that call are swallowed, so a bad file is
     * never reported and the following imports still run. openRawResource sits outside the try, so
     * an exception it throws is not caught here and leaves execute.
     */
    private static final void importSleepEmotes(EmoteDataImporter importer, Realm realm) {
        // The import methods differ only in this resource id and the class passed to
        // createAllFromJson, so adding a category means a new method of this shape plus a call in
        // execute.
        InputStream stream = importer.context.getResources().openRawResource(R.raw.sleep_emotes);
        try {
            realm.createAllFromJson(SleepEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importSmugEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.smug_emotes);
        try {
            realm.createAllFromJson(SmugEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importLoveEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.love_emotes);
        try {
            realm.createAllFromJson(LoveEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importWhatEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.what_emotes);
        try {
            realm.createAllFromJson(WhatEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    /**
     * Runs last in execute; the copypasta resource fills CopyPasta, so its class name does not
     * follow the Emote suffix of the other category imports.
     */
    private static final void importCopypastaEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.copypasta_emotes);
        try {
            realm.createAllFromJson(CopyPasta.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importJoyEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.joy_emotes);
        try {
            realm.createAllFromJson(JoyEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importFlipoffEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.flipoff_emotes);
        try {
            realm.createAllFromJson(FlipOffEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importShrugEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.shrug_emotes);
        try {
            realm.createAllFromJson(ShrugEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importLennyEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.lenny_emotes);
        try {
            realm.createAllFromJson(LennyEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importGlassesEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.glasses_emotes);
        try {
            realm.createAllFromJson(GlassesEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importDongersEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.dongers_emotes);
        try {
            realm.createAllFromJson(DongersEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importSadEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.sad_emotes);
        try {
            realm.createAllFromJson(SadEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importRaiseArmsEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.raisearms_emotes);
        try {
            realm.createAllFromJson(RaiseArmsEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    /**
     * Headings go into Heading, and this is the first import execute runs.
     */
    private static final void importHeadings(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.headings);
        try {
            realm.createAllFromJson(Heading.class, stream);
        }
        catch (Exception ignored) {}
    }
    /**
     * Runs second, right after the headings; the random resource fills RandomDumpEmote.
     */
    private static final void importRandomEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.random_emotes);
        try {
            realm.createAllFromJson(RandomDumpEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importAngerEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.anger_emotes);
        try {
            realm.createAllFromJson(AngerEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importPeaceEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.peace_emotes);
        try {
            realm.createAllFromJson(PeaceEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importThumbsUpEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.thumbsup_emotes);
        try {
            realm.createAllFromJson(ThumbsUpEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    private static final void importRespectEmotes(EmoteDataImporter importer, Realm realm) {
        InputStream stream = importer.context.getResources().openRawResource(R.raw.respect_emotes);
        try {
            realm.createAllFromJson(RespectEmote.class, stream);
        }
        catch (Exception ignored) {}
    }
    /**
     * The context must still reach the app's raw resources when execute runs, since nothing reads
     * it earlier.
     */
    public EmoteDataImporter(Context context) {
        this.context = context;
    }
    @Override
    public void execute(Realm realm) {
        // Each category gets its own executeTransaction call, so each commits on its own. When
        // createAllFromJson fails, the lambda swallows the exception, executeTransaction sees a
        // normal return and commits whatever that import wrote before the failure. If
        // openRawResource throws instead, executeTransaction cancels that transaction and
        // rethrows, so later categories are never loaded while earlier ones stay committed. The
        // call order here decides which categories are in place first, not the order in which the
        // methods are declared.
        realm.executeTransaction(r -> importHeadings(this, r));
        realm.executeTransaction(r -> importRandomEmotes(this, r));
        realm.executeTransaction(r -> importJoyEmotes(this, r));
        realm.executeTransaction(r -> importFlipoffEmotes(this, r));
        realm.executeTransaction(r -> importShrugEmotes(this, r));
        realm.executeTransaction(r -> importLennyEmotes(this, r));
        realm.executeTransaction(r -> importGlassesEmotes(this, r));
        realm.executeTransaction(r -> importDongersEmotes(this, r));
        realm.executeTransaction(r -> importSadEmotes(this, r));
        realm.executeTransaction(r -> importRaiseArmsEmotes(this, r));
        realm.executeTransaction(r -> importAngerEmotes(this, r));
        realm.executeTransaction(r -> importPeaceEmotes(this, r));
        realm.executeTransaction(r -> importThumbsUpEmotes(this, r));
        realm.executeTransaction(r -> importRespectEmotes(this, r));
        // Sleep runs after respect even though its method is declared first; reordering this list
        // changes which categories are already committed when a later resource cannot be opened.
        realm.executeTransaction(r -> importSleepEmotes(this, r));
        realm.executeTransaction(r -> importSmugEmotes(this, r));
        realm.executeTransaction(r -> importLoveEmotes(this, r));
        realm.executeTransaction(r -> importWhatEmotes(this, r));
        realm.executeTransaction(r -> importCopypastaEmotes(this, r));
    }
    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other, whatever Context it holds, so two configurations
        // built from separate importers compare equal as far as this object is concerned.
        return obj instanceof EmoteDataImporter;
    }
    @Override
    public int hashCode() {
        // Returns the same value for every instance, which keeps hashCode consistent with the
        // equals above.
        return EmoteDataImporter.class.hashCode();
    }
}
