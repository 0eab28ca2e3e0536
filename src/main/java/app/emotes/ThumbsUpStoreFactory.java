package app.emotes;

import app.emoticon.ThumbsUpStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the thumbsUpStore lazy. Each invoke builds a new ThumbsUpStore from the application.
 */
final class ThumbsUpStoreFactory extends Lambda<ThumbsUpStore> implements Function0<ThumbsUpStore> {
    public static final ThumbsUpStoreFactory INSTANCE = new ThumbsUpStoreFactory();

    ThumbsUpStoreFactory() {
        super(0);
    }

    @Override
    public final ThumbsUpStore invoke() {
        return new ThumbsUpStore(LeFacesApplication.Companion.getApp());
    }
}
