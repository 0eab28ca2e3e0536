package app.emotes;

import app.emoticon.EmojiStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the lennyStore lazy. Each invoke builds a new EmojiStore from the application.
 */
final class LennyStoreFactory extends Lambda<EmojiStore> implements Function0<EmojiStore> {
    public static final LennyStoreFactory INSTANCE = new LennyStoreFactory();

    LennyStoreFactory() {
        super(0);
    }

    @Override
    public final EmojiStore invoke() {
        return new EmojiStore(LeFacesApplication.Companion.getApp());
    }
}
