package app.emotes;

import app.emoticon.SortableRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the reactionStore lazy. It builds a SortableRepository, which getReactionStore
 * returns after casting.
 */
final class ReactionStoreFactory extends Lambda<SortableRepository> implements Function0<SortableRepository> {
    public static final ReactionStoreFactory INSTANCE = new ReactionStoreFactory();

    ReactionStoreFactory() {
        super(0);
    }

    @Override
    public final SortableRepository invoke() {
        return new SortableRepository(LeFacesApplication.Companion.getApp());
    }
}
