package app.emoticon;

import android.content.Context;

import com.uberfables.ralrovex.keyboard.R;

import base.LazyValue;
import base.LazyValues;
import base.UnitValue;

import y3.CollectionUtils;

import functions.BooleanFunction;

import io.realm.Realm;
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

import app.model.ScoredEntity;

import app.prefs.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import streams.Closeables;
import streams.TextStreams;

import text.TextEncodings;

/**
 * High-level API for working with emoticon headings stored inside Realm.
 */
public final class HeadingRepository {

    /**
     * Application context for Realm setup, kept for raw resources and for the retry in openRealm.
     */
    private final Context context;
    private final LazyValue settings =
        LazyValues.lazy(SettingsProvider.instance);

    /**
     * Realm is set up here, so query methods can open the default instance without further setup.
     */
    public HeadingRepository(Context context) {
        this.context = context;
        RealmBootstrap.instance.initRealm(context.getApplicationContext());
    }

    public Class<ScoredEntity> getModelClass() {
        return ScoredEntity.class;
    }

    /**
     * Reads the whole raw headings resource as UTF-8 and closes it before any Realm work starts.
     * The callback gets true only after the transaction commits, and false if it fails.
     */
    public void importDefaultHeadings(final BooleanFunction<? super Boolean, UnitValue> callback) {
        InputStream is = context.getResources().openRawResource(R.raw.headings);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, TextEncodings.UTF_8), 8192);

        String jsonString;

        // Works like try-with-resources: on failure the reader is closed with the cause and the
        // cause is rethrown, and on success it is closed with null.
        try {
            jsonString = TextStreams.readText(reader);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(reader, e);
            }
        }
        Closeables.closeFinally(reader, null);

        // This instance only schedules the work. The transaction itself runs on the instance
        // passed to the lambda.
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                try {
                    // Parsing inside the transaction means malformed JSON fails the transaction.
                    // The array is turned back into text before it is handed on.
                    JSONArray arr = new JSONArray(jsonString);
                    realm.Z(this.getModelClass(), arr.toString());
                } catch (JSONException jsonException) {
                    // Fails the transaction so that the error callback runs
                    throw new RuntimeException(jsonException);
                }
            }, () -> {
                // The flag is cleared only after a successful commit, never on the error path.
                getSettings().setNewLabelSource(false);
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
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
    }

    /**
     * Both calls run in one transaction, so a failure leaves the stored headings as they were and
     * reports false.
     */
    public void replaceHeadings(final List<? extends ScoredEntity> list,
                                final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                realm.b0(this.getModelClass());
                RealmList<ScoredEntity> collection = new RealmList<>();
                collection.addAll(list);
                realm.R(collection);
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
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
    }

    public RealmQuery<ScoredEntity> buildQuery(Realm realm) {
        RealmQuery<ScoredEntity> entityRealmQuery = realm.where(getModelClass());
        return entityRealmQuery;
    }

    /**
     * The results stay bound to the Realm opened here. true sorts by index ascending, and false
     * sorts by timestamp, newest first.
     */
    public RealmResults<ScoredEntity> queryHeadings(boolean orderByIndex) {
        return orderByIndex
                ? openRealm().where(getModelClass()).sort("index", Sort.ASCENDING).findAll()
                : openRealm().where(getModelClass()).sort("timestamp", Sort.DESCENDING).findAll();
    }

    /**
     * If the default instance cannot be opened, a configuration built with EmoteRealmMigration and
     * EmoteDataImporter is passed to Realm. Bootstrap then runs again and the open is retried
     * once; a second failure reaches the caller.
     */
    public Realm openRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (Exception e) {
            Realm.l(new io.realm.t_2.a_2()
                    .e(4L)
                    .d(new EmoteRealmMigration())
                    .b(new EmoteDataImporter(context))
                    .a());
            RealmBootstrap.instance.initRealm(context);
            return Realm.getDefaultInstance();
        }
    }

    /**
     * The Realm is closed once the size is read, so the count is a snapshot. The sort has no
     * effect on it.
     */
    public int countHeadings() {
        int count;
        final Realm realmDefault = openRealm();
        try {
            count = buildQuery(realmDefault).sort("index",
                    Sort.ASCENDING).findAll().size();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
        return count;
    }

    /**
     * Returns an unmanaged copy sorted by index. If nothing is stored yet, it falls back to
     * fallbackStream.
     */
    public List<ScoredEntity> loadHeadings(InputStream fallbackStream) {
        List<ScoredEntity> copy;
        final Realm realm = openRealm();
        try {
            copy = realm.N(realm.where(getModelClass()).sort("index", Sort.ASCENDING).findAll());
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(realm, e);
            }
        }
        Closeables.closeFinally(realm, null);
        if (copy == null || copy.isEmpty()) {
            // The import is scheduled asynchronously, so the read below does not wait for it to
            // commit.
            importFromStream(fallbackStream, getModelClass());
            final Realm realm2 = openRealm();
            try {
                copy = realm2.N(realm2.where(getModelClass()).sort(
                        "index", Sort.ASCENDING).findAll());
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(realm2, e);
                }
            }
            Closeables.closeFinally(realm2, null);
            // Never returns null; a missing result becomes an empty list.
            if (copy == null) {
                copy = CollectionUtils.emptyList();
            }
        }
        return copy;
    }

    /**
     * Creates a heading keyed by index. If that key is already taken, createObject throws and the
     * callback gets false.
     */
    public void setHeadingTitle(String name, final int index,
                                final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                ScoredEntity eq = (ScoredEntity) realm.createObject(HeadingRepository.this.getModelClass(), index);
                eq.setLabel(name);
                callback.invoke(true);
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
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
    }

    /**
     * Acts as an upsert: it relabels the heading with a matching index, or creates one under that
     * key.
     */
    public void updateHeading(final int index, final String newHeading,
                              final BooleanFunction<? super Boolean, UnitValue> callback) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> {
                ScoredEntity existing = (ScoredEntity)realm.where(HeadingRepository.this.getModelClass()).e("index", index).k();
                if (existing != null) {
                    existing.setLabel(newHeading);
                } else {
                    ScoredEntity heading = realm.createObject(HeadingRepository.this.getModelClass(), index);
                    heading.setLabel(newHeading);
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
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
    }

    /**
     * Schedules the import and returns at once. Success and failure are both ignored here.
     */
    public void importFromStream(InputStream inputStream, Class<ScoredEntity> clazz) {
        final Realm realmDefault = openRealm();
        try {
            realmDefault.executeTransactionAsync(realm -> realm.S(clazz, inputStream), () -> {
            }, error -> {
            });
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                Closeables.closeFinally(realmDefault, e);
            }
        }
        Closeables.closeFinally(realmDefault, null);
    }

    /**
     * AppPreferences is created on first use through SettingsProvider.
     */
    private AppPreferences getSettings() {
        return (AppPreferences) settings.getValue();
    }
}
