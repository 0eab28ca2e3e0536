// Stand-in for Realm (io.realm): the database handle, with transactions, object creation and JSON import.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A light handle onto the shared state of one file. Transactions run synchronously on the calling
 * thread; a transaction started while the shared state is already in one joins it.
 */
public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    private final boolean counted;
    private boolean closed;

    Realm(RealmStore store, RealmConfiguration configuration, boolean counted) {
        this.store = store;
        this.configuration = configuration;
        this.counted = counted;
    }

    /** A unit of work run inside a transaction. */
    public interface Transaction {
        void execute(Realm realm);

        /** Called after an async transaction committed. */
        interface OnSuccess {
            void onSuccess();
        }

        /** Called after an async transaction failed and was rolled back. */
        interface OnError {
            void onError(Throwable error);
        }
    }

    /** Remembers the application context; a new context also resets the default configuration. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Realm itself keeps the first context and ignores later calls to init; this stub takes
        // every new context and then replaces the default configuration, which drops one set
        // earlier with setDefaultConfiguration.
        boolean changed = app != applicationContext;
        applicationContext = app;
        if (changed || defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    /** Folder of the files: the filesDir of the context given to {@link #init}. */
    static synchronized File filesDir() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationContext.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /** Opens a handle on the default configuration's file, loading or migrating it when needed. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.open(configuration), configuration, true);
    }

    /** Deletes the file and forgets its cached state; returns whether a file was deleted. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore.forget(configuration.getPath());
        new File(configuration.getPath() + ".tmp").delete();
        return new File(configuration.getPath()).delete();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        store.checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction and commits it; on an exception rolls everything back and rethrows it. */
    public void executeTransaction(Transaction transaction) {
        Throwable error = transact(transaction);
        if (error != null) {
            throw unchecked(error);
        }
    }

    /**
     * Runs the transaction right away on the calling thread, then calls {@code onSuccess} (after
     * the commit and the change listeners) or {@code onError} (after the rollback). Without
     * {@code onError} a failure is rethrown.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                                  Transaction.OnError onError) {
        Throwable error = transact(transaction);
        if (error == null && onSuccess != null) {
            onSuccess.onSuccess();
        } else if (error != null) {
            if (onError == null) {
                throw unchecked(error);
            }
            onError.onError(error);
        }
        // cancel() only sets the flag, since the work has already run; in Realm it asks a pending
        // background transaction to stop.
        return new RealmAsyncTask() {
            private boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
    }

    /** Runs a transaction (joining a running one); returns the body's exception, after the rollback. */
    private Throwable transact(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        store.checkOpen();
        // Locking the shared state lets any thread use this handle, whereas Realm throws
        // IllegalStateException when an instance is used on a thread other than the one that
        // opened it.
        synchronized (store) {
            // Realm throws IllegalStateException when a write transaction is begun while the
            // instance is already in one; this stub runs the body as part of the running
            // transaction instead.
            if (store.inTransaction()) {
                try {
                    transaction.execute(this);
                    return null;
                } catch (Throwable t) {
                    return t; // the outermost transaction decides about the rollback
                }
            }
            store.begin();
            try {
                transaction.execute(this);
            } catch (Throwable t) {
                store.rollback();
                return t;
            }
            store.commit();
            return null;
        }
    }

    private static RuntimeException unchecked(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        return t instanceof RuntimeException ? (RuntimeException) t : new RealmException(t.toString(), t);
    }

    /** Table of a class for a change; throws outside a transaction. */
    private RealmTable writableTable(Class<?> clazz) {
        store.checkOpen();
        store.checkInTransaction();
        return store.table(clazz);
    }

    /** Creates and adds an object with the given primary key; throws when the key is already used. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        synchronized (store) {
            RealmTable table = writableTable(clazz);
            if (table.info.primaryKey == null) {
                throw new IllegalArgumentException("'" + table.name + "' has no primary key.");
            }
            E object = clazz.cast(table.info.newInstance());
            table.info.primaryKey.set(object, primaryKeyValue);
            table.insert(object, null);
            store.dataVersion++;
            return object;
        }
    }

    /** Adds every object of a JSON array; a duplicate primary key throws (earlier rows stay). */
    public <E extends RealmModel> void createAllFromJson(Class<E> clazz, InputStream inputStream) {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            importJson(clazz, out.toString(StandardCharsets.UTF_8.name()), false);
        } catch (IOException e) {
            throw new RealmException("Failed to read JSON", e);
        }
    }

    /** Updates the given keys of objects whose primary key exists; creates the others. */
    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        importJson(clazz, json, true);
    }

    private void importJson(Class<?> clazz, String json, boolean update) {
        synchronized (store) {
            RealmTable table = writableTable(clazz);
            ModelInfo info = table.info;
            if (update && info.primaryKey == null) {
                throw new IllegalArgumentException("'" + table.name + "' has no primary key.");
            }
            Map<Object, Object> index = table.keyIndex();
            store.dataVersion++;
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    if (update && row.has(info.primaryKey.name)) {
                        Object key = ModelInfo.key(ModelInfo.convert(info.primaryKey.type, row.opt(info.primaryKey.name)));
                        Object existing = index.get(key);
                        if (existing != null) {
                            info.fill(existing, row);
                            continue;
                        }
                    }
                    Object object = info.newInstance();
                    info.fill(object, row);
                    table.insert(object, index);
                }
            } catch (JSONException e) {
                throw new RealmException("Could not create objects from JSON", e);
            }
        }
    }

    /** Adds managed copies of unmanaged objects (managed ones are returned as they are). */
    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                RealmTable table = writableTable(object.getClass());
                if (!table.contains(object)) {
                    @SuppressWarnings("unchecked")
                    E copy = (E) table.info.copy(object);
                    table.insert(copy, null);
                    object = copy;
                }
                result.add(object);
                store.dataVersion++;
            }
        }
        return result;
    }

    /** Unmanaged copies with the same field values. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        // Any object is copied here, even an unmanaged one or one whose Realm is closed; Realm
        // throws IllegalArgumentException for objects that are not valid managed ones.
        for (E object : objects) {
            @SuppressWarnings("unchecked")
            E copy = (E) ModelInfo.of(object.getClass()).copy(object);
            result.add(copy);
        }
        return result;
    }

    /** Removes all rows of the class's table. */
    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (store) {
            writableTable(clazz).rows.clear();
            store.dataVersion++;
        }
    }

    /** Closes this handle (idempotent); closing the last handle of a file drops its cached state. */
    @Override
    public void close() {
        if (!closed) {
            closed = true;
            if (counted) {
                store.release();
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }
}
