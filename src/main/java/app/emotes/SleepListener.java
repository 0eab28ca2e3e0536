package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback given to clearAll in loadSleepEmotes. It ignores the Boolean.
 */
final class SleepListener extends Lambda implements Function1 {
    public static final SleepListener INSTANCE = new SleepListener();

    SleepListener() {
        super(1);
    }

    public final void onToggled(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        // A null argument throws NullPointerException while unboxing, and a non-Boolean argument
        // throws ClassCastException.
        onToggled(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
