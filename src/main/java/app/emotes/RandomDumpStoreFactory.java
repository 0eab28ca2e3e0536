/*
 * Stateless, so one shared INSTANCE serves every caller; super(0) gives the Lambda base an arity
 * of zero, matching Function0. The application is read through LeFacesApplication.Companion.getApp
 * when invoke runs, not when INSTANCE is created.
 */
package app.emotes;

import app.emoticon.RandomDumpStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the randomDumpStore lazy. Each invoke creates a new RandomDumpStore from
 * the application.
 */
final class RandomDumpStoreFactory extends Lambda<RandomDumpStore> implements Function0<RandomDumpStore> {
    public static final RandomDumpStoreFactory INSTANCE = new RandomDumpStoreFactory();

    RandomDumpStoreFactory() {
        super(0);
    }

    @Override
    public final RandomDumpStore invoke() {
        return new RandomDumpStore(LeFacesApplication.Companion.getApp());
    }
}
