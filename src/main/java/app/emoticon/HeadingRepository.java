/*
 * Stores emoticon headings as Heading rows in the default Realm and reads them back sorted by
 * their index field. Each public operation gets its Realm from openRealm, which on failure resets
 * the default configuration and retries once. Writes run as asynchronous transactions that close
 * their Realm and then pass true or false to a Function1 callback. Reads and the stream import run
 * on the calling thread and close their Realm before returning. loadHeadings falls back to
 * importing a supplied JSON stream when nothing is stored, then reads again.
 */
package app.emoticon;

import android.content.Context;

import com.uberfables.ralrovex.keyboard.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import app.emotes.realm.EmoteDataImporter;
import app.emotes.realm.EmoteRealmMigration;
import app.emotes.realm.RealmBootstrap;

import app.model.Heading;

import app.prefs.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.TextStreamsKt;

import kotlin.text.Charsets;

/**
 * High-level API for working with emoticon headings stored inside Realm.
 */
public final class HeadingRepository {

    private final Context context;
    /**
     * Resolved on first use through SettingsProvider, which builds a new AppPreferences; only a
     * successful default import reads it.
     */
    private final Lazy settings =
        LazyKt.lazy(SettingsProvider.instance);

    public HeadingRepository(Context context) {
        this.context = context;
        // Runs at construction, before any method here opens the default Realm.
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    public Class<Heading> getModelClass() {
        return Heading.class;
    }

    /**
     * Reads the raw headings resource as UTF-8 text on the calling thread, then upserts it
     * asynchronously, so rows whose primary key is already stored are updated rather than added
     * twice.
     */
    public void importDefaultHeadings(final Function1<? super Boolean, Unit> callback) {
        InputStream is = context.getResources().openRawResource(R.raw.headings);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charsets.UTF_8), ConstantsKt.DEFAULT_BUFFER_SIZE);

        String jsonString;

