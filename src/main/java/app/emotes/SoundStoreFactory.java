package app.emotes;

import app.emoticon.KaomojiStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the soundStore lazy. Each call builds a new KaomojiStore from the application.
 */
final class SoundStoreFactory extends Lambda<KaomojiStore> implements Function0<KaomojiStore> {
    public static final SoundStoreFactory INSTANCE = new SoundStoreFactory();

    SoundStoreFactory() {
        super(0);
    }

    @Override
    public final KaomojiStore invoke() {
        return new KaomojiStore(LeFacesApplication.Companion.getApp());
    }
}
