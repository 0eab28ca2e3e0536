/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through
 * LeFacesApplication.Companion.getApp, and every invoke constructs a new store.
 */
package app.emotes;

import app.emoticon.Extra1Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra1Store lazy. It builds an Extra1Store, which getExtra1Store returns.
 */
final class Extra1StoreFactory extends Lambda<Extra1Store> implements Function0<Extra1Store> {
    public static final Extra1StoreFactory INSTANCE = new Extra1StoreFactory();

    Extra1StoreFactory() {
        super(0);
    }

    @Override
    public final Extra1Store invoke() {
        return new Extra1Store(LeFacesApplication.Companion.getApp());
    }
}
