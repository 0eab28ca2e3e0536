/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is fetched through
 * LeFacesApplication.Companion.getApp, and every invoke constructs a new store.
 */
package app.emotes;

import app.emoticon.Extra2Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra2Store lazy. It builds an Extra2Store, which getExtra2Store
 * returns after casting.
 */
final class Extra2StoreFactory extends Lambda<Extra2Store> implements Function0<Extra2Store> {
    public static final Extra2StoreFactory INSTANCE = new Extra2StoreFactory();

    Extra2StoreFactory() {
        super(0);
    }

    @Override
    public final Extra2Store invoke() {
        return new Extra2Store(LeFacesApplication.Companion.getApp());
    }
}
