// Stand-in for Realm (io.realm): one table of the shared state, rows as model instances or raw JSON.
package io.realm;

import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A table: its schema and rows. While no Java class is bound ({@code info == null}) the rows are
 * {@link JSONObject}s keyed by column name; once bound they are live instances of the model class.
 */
final class RealmTable {
    final String name;
    String primaryKey;
    final Map<String, String> fields;
    ModelInfo info;
    /**
     * Bound rows are the plain model instances themselves, holding their values in their own
     * fields, unlike Realm, whose managed objects are generated proxy subclasses that read from
     * the file.
     */
    List<Object> rows = new ArrayList<>();
    /** Column values of bound rows, kept by {@link #snapshot()} for a rollback. */
    private List<List<Object>> savedValues;

    RealmTable(String name, String primaryKey, Map<String, String> fields) {
        this.name = name;
        this.primaryKey = primaryKey;
        this.fields = new LinkedHashMap<>(fields);
    }

    /** Binds the table to a model class: raw rows become instances, the schema becomes the class's. */
    void bind(ModelInfo model) {
        if (info != null) {
            unbind();
        }
        List<Object> bound = new ArrayList<>(rows.size());
        for (Object row : rows) {
            Object obj = model.newInstance();
            model.fill(obj, (JSONObject) row);
            bound.add(obj);
        }
        rows = bound;
        info = model;
        fields.clear();
        fields.putAll(model.schemaFields());
        primaryKey = model.primaryKey == null ? null : model.primaryKey.name;
    }

    /** Turns bound rows back into raw JSON rows (used by migrations and when a class changes). */
    void unbind() {
        if (info == null) {
            return;
        }
        List<Object> raw = new ArrayList<>(rows.size());
        for (Object row : rows) {
            raw.add(info.toJson(row));
        }
        rows = raw;
        info = null;
    }

    /** Primary key to row, for bulk inserts; null when the table has no key. */
    Map<Object, Object> keyIndex() {
        if (info.primaryKey == null) {
            return null;
        }
        Map<Object, Object> index = new HashMap<>();
        for (Object row : rows) {
            index.put(info.keyOf(row), row);
        }
        return index;
    }

    /** Adds a bound row; throws when its key is taken. {@code index} (may be null) is checked and updated. */
    void insert(Object row, Map<Object, Object> index) {
        if (info.primaryKey != null) {
            Object key = info.keyOf(row);
            boolean taken = index != null ? index.containsKey(key) : findByKey(key) != null;
            if (taken) {
                throw new RealmPrimaryKeyConstraintException(
                        "Primary key value already exists: '" + key + "' in table '" + name + "'.");
            }
            if (index != null) {
                index.put(key, row);
            }
        }
        rows.add(row);
    }

    /**
     * Finds a key by scanning every row, whereas Realm looks primary keys up through an index.
     */
    Object findByKey(Object key) {
        for (Object row : rows) {
            if (Objects.equals(info.keyOf(row), key)) {
                return row;
            }
        }
        return null;
    }

    boolean contains(Object row) {
        return indexOf(row) >= 0;
    }

    /** Removes a row by identity; returns whether it was there. */
    boolean remove(Object row) {
        int i = indexOf(row);
        if (i >= 0) {
            rows.remove(i);
        }
        return i >= 0;
    }

    private int indexOf(Object row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    /** A copy for rollback: same row objects (by identity) plus their current column values. */
    RealmTable snapshot() {
        RealmTable copy = new RealmTable(name, primaryKey, fields);
        copy.info = info;
        copy.rows = new ArrayList<>(rows);
        if (info != null) {
            copy.savedValues = new ArrayList<>(rows.size());
            for (Object row : rows) {
                copy.savedValues.add(info.values(row));
            }
        }
        return copy;
    }

    /** Writes the values saved by {@link #snapshot()} back into the row objects. */
    void restore() {
        if (savedValues != null) {
            for (int i = 0; i < rows.size(); i++) {
                info.setValues(rows.get(i), savedValues.get(i));
            }
            savedValues = null;
        }
    }

    JSONObject schemaJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (primaryKey != null) {
            json.put("primaryKey", primaryKey);
        }
        json.put("fields", new JSONObject(fields));
        return json;
    }

    JSONArray rowsJson() {
        JSONArray array = new JSONArray();
        for (Object row : rows) {
            array.put(info == null ? row : info.toJson(row));
        }
        return array;
    }

    static RealmTable fromJson(String name, JSONObject schema, JSONArray rows) throws JSONException {
        Map<String, String> fields = new LinkedHashMap<>();
        JSONObject f = schema.optJSONObject("fields");
        if (f != null) {
            for (Iterator<String> it = f.keys(); it.hasNext(); ) {
                String key = it.next();
                fields.put(key, f.getString(key));
            }
        }
        RealmTable table = new RealmTable(name, schema.isNull("primaryKey") ? null : schema.getString("primaryKey"), fields);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            table.rows.add(rows.getJSONObject(i));
        }
        return table;
    }
}
