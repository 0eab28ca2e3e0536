package app.emotes;

import app.emoticon.RespectStore;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the respectStore lazy. It builds a RespectStore from the application,
 * returned by getRespectStore.
 */
final class RespectStoreFactory extends Lambda<RespectStore> implements Function0<RespectStore> {
    public static final RespectStoreFactory INSTANCE = new RespectStoreFactory();

    RespectStoreFactory() {
        super(0);
    }

    @Override
    public final RespectStore invoke() {
        return new RespectStore(LeFacesApplication.Companion.getApp());
    }
}
