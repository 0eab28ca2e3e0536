package app.ui;

import h4.l_2;

import i4.j_2;

import x3.n_2;

final class FavoriteResultCallback extends j_2 implements l_2 {
    public static final FavoriteResultCallback INSTANCE = new FavoriteResultCallback();

    FavoriteResultCallback() {
        super(1);
    }

    public final void onResult(boolean result) {
    }

    @Override
    public Object h(Object value) {
        onResult((Boolean) value);
        return n_2.a;
    }
}
