/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through
 * LeFacesApplication.Companion.getApp, and every invoke constructs a new store.
 */
package app.emotes;

import app.emoticon.Extra9Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra9Store lazy. It builds an Extra9Store from the application,
 * which getExtra9Store returns.
 */
final class Extra9StoreFactory extends Lambda<Extra9Store> implements Function0<Extra9Store> {
    public static final Extra9StoreFactory INSTANCE = new Extra9StoreFactory();

    Extra9StoreFactory() {
        super(0);
    }

    @Override
    public final Extra9Store invoke() {
        return new Extra9Store(LeFacesApplication.Companion.getApp());
    }
}
