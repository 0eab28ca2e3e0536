package app.emotes;

import app.emoticon.TimedRecordRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the whatStore lazy. It builds a TimedRecordRepository from the application,
 * which getWhatStore returns.
 */
final class WhatStoreFactory extends Lambda<TimedRecordRepository> implements Function0<TimedRecordRepository> {
    public static final WhatStoreFactory INSTANCE = new WhatStoreFactory();

    WhatStoreFactory() {
        super(0);
    }

    @Override
    public final TimedRecordRepository invoke() {
        return new TimedRecordRepository(LeFacesApplication.Companion.getApp());
    }
}
