/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is fetched through
 * LeFacesApplication.Companion.getApp, and every invoke constructs a new store.
 */
package app.emotes;

import app.emoticon.Extra6Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra6Store lazy. It builds an Extra6Store, which getExtra6Store returns
 * after casting.
 */
final class Extra6StoreFactory extends Lambda<Extra6Store> implements Function0<Extra6Store> {
    public static final Extra6StoreFactory INSTANCE = new Extra6StoreFactory();

    Extra6StoreFactory() {
        super(0);
    }

    @Override
    public final Extra6Store invoke() {
        return new Extra6Store(LeFacesApplication.Companion.getApp());
    }
}
