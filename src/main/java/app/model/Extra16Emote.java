package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model whose id doubles as its amount.
 */
@RealmClass(name = "Extra_16_POJO")
public class Extra16Emote extends RealmObject implements LabeledEntity {
    @RealmField(name = "timestamp")
    private long id;
    @PrimaryKey
    @RealmField(name = "emoticon")
    private String name;

    public Extra16Emote() {
        // Managed proxies bind themselves to their Realm context on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long a() {
        return id;
    }

    public String b() {
        return name;
    }

    public void c(long id) {
        this.id = id;
    }

    public void d(String name) {
        this.name = name;
    }

    @Override
    public long getAmount() {
        return a();
    }

    @Override
    public String getLabel() {
        // Going through b() lets a managed proxy supply the stored name; a null name becomes "",
        // so labels are never null.
        String name = b();
        return name == null ? "" : name;
    }
}
