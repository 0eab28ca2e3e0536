// Stand-in for Realm (io.realm): the shared in-memory state of one file, its loading, saving and transactions.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared by all {@link Realm} handles on one file: schema version, tables, transaction and
 * listeners. One instance per canonical path is cached while at least one handle is open.
 */
final class RealmStore {
    private static final Map<String, RealmStore> CACHE = new HashMap<>();

    final File file;
    final String key;
    long version;
    volatile Map<String, RealmTable> tables = new LinkedHashMap<>();
    /** Bumped on every change and commit; results re-evaluate when it moves. */
    volatile long dataVersion;
    volatile boolean released;
    private int handles;
    private int txDepth;
    private Map<String, RealmTable> rollback;
    private long seenLength = -1;
    private long seenModified = -1;
    private final List<Listener> listeners = new ArrayList<>();

    private RealmStore(File file) {
        this.file = file;
        this.key = canonical(file);
    }

    /** Returns the cached state of the configuration's file (reloading it if needed) and counts a handle. */
    static RealmStore open(RealmConfiguration config) {
        // State is shared by all threads that open the same path, unlike Realm, which caches its
        // instances per thread and rejects a handle used from another thread.
        synchronized (CACHE) {
            RealmStore store = CACHE.get(canonical(new File(config.getPath())));
            if (store == null || store.changedOnDisk() || store.version != config.getSchemaVersion()) {
                RealmStore fresh = load(config);
                if (store == null) {
                    store = fresh;
                    CACHE.put(store.key, store);
                } else { // reload in place so that open handles and results see the new data
                    store.tables = fresh.tables;
                    store.version = fresh.version;
                    store.seenLength = fresh.seenLength;
                    store.seenModified = fresh.seenModified;
                    store.dataVersion++;
                }
            }
            store.handles++;
            return store;
        }
    }

    /** Called when a handle closes; the last one drops the cached state. */
    void release() {
        synchronized (CACHE) {
            if (--handles <= 0) {
                released = true;
                CACHE.remove(key, this);
            }
        }
    }

    /** Drops the cached state of a path (its handles become unusable). */
    static void forget(String path) {
        synchronized (CACHE) {
            RealmStore store = CACHE.remove(canonical(new File(path)));
            if (store != null) {
                store.released = true;
            }
        }
    }

    /** The open state that holds this object, or null when it is not managed. */
    static RealmStore ownerOf(Object object) {
        if (object == null) {
            return null;
        }
        String table = ModelInfo.of(object.getClass()).table;
        List<RealmStore> stores;
        synchronized (CACHE) {
            stores = new ArrayList<>(CACHE.values());
        }
        for (RealmStore store : stores) {
            synchronized (store) {
                RealmTable t = store.tables.get(table);
                if (t != null && t.info != null && t.contains(object)) {
                    return store;
                }
            }
        }
        return null;
    }

    private static RealmStore load(RealmConfiguration config) {
        RealmStore store = new RealmStore(new File(config.getPath()));
        long target = config.getSchemaVersion();
        if (!store.file.exists()) {
            store.version = target;
            if (config.getInitialDataTransaction() != null) {
                new Realm(store, config, false).executeTransaction(config.getInitialDataTransaction());
            } else {
                store.save();
            }
            return store;
        }
        store.read();
        if (store.version > target) {
            throw new IllegalArgumentException("Provided schema version " + target
                    + " is less than last set version " + store.version + ".");
        }
        if (store.version < target) {
            if (config.getMigration() == null) {
                throw new RealmMigrationNeededException(store.key, "Migration is required due to schema version change from "
                        + store.version + " to " + target + ", but no migration was provided.");
            }
            config.getMigration().migrate(new DynamicRealm(store), store.version, target);
            store.version = target;
            store.save();
        }
        return store;
    }

    /** The table of a model class, bound to it (created empty when absent). */
    synchronized RealmTable table(Class<?> type) {
        ModelInfo info = ModelInfo.of(type);
        RealmTable table = tables.get(info.table);
        if (table == null) {
            table = new RealmTable(info.table, null, info.schemaFields());
            tables.put(info.table, table);
        }
        if (table.info != info) {
            table.bind(info);
        }
        return table;
    }

    /** Removes a managed object from its table; only inside a transaction. */
    synchronized void delete(Object object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
        dataVersion++;
    }

