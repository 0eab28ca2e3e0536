/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is fetched through
 * LeFacesApplication.Companion.getApp, and every invoke constructs a new store.
 */
package app.emotes;

import app.emoticon.Extra7Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra7Store lazy. It builds an Extra7Store, which getExtra7Store
 * returns after casting.
 */
final class Extra7StoreFactory extends Lambda<Extra7Store> implements Function0<Extra7Store> {
    public static final Extra7StoreFactory INSTANCE = new Extra7StoreFactory();

    Extra7StoreFactory() {
        super(0);
    }

    @Override
    public final Extra7Store invoke() {
        return new Extra7Store(LeFacesApplication.Companion.getApp());
    }
}
