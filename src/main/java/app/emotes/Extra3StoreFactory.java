/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through LeFacesApplication.Companion.getApp
 * when invoke runs, not when INSTANCE is created.
 */
package app.emotes;

import app.emoticon.Extra3Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra3Store lazy. It creates an Extra3Store from the application
 * instance each time it is invoked.
 */
final class Extra3StoreFactory extends Lambda<Extra3Store> implements Function0<Extra3Store> {
    public static final Extra3StoreFactory INSTANCE = new Extra3StoreFactory();

    Extra3StoreFactory() {
        super(0);
    }

    @Override
    public final Extra3Store invoke() {
        return new Extra3Store(LeFacesApplication.Companion.getApp());
    }
}
