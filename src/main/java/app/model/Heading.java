package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "HeadingsPOJO")
public class Heading extends RealmObject {
    @RealmField(name = "name")
    private String label;
    @PrimaryKey
    @RealmField(name = "index")
    private int count;
    @RealmField(name = "identifier")
    private int rank;

    public Heading() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String n() {
        return label;
    }

    public int e() {
        return count;
    }

    public int k() {
        return rank;
    }

    public void h(String value) {
        label = value;
    }

    public void m(int value) {
        count = value;
    }

    public void i(int value) {
        rank = value;
    }

    /**
     * Rank has no public setter in this class; i() is what writes it.
     */
    public final int getRank() {
        return k();
    }

    @Override
    public String toString() {
        // Shows the label and count but not the rank; a null label prints as the text null.
        return n() + " : " + e();
    }

    /**
     * Returns the stored label as is, so it may be null.
     */
    public final String getLabel() {
        return n();
    }

    public final void setCount(int value) {
        m(value);
    }

    public final void setLabel(String value) {
        h(value);
    }
}
