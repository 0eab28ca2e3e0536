// Stand-in for Realm (io.realm): the fields of one stored class, changeable by a migration.
package io.realm;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** Fields and primary key of one class, and a way to rewrite its rows. */
public class RealmObjectSchema {
    private final RealmTable table;

    /** Applied to each row by {@link #transform}. */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmTable table) {
        this.table = table;
    }

    public boolean hasField(String fieldName) {
        return table.fields.containsKey(fieldName);
    }

    /** Adds a field, set to 0, false, null (or "" when REQUIRED) in every existing row. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (hasField(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + table.name + "': " + fieldName);
        }
        if (fieldType == null || ModelInfo.TYPES.get(fieldType.getSimpleName()) != fieldType) {
            throw new IllegalArgumentException("Realm doesn't support this field type: " + fieldType);
        }
        List<FieldAttribute> attrs = Arrays.asList(attributes);
        Object value = ModelInfo.defaultValue(fieldType);
        if (value == null && attrs.contains(FieldAttribute.REQUIRED)) {
            value = fieldType == String.class ? "" : ModelInfo.convert(fieldType, 0);
        }
        table.fields.put(fieldName, fieldType.getSimpleName());
        for (Object row : table.rows) {
            ModelInfo.put((JSONObject) row, fieldName, value);
        }
        if (attrs.contains(FieldAttribute.PRIMARY_KEY)) {
            addPrimaryKey(fieldName);
        }
        return this;
    }

    /** Makes an existing field the primary key. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!hasField(fieldName)) {
            throw new IllegalArgumentException("Field does not exist in '" + table.name + "': " + fieldName);
        }
        // Naming the field that already is the key passes silently here; Realm throws
        // IllegalStateException whenever the class already has any primary key.
        if (table.primaryKey != null && !table.primaryKey.equals(fieldName)) {
            throw new IllegalStateException("'" + table.name + "' already has a primary key: " + table.primaryKey);
        }
        table.primaryKey = fieldName;
        return this;
    }

    /** Calls the function on every row of the class. */
    public RealmObjectSchema transform(Function function) {
        for (Object row : table.rows) {
            function.apply(new DynamicRealmObject((JSONObject) row, table));
        }
        return this;
    }
}
