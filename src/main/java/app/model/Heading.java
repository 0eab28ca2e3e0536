/*
 * Stores a named heading as a Realm object of class HeadingsPOJO, keyed by an int index and
 * carrying a second int, identifier. The final getters and setters all go through the realmGet$
 * and realmSet$ accessors, so they behave the same on an unmanaged instance and on a managed
 * proxy.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "HeadingsPOJO")
public class Heading extends RealmObject {
    @RealmField(name = "name")
    private String name;
    /**
     * Primary key: no two stored headings in one Realm share an index.
     */
    @PrimaryKey
    @RealmField(name = "index")
    private int index;
    /**
     * On an unmanaged instance an index or identifier that was never set reads as 0.
     */
    @RealmField(name = "identifier")
    private int identifier;

    public Heading() {
        // Only a managed proxy subclass passes this check and binds to its Realm context; a plain
        // instance stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String realmGet$name() {
        return name;
    }

    public int realmGet$index() {
        return index;
    }

    public int realmGet$identifier() {
        return identifier;
    }

    public void realmSet$name(String value) {
        name = value;
    }

    public void realmSet$index(int value) {
        index = value;
    }

    public void realmSet$identifier(int value) {
        identifier = value;
    }

    /**
     * Identifier has no public setter in this class; realmSet$identifier() is what writes it.
     */
    public final int getIdentifier() {
        return realmGet$identifier();
    }

    /**
     * Example: name "Main" with index 2 gives "Main : 2".
     */
    @Override
    public String toString() {
        // Shows the name and index but not the identifier; a null name prints as the text null.
        return realmGet$name() + " : " + realmGet$index();
    }

    /**
     * Returns the stored name as is, so it may be null.
     */
    public final String getName() {
        return realmGet$name();
    }

    /**
     * setIndex writes the primary key field.
     */
    public final void setIndex(int value) {
        realmSet$index(value);
    }

    public final void setName(String value) {
        realmSet$name(value);
    }
}
