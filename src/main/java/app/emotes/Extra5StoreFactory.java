/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through LeFacesApplication.Companion.getApp
 * at invoke time, not at class load.
 */
package app.emotes;

import app.emoticon.Extra5Store;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the extra5Store lazy. Each call builds a new Extra5Store from the application.
 */
final class Extra5StoreFactory extends Lambda<Extra5Store> implements Function0<Extra5Store> {
    public static final Extra5StoreFactory INSTANCE = new Extra5StoreFactory();

    Extra5StoreFactory() {
        super(0);
    }

    @Override
    public final Extra5Store invoke() {
        return new Extra5Store(LeFacesApplication.Companion.getApp());
    }
}
