package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadGlassesEmotes' clearAll. It unboxes the Boolean argument and discards it.
 */
final class GlassesToggleListener extends Lambda implements Function1 {
    public static final GlassesToggleListener INSTANCE = new GlassesToggleListener();

    GlassesToggleListener() {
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
