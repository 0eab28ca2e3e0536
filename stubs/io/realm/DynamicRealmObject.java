// Stand-in for Realm (io.realm): untyped access to one stored row during a migration.
package io.realm;

import org.json.JSONObject;

/** One row, read and written by field name. */
public class DynamicRealmObject {
    private final JSONObject row;
    private final RealmTable table;

    DynamicRealmObject(JSONObject row, RealmTable table) {
        this.row = row;
        this.table = table;
    }

    private Object get(String fieldName) {
        if (!table.fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field does not exist in '" + table.name + "': " + fieldName);
        }
        return row.opt(fieldName);
    }

    private void set(String fieldName, Object value) {
        get(fieldName);
        // Only the field's existence is checked, and the value is stored whatever its type, where
        // Realm throws for a type mismatch; the getters likewise convert, so getInt on a stored
        // "12" gives 12.
        ModelInfo.put(row, fieldName, value);
    }

    public int getInt(String fieldName) {
        return (Integer) ModelInfo.convert(int.class, get(fieldName));
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public long getLong(String fieldName) {
        return (Long) ModelInfo.convert(long.class, get(fieldName));
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public String getString(String fieldName) {
        return (String) ModelInfo.convert(String.class, get(fieldName));
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }
}
