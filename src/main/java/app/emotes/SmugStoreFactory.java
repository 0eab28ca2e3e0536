package app.emotes;

import app.emoticon.SearchStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the smugStore lazy. It builds a SearchStore, which getSmugStore returns.
 */
final class SmugStoreFactory extends Lambda<SearchStore> implements Function0<SearchStore> {
    public static final SmugStoreFactory INSTANCE = new SmugStoreFactory();

    SmugStoreFactory() {
        super(0);
    }

    @Override
    public final SearchStore invoke() {
        return new SearchStore(LeFacesApplication.Companion.getApp());
    }
}
