/*
 * Stateless, so one shared INSTANCE serves every call. The cast to Boolean makes null or
 * non-Boolean input throw before onCleared runs; otherwise invoke returns Unit.
 */
package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadThumbsUpEmotes' clearAll. The received Boolean is unboxed, then ignored.
 */
final class ThumbsUpClearListener extends Lambda implements Function1 {
    public static final ThumbsUpClearListener INSTANCE = new ThumbsUpClearListener();

    ThumbsUpClearListener() {
        super(1);
    }

    public final void onCleared(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        onCleared(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
