/*
 * Stateless, so one shared INSTANCE serves every clearAll call. super(1) sets the Kotlin Lambda
 * base's arity to one, matching Function1, and invoke returns Unit after the empty onCleared.
 */
package app.emotes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * No-op callback for loadWhatEmotes' clearAll. The received Boolean is ignored.
 */
final class WhatClearListener extends Lambda implements Function1 {
    public static final WhatClearListener INSTANCE = new WhatClearListener();

    WhatClearListener() {
        super(1);
    }

    public final void onCleared(boolean value) {
    }

    @Override
    public Object invoke(Object obj) {
        // Null or non-Boolean input fails here.
        onCleared(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
