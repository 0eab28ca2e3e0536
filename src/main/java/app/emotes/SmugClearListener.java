/*
 * Stateless, so one shared INSTANCE serves every clearAll call. super(1) sets the Kotlin Lambda
 * base's arity to one, matching Function1, and invoke returns Unit after the empty onCleared.
 */
package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback given to clearAll in loadSmugEmotes. The Boolean is discarded.
 */
final class SmugClearListener extends Lambda implements Function1 {
    public static final SmugClearListener INSTANCE = new SmugClearListener();

    SmugClearListener() {
        super(1);
    }

    public final void onCleared(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        // Unboxing fails on null or on a non-Boolean argument.
        onCleared(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