    void checkOpen() {
        if (released) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (txDepth == 0) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    boolean inTransaction() {
        return txDepth > 0;
    }

    /** Starts the outermost transaction: remembers the rows and their values for a rollback. */
    synchronized void begin() {
        rollback = new LinkedHashMap<>();
        for (RealmTable t : tables.values()) {
            rollback.put(t.name, t.snapshot());
        }
        txDepth = 1;
    }

    /** Ends the transaction and saves the file, then delivers change listeners. */
    void commit() {
        synchronized (this) {
            try {
                save();
            } catch (RuntimeException e) {
                rollback();
                throw e;
            }
            txDepth = 0;
            rollback = null;
            dataVersion++;
        }
        // Listeners run synchronously on the committing thread right after the save, unlike Realm,
        // which delivers change notifications later through the Looper of each listener's thread.
        notifyListeners();
    }

    /** Puts back the rows and values remembered by {@link #begin()}. */
    synchronized void rollback() {
        if (rollback != null) {
            for (RealmTable t : rollback.values()) {
                t.restore();
            }
            tables = rollback;
        }
        rollback = null;
        txDepth = 0;
        dataVersion++;
    }

    private boolean changedOnDisk() {
        return file.length() != seenLength || file.lastModified() != seenModified;
    }

    private void remember() {
        seenLength = file.length();
        seenModified = file.lastModified();
    }

    private void read() {
        try {
            // The whole file is parsed as one JSON document, unlike Realm, which keeps its data in
            // its own binary format and maps it into memory rather than reading it all.
            JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            version = root.optLong("version", 0);
            JSONObject schema = root.optJSONObject("schema");
            JSONObject data = root.optJSONObject("tables");
            for (Iterator<String> it = schema == null ? null : schema.keys(); it != null && it.hasNext(); ) {
                String name = it.next();
                tables.put(name, RealmTable.fromJson(name, schema.getJSONObject(name),
                        data == null ? null : data.optJSONArray(name)));
            }
            remember();
        } catch (IOException | JSONException e) {
            throw new RealmException("Cannot read " + file, e);
        }
    }

    /** Writes the whole state to a temporary file and renames it over the file. */
    synchronized void save() {
        try {
            JSONObject schema = new JSONObject();
            JSONObject data = new JSONObject();
            for (RealmTable t : tables.values()) {
                schema.put(t.name, t.schemaJson());
                data.put(t.name, t.rowsJson());
            }
            // Every save rewrites the entire state as JSON, whereas Realm commits a transaction
            // into its binary file without rewriting all the data.
            JSONObject root = new JSONObject().put("version", version).put("schema", schema).put("tables", data);
            File dir = file.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            File tmp = new File(dir, file.getName() + ".tmp");
            Files.write(tmp.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            try {
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            remember();
        } catch (IOException | JSONException e) {
            throw new RealmException("Cannot write " + file, e);
        }
    }

    /**
     * No Looper is needed here, whereas Realm throws IllegalStateException when a change listener
     * is added on a thread without one.
     */
    synchronized void addListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        for (Listener l : listeners) {
            if (l.results == results && l.listener.equals(listener)) {
                return;
            }
        }
        listeners.add(new Listener(results, listener, results.snapshot()));
    }

    /** Removes the listener from the results, or all listeners of the results when {@code listener} is null. */
    synchronized void removeListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        listeners.removeIf(l -> l.results == results && (listener == null || l.listener.equals(listener)));
    }

    /** Calls each listener whose results differ from what it was last given. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void notifyListeners() {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener l : copy) {
            List<Object> now;
            synchronized (this) {
                if (released || !listeners.contains(l)) {
                    continue;
                }
                now = l.results.snapshot();
                if (sameSnapshot(now, l.last)) {
                    continue;
                }
                l.last = now;
            }
            ((RealmChangeListener) l.listener).onChange(l.results);
        }
    }

    /** Snapshots alternate row object (compared by identity) and its list of values. */
    private static boolean sameSnapshot(List<Object> a, List<Object> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i += 2) {
            if (a.get(i) != b.get(i) || !a.get(i + 1).equals(b.get(i + 1))) {
                return false;
            }
        }
        return true;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** A change listener registered on results, with what it was last given. */
    private static final class Listener {
        final RealmResults<?> results;
        final RealmChangeListener<?> listener;
        List<Object> last;

        Listener(RealmResults<?> results, RealmChangeListener<?> listener, List<Object> last) {
            this.results = results;
            this.listener = listener;
            this.last = last;
        }
    }
}
