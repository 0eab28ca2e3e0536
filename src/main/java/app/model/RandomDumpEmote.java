package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "RandomDumpPOJO")
public class RandomDumpEmote extends RealmObject implements LabeledEntity {

    @RealmField(name = "timestamp")
    private long amount;
    @PrimaryKey
    @RealmField(name = "emoticon")
    private String label;

    public RandomDumpEmote() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long a() {
        return amount;
    }

    public String b() {
        return label;
    }

    public void c(long value) {
        amount = value;
    }

    public void d(String value) {
        label = value;
    }

    /**
     * Reads through a(), not the field, so an override of a() decides the result.
     */
    @Override
    public long getAmount() {
        return a();
    }

    /**
     * A null stored label comes back as an empty string, so this getter never returns null.
     */
    @Override
    public String getLabel() {
        String localLabel = b();
        return (localLabel == null) ? "" : localLabel;
    }
}
