package app.emotes;

import app.emoticon.TagStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the thumbsUpStore lazy. Each invoke builds a new TagStore from the application.
 */
final class ThumbsUpStoreFactory extends Lambda<TagStore> implements Function0<TagStore> {
    public static final ThumbsUpStoreFactory INSTANCE = new ThumbsUpStoreFactory();

    ThumbsUpStoreFactory() {
        super(0);
    }

    @Override
    public final TagStore invoke() {
        return new TagStore(LeFacesApplication.Companion.getApp());
    }
}
