package app.ui;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import h4.a_2;

import i4.i_2;
import i4.j_2;

import app.strings.EncodedStrings;

public final class ViewModelOwnerProvider extends j_2<ViewModelProvider.Factory> implements a_2<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    public ViewModelOwnerProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory b() {
        ViewModelProvider.Factory factory = this.activity.Q();
        i_2.d(factory, EncodedStrings.decode(-17429868201827L));
        return factory;
    }
}
