package app.emotes;

import app.emoticon.FavoriteEmoticonRepository2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the prefsStore lazy. It is the only factory here that passes no application
 * instance.
 */
final class PrefsStoreFactory extends Lambda<FavoriteEmoticonRepository2> implements Function0<FavoriteEmoticonRepository2> {
    public static final PrefsStoreFactory INSTANCE = new PrefsStoreFactory();

    PrefsStoreFactory() {
        super(0);
    }

    @Override
    public final FavoriteEmoticonRepository2 invoke() {
        return new FavoriteEmoticonRepository2();
    }
}
