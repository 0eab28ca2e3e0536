package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadThumbsUpEmotes' clearAll. The received Boolean is unboxed, then ignored.
 */
final class ThumbsUpListener extends Lambda implements Function1 {
    public static final ThumbsUpListener INSTANCE = new ThumbsUpListener();

    ThumbsUpListener() {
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
