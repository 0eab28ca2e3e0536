// Stand-in for Realm (io.realm): reflection metadata of a model class (table name, columns, primary key).
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Table name, columns and primary key of one model class, read once by reflection. */
final class ModelInfo {
    /** Supported column types by the name used in the file's schema. */
    static final Map<String, Class<?>> TYPES = new LinkedHashMap<>();

    static {
        for (Class<?> c : new Class<?>[] {String.class, int.class, Integer.class, long.class, Long.class,
                boolean.class, Boolean.class, double.class, Double.class, float.class, Float.class,
                short.class, Short.class, byte.class, Byte.class}) {
            TYPES.put(c.getSimpleName(), c);
        }
    }

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    final Class<?> type;
    final String table;
    final Map<String, Column> columns = new LinkedHashMap<>();
    Column primaryKey;

    static ModelInfo of(Class<?> type) {
        return CACHE.computeIfAbsent(type, ModelInfo::new);
    }

    private ModelInfo(Class<?> type) {
        this.type = type;
        RealmClass rc = type.getAnnotation(RealmClass.class);
        String name = rc == null ? "" : (rc.name().isEmpty() ? rc.value() : rc.name());
        table = name.isEmpty() ? type.getSimpleName() : name;
        List<Class<?>> chain = new ArrayList<>();
        // Fields of every superclass up to RealmObject are read, base class first; Realm does not
        // let a model class extend another model class.
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || !TYPES.containsValue(f.getType())) {
                    continue; // unsupported types (lists, links, dates) are not stored
                }
                // No annotation but these three is read here: @Index, @Required and @Ignore have
                // no effect, where Realm indexes the field, rejects null for it or leaves it
                // unstored.
                RealmField rf = f.getAnnotation(RealmField.class);
                String col = rf == null ? "" : (rf.name().isEmpty() ? rf.value() : rf.name());
                f.setAccessible(true);
                Column column = new Column(col.isEmpty() ? f.getName() : col, f);
                columns.put(column.name, column);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    // With several @PrimaryKey fields the last one read wins; Realm rejects such a
                    // class outright.
                    primaryKey = column;
                }
            }
        }
    }

    /** The column of that schema name; IllegalArgumentException when the table has none. */
    Column column(String name) {
        Column c = columns.get(name);
        if (c == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in table '" + table + "'.");
        }
        return c;
    }

    /** Schema of the class: column name to type name. */
    Map<String, String> schemaFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Column c : columns.values()) {
            fields.put(c.name, c.type.getSimpleName());
        }
        return fields;
    }

    Object newInstance() {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot create an instance of " + type.getName(), e);
        }
    }

    List<Object> values(Object row) {
        List<Object> values = new ArrayList<>(columns.size());
        for (Column c : columns.values()) {
            values.add(c.get(row));
        }
        return values;
    }

    void setValues(Object row, List<Object> values) {
        int i = 0;
        for (Column c : columns.values()) {
            c.set(row, values.get(i++));
        }
    }

    /** A new unmanaged instance with the same column values. */
    Object copy(Object row) {
        Object copy = newInstance();
        setValues(copy, values(row));
        return copy;
    }

    /** The primary-key value of a row, normalized by {@link #key}; null when the class has no key. */
    Object keyOf(Object row) {
        return primaryKey == null ? null : key(primaryKey.get(row));
    }

    JSONObject toJson(Object row) {
        JSONObject json = new JSONObject();
        for (Column c : columns.values()) {
            put(json, c.name, c.get(row));
        }
        return json;
    }

    /** Sets the columns named by the keys of {@code json}; other keys are ignored. */
    void fill(Object row, JSONObject json) {
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Column c = columns.get(key);
            if (c != null) {
                c.set(row, json.opt(key));
            }
        }
    }

    /** Normalizes a key so that numbers compare by value whatever their boxed type. */
    static Object key(Object value) {
        if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
            return ((Number) value).longValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new RealmException("Cannot store " + name + "=" + value, e);
        }
    }

    /** Converts a JSON or boxed value to a value of the given column type. */
    static Object convert(Class<?> type, Object value) {
        if (value == null || value == JSONObject.NULL) {
            return type.isPrimitive() ? defaultValue(type) : null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        // Values convert leniently: the string "12" gives 12, 3.9 read as int gives 3, a long of
        // 3000000000 read as int wraps to -1294967296, a non-numeric string throws
        // NumberFormatException from BigDecimal, and Boolean.valueOf turns any text but "true"
        // into false; Realm does not convert between column types.
        Number n = value instanceof Number ? (Number) value : new BigDecimal(value.toString());
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        throw new IllegalArgumentException("Unsupported field type " + type.getName());
    }

    /** Java default of a type: 0, false, or null for objects. */
    static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return Boolean.FALSE;
        return type.isPrimitive() ? convert(type, 0) : null;
    }

    /** One stored field of a model class. */
    static final class Column {
        final String name;
        final Field field;
        final Class<?> type;

        Column(String name, Field field) {
            this.name = name;
            this.field = field;
            this.type = field.getType();
        }

        Object get(Object row) {
            try {
                return field.get(row);
            } catch (IllegalAccessException e) {
                throw new RealmException("Cannot read " + field, e);
            }
        }

        void set(Object row, Object value) {
            try {
                field.set(row, convert(type, value));
            } catch (IllegalAccessException e) {
                throw new RealmException("Cannot write " + field, e);
            }
        }
    }
}
