package app.emotes;

import app.emoticon.SuggestionStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the historyStore lazy. It builds a SuggestionStore, which getHistoryStore
 * returns after casting.
 */
final class HistoryStoreFactory extends Lambda<SuggestionStore> implements Function0<SuggestionStore> {
    public static final HistoryStoreFactory INSTANCE = new HistoryStoreFactory();

    HistoryStoreFactory() {
        super(0);
    }

    @Override
    public final SuggestionStore invoke() {
        return new SuggestionStore(LeFacesApplication.Companion.getApp());
    }
}
