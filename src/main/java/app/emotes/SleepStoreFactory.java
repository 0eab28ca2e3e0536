package app.emotes;

import app.emoticon.SleepEmoteStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the sleepStore lazy. Each invoke builds a new SleepEmoteStore from the
 * application instance.
 */
final class SleepStoreFactory extends Lambda<SleepEmoteStore> implements Function0<SleepEmoteStore> {
    public static final SleepStoreFactory INSTANCE = new SleepStoreFactory();

    SleepStoreFactory() {
        super(0);
    }

    @Override
    public final SleepEmoteStore invoke() {
        return new SleepEmoteStore(LeFacesApplication.Companion.getApp());
    }
}
