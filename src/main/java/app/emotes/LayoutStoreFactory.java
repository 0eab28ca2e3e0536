package app.emotes;

import app.emoticon.ReactionStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the layoutStore lazy. Despite the field name, it builds a ReactionStore from the
 * application.
 */
final class LayoutStoreFactory extends Lambda<ReactionStore> implements Function0<ReactionStore> {
    public static final LayoutStoreFactory INSTANCE = new LayoutStoreFactory();

    LayoutStoreFactory() {
        super(0);
    }

    @Override
    public final ReactionStore invoke() {
        return new ReactionStore(LeFacesApplication.Companion.getApp());
    }
}
