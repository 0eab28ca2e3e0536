/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through
 * LeFacesApplication.Companion.getApp, and every invoke constructs a new store.
 */
package app.emotes;

import app.emoticon.Extra8Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra8Store lazy. It builds an Extra8Store from the
 * application, which getExtra8Store returns.
 */
final class Extra8StoreFactory extends Lambda<Extra8Store> implements Function0<Extra8Store> {
    public static final Extra8StoreFactory INSTANCE = new Extra8StoreFactory();

    Extra8StoreFactory() {
        super(0);
    }

    @Override
    public final Extra8Store invoke() {
        return new Extra8Store(LeFacesApplication.Companion.getApp());
    }
}
