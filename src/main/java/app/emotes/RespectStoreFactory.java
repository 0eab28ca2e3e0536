package app.emotes;

import app.emoticon.ThreadRecordRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the respectStore lazy. It builds a ThreadRecordRepository from the application,
 * returned by getRespectStore.
 */
final class RespectStoreFactory extends Lambda<ThreadRecordRepository> implements Function0<ThreadRecordRepository> {
    public static final RespectStoreFactory INSTANCE = new RespectStoreFactory();

    RespectStoreFactory() {
        super(0);
    }

    @Override
    public final ThreadRecordRepository invoke() {
        return new ThreadRecordRepository(LeFacesApplication.Companion.getApp());
    }
}
