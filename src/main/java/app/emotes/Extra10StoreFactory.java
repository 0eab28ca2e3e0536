/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through
 * LeFacesApplication.Companion.getApp, and each invoke returns a new store.
 */
package app.emotes;

import app.emoticon.Extra10Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra10Store lazy. It builds an Extra10Store from the
 * application.
 */
final class Extra10StoreFactory extends Lambda<Extra10Store> implements Function0<Extra10Store> {
    public static final Extra10StoreFactory INSTANCE = new Extra10StoreFactory();

    Extra10StoreFactory() {
        super(0);
    }

    @Override
    public final Extra10Store invoke() {
        return new Extra10Store(LeFacesApplication.Companion.getApp());
    }
}
