/*
 * Stateless, so one shared INSTANCE serves every call. invoke casts the argument to Boolean and
 * unboxes it, so null or non-Boolean input throws before onCleared runs; it then returns Unit.
 */
package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadCopypastaEmotes' clearAll. It unboxes the Boolean argument and discards
 * it.
 */
final class CopypastaClearListener extends Lambda implements Function1 {
    public static final CopypastaClearListener INSTANCE = new CopypastaClearListener();

    CopypastaClearListener() {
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
