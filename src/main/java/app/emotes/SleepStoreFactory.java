package app.emotes;

import app.emoticon.SleepStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the sleepStore lazy. Each invoke builds a new SleepStore from the
 * application instance.
 */
final class SleepStoreFactory extends Lambda<SleepStore> implements Function0<SleepStore> {
    public static final SleepStoreFactory INSTANCE = new SleepStoreFactory();

    SleepStoreFactory() {
        super(0);
    }

    @Override
    public final SleepStore invoke() {
        return new SleepStore(LeFacesApplication.Companion.getApp());
    }
}
