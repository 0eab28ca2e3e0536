package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadFlipoffEmotes' clearAll. It unboxes the Boolean argument and discards it.
 */
final class FlipoffToggleListener extends Lambda implements Function1 {
    public static final FlipoffToggleListener INSTANCE = new FlipoffToggleListener();

    FlipoffToggleListener() {
        super(1);
    }

    public final void onToggled(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        onToggled(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
