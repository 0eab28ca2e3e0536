package app.model;

import io.realm.RealmObject;
import io.realm.j1_2;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model whose id doubles as its amount.
 */
public class NamedIdItemHotel extends RealmObject implements LabeledEntity, j1_2 {
    private long id;
    private String name;

    public NamedIdItemHotel() {
        // Managed proxies bind themselves to their Realm context on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long a() {
        return id;
    }

    @Override
    public String b() {
        return name;
    }

    @Override
    public void c(long id) {
        this.id = id;
    }

    @Override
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
        // so the label is never null.
        String name = b();
        return name == null ? "" : name;
    }

    /**
     * Unlike getLabel(), this may return null.
     */
    public final String getName() {
        return b();
    }

    public final long getId() {
        return a();
    }

    public final void setId(long id) {
        c(id);
    }
}
