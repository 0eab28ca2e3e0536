/*
 * Stateless, so one shared INSTANCE serves every clearAll call. super(1) sets the Kotlin Lambda
 * base's arity to one, matching Function1, and invoke returns Unit once the empty onCleared has
 * run.
 */
package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback given to clearAll in loadSleepEmotes. It ignores the Boolean.
 */
final class SleepClearListener extends Lambda implements Function1 {
    public static final SleepClearListener INSTANCE = new SleepClearListener();

    SleepClearListener() {
        super(1);
    }

    public final void onCleared(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        // A null argument throws NullPointerException while unboxing, and a non-Boolean argument
        // throws ClassCastException.
        onCleared(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
