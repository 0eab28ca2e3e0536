package app.ui;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import h4.a_2;

import i4.i_2;
import i4.j_2;

import app.strings.EncodedStrings;

public final class ViewModelStoreProvider extends j_2<ViewModelStore> implements a_2<ViewModelStore> {
    final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelStore b() {
        ViewModelStore store = this.activity.r();
        i_2.d(store, EncodedStrings.decode(-17120630556515L));
        return store;
    }
}
