package app.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class SlateResultCallback extends Lambda implements Function1 {
    public static final SlateResultCallback INSTANCE = new SlateResultCallback();

    SlateResultCallback() {
        super(1);
    }

    public final void onResult(boolean result) {
    }

    @Override
    public Object invoke(Object value) {
        onResult((Boolean) value);
        return Unit.INSTANCE;
    }
}