        try {
            jsonString = TextStreamsKt.readText(reader);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(reader, e);
            }
        }
        // Reached only on success; the catch path closes the reader itself while rethrowing, so
        // the reader is closed once on either path.
        CloseableKt.closeFinally(reader, null);

        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                try {
                    JSONArray arr = new JSONArray(jsonString);
                    // The text is parsed first so malformed JSON raises a JSONException inside the
                    // transaction; Realm then imports the array's string form.
                    realm.createOrUpdateAllFromJson(this.getModelClass(), arr.toString());
                } catch (JSONException jsonException) {
                    // Fails the transaction so that the error callback runs
                    throw new RuntimeException(jsonException);
                }
            }, () -> {
                // Only a committed import clears the new-label source flag; on error the flag
                // keeps its previous value.
                getSettings().setNewLabelSource(false);
                // The Realm outlives this method's return and is closed here, once the async
                // transaction has finished and before the caller is told.
                realmDefault.close();
                callback.invoke(true);
            }, e -> {
                realmDefault.close();
                callback.invoke(false);
            });
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
    }

    public void replaceHeadings(final List<? extends Heading> list,
                                final Function1<? super Boolean, Unit> callback) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                // Deletion and the copy of the new list share one transaction, so a failure keeps
                // the old headings. An empty list leaves no headings at all.
                realm.delete(this.getModelClass());
                RealmList<Heading> collection = new RealmList<>();
                collection.addAll(list);
                realm.copyToRealm(collection);
            }, () -> {
                realmDefault.close();
                callback.invoke(true);
            }, e -> {
                realmDefault.close();
                callback.invoke(false);
            });
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
    }

    public RealmQuery<Heading> buildQuery(Realm realm) {
        return realm.where(getModelClass());
    }

    /**
     * The results stay bound to the Realm opened here. true sorts by index ascending, and false
     * by index descending.
     */
    public RealmResults<Heading> queryHeadings(boolean orderByIndex) {
        return orderByIndex
                ? openRealm().where(getModelClass()).sort("index", Sort.ASCENDING).findAll()
                : openRealm().where(getModelClass()).sort("index", Sort.DESCENDING).findAll();
    }

    /**
     * If the default instance cannot be opened, a configuration built with EmoteRealmMigration and
     * EmoteDataImporter is set as the default again (the file is kept: deleting it would lose the
     * user's keys). Bootstrap then runs again and the open is retried once; a second failure
     * reaches the caller.
     */
    public Realm openRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (Exception e) {
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                    .schemaVersion(4L)
                    .migration(new EmoteRealmMigration())
                    .initialData(new EmoteDataImporter(context))
                    .build());
            RealmBootstrap.instance.initRealm(context);
            return Realm.getDefaultInstance();
        }
    }

    public int countHeadings() {
        int count;
        final Realm realmDefault = openRealm();
        try {
            // Counts every stored heading; the sort does not change the size.
            count = buildQuery(realmDefault).sort("index",
                    Sort.ASCENDING).findAll().size();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
        CloseableKt.closeFinally(realmDefault, null);
        return count;
    }

    public List<Heading> loadHeadings(InputStream fallbackStream) {
        List<Heading> copy;
        final Realm realm = openRealm();
        try {
            // copyFromRealm detaches the rows so the list stays usable after the Realm is closed
            // just below.
            copy = realm.copyFromRealm(realm.where(getModelClass()).sort("index", Sort.ASCENDING).findAll());
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realm, e);
            }
        }
        CloseableKt.closeFinally(realm, null);
        // Example: with no stored rows the first read gives an empty list, fallbackStream is
        // imported and the rows are read again. If the stream adds nothing the result is still an
        // empty list, and if the import throws the exception reaches the caller.
        if (copy == null || copy.isEmpty()) {
            // The import commits before the read below.
            importFromStream(fallbackStream, getModelClass());
            final Realm realm2 = openRealm();
            try {
                copy = realm2.copyFromRealm(realm2.where(getModelClass()).sort(
                        "index", Sort.ASCENDING).findAll());
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(realm2, e);
                }
            }
            CloseableKt.closeFinally(realm2, null);
            if (copy == null) {
                copy = CollectionsKt.emptyList();
            }
        }
        return copy;
    }

    public void setHeadingTitle(String name, final int index,
                                final Function1<? super Boolean, Unit> callback) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                // The second argument is the primary key, so createObject fails when a heading
                // with this index already exists. The transaction then ends in the error callback
                // with false. identifier is set to the same index.
                Heading heading = realm.createObject(HeadingRepository.this.getModelClass(), index);
                heading.setName(name);
                heading.realmSet$identifier(index);
            }, () -> {
                realmDefault.close();
                callback.invoke(true);
            }, e -> {
                realmDefault.close();
                callback.invoke(false);
            });
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
    }

    public void updateHeading(final int index, final String newHeading,
                              final Function1<? super Boolean, Unit> callback) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                // Looks up the heading by its index field and renames it. If none matches, a new
                // heading keyed by index is created, so the call behaves as an upsert of the name.
                Heading existing = realm.where(HeadingRepository.this.getModelClass()).equalTo("index", index).findFirst();
                if (existing != null) {
                    existing.setName(newHeading);
                } else {
                    Heading heading = realm.createObject(HeadingRepository.this.getModelClass(), index);
                    heading.setName(newHeading);
                }
            }, () -> {
                realmDefault.close();
                callback.invoke(true);
            }, e -> {
                realmDefault.close();
                callback.invoke(false);
            });
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
    }

    /**
     * Runs the import before it returns, so a read right after it sees the rows. A failure reaches
     * the caller.
     */
    public void importFromStream(InputStream inputStream, Class<Heading> clazz) {
        final Realm realmDefault = openRealm();
        try {
            // createAllFromJson inserts without updating, so a row whose primary key is already
            // stored fails the transaction. inputStream is read here but not closed; the caller
            // keeps it.
            realmDefault.executeTransaction(realm -> realm.createAllFromJson(clazz, inputStream));
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(realmDefault, e);
            }
        }
        CloseableKt.closeFinally(realmDefault, null);
    }

    /**
     * The cast is needed because the Lazy field is raw; the first call creates the AppPreferences.
     */
    private AppPreferences getSettings() {
        return (AppPreferences) settings.getValue();
    }
}
