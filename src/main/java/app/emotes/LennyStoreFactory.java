package app.emotes;

import app.emoticon.LennyStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the lennyStore lazy. Each invoke builds a new LennyStore from the application.
 */
final class LennyStoreFactory extends Lambda<LennyStore> implements Function0<LennyStore> {
    public static final LennyStoreFactory INSTANCE = new LennyStoreFactory();

    LennyStoreFactory() {
        super(0);
    }

    @Override
    public final LennyStore invoke() {
        return new LennyStore(LeFacesApplication.Companion.getApp());
    }
}
