/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through LeFacesApplication.Companion.getApp
 * when invoke runs, not when INSTANCE is created.
 */
package app.emotes;

import app.emoticon.Extra4Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra4Store lazy. It creates an Extra4Store from the application
 * instance on every invoke.
 */
final class Extra4StoreFactory extends Lambda<Extra4Store> implements Function0<Extra4Store> {
    public static final Extra4StoreFactory INSTANCE = new Extra4StoreFactory();

    Extra4StoreFactory() {
        super(0);
    }

    @Override
    public final Extra4Store invoke() {
        return new Extra4Store(LeFacesApplication.Companion.getApp());
    }
}
