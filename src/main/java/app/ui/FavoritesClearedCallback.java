/*
 * A stateless Kotlin one-argument function whose only effect is returning Unit; the single
 * INSTANCE serves every caller.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class FavoritesClearedCallback extends Lambda implements Function1 {
    public static final FavoritesClearedCallback INSTANCE = new FavoritesClearedCallback();

    FavoritesClearedCallback() {
        super(1);
    }

    public final void onResult(boolean result) {
    }

    @Override
    public Object invoke(Object value) {
        // A non-Boolean argument throws here, and null fails unboxing.
        onResult((Boolean) value);
        return Unit.INSTANCE;
    }
}
