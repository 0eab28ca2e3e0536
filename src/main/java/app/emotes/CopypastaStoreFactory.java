package app.emotes;

import app.emoticon.FavoriteEmoticonRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton initializer for the copypastaStore lazy. Each invoke creates a new
 * FavoriteEmoticonRepository from the application.
 */
final class CopypastaStoreFactory extends Lambda<FavoriteEmoticonRepository> implements Function0<FavoriteEmoticonRepository> {
    public static final CopypastaStoreFactory INSTANCE = new CopypastaStoreFactory();

    CopypastaStoreFactory() {
        super(0);
    }

    @Override
    public final FavoriteEmoticonRepository invoke() {
        return new FavoriteEmoticonRepository(LeFacesApplication.Companion.getApp());
    }
}
