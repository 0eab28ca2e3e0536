package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

@RealmClass(name = "GlassesPOJO")
public class GlassesEmote extends RealmObject implements LabeledEntity {
    @RealmField(name = "timestamp")
    private long amount;
    @PrimaryKey
    @RealmField(name = "emoticon")
    private String label;

    public GlassesEmote() {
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

    @Override
    public long getAmount() {
        return a();
    }

    /**
     * A null stored label comes back as an empty string; getStoredLabel returns it unchanged.
     */
    @Override
    public String getLabel() {
        String localLabel = b();
        return (localLabel == null) ? "" : localLabel;
    }

    public final String getStoredLabel() {
        return b();
    }

    public final long getStoredAmount() {
        return a();
    }

    /**
     * Goes through c(), not the field, so an override of c() also takes this write.
     */
    public final void setAmount(long value) {
        c(value);
    }
}
