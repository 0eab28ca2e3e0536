package app.emotes;

import app.emoticon.EmoticonRecordRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the badgeStore lazy. It creates an EmoticonRecordRepository from the application
 * instance on every invoke.
 */
final class BadgeStoreFactory extends Lambda<EmoticonRecordRepository> implements Function0<EmoticonRecordRepository> {
    public static final BadgeStoreFactory INSTANCE = new BadgeStoreFactory();

    BadgeStoreFactory() {
        super(0);
    }

    @Override
    public final EmoticonRecordRepository invoke() {
        return new EmoticonRecordRepository(LeFacesApplication.Companion.getApp());
    }
}
