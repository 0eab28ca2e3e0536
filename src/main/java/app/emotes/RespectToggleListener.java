package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadRespectEmotes' clearAll. It unboxes the Boolean argument and discards it.
 */
final class RespectToggleListener extends Lambda implements Function1 {
    public static final RespectToggleListener INSTANCE = new RespectToggleListener();

    RespectToggleListener() {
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
