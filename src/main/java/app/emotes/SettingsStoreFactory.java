package app.emotes;

import app.emoticon.ItemTimestampRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the settingsStore lazy. It builds an ItemTimestampRepository from the
 * application, which getSettingsStore returns.
 */
final class SettingsStoreFactory extends Lambda<ItemTimestampRepository> implements Function0<ItemTimestampRepository> {
    public static final SettingsStoreFactory INSTANCE = new SettingsStoreFactory();

    SettingsStoreFactory() {
        super(0);
    }

    @Override
    public final ItemTimestampRepository invoke() {
        return new ItemTimestampRepository(LeFacesApplication.Companion.getApp());
    }
}
