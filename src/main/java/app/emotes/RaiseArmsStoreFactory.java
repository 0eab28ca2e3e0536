package app.emotes;

import app.emoticon.ItemOrderRepository;

import com.ralrovex.core.LeFacesApplication;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializer for the raiseArmsStore lazy. It builds an ItemOrderRepository from the application,
 * which getRaiseArmsStore returns.
 */
final class RaiseArmsStoreFactory extends Lambda<ItemOrderRepository> implements Function0<ItemOrderRepository> {
    public static final RaiseArmsStoreFactory INSTANCE = new RaiseArmsStoreFactory();

    RaiseArmsStoreFactory() {
        super(0);
    }

    @Override
    public final ItemOrderRepository invoke() {
        return new ItemOrderRepository(LeFacesApplication.Companion.getApp());
    }
}
