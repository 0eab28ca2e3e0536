package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadWhatEmotes' clearAll. The received Boolean is ignored.
 */
final class WhatListener extends Lambda implements Function1 {
    public static final WhatListener INSTANCE = new WhatListener();

    WhatListener() {
        super(1);
    }

    public final void onToggled(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        // Null or non-Boolean input fails here.
        onToggled(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
