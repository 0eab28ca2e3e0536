package app.ui;

import androidx.activity.ComponentActivity;

import e0.a_2;

import i4.i_2;
import i4.j_2;

import app.strings.EncodedStrings;

public final class ViewModelExtrasProvider extends j_2<a_2> implements h4.a_2<a_2> {
    final ComponentActivity activity;
    final h4.a_2 factoryProvider;

    public ViewModelExtrasProvider(h4.a_2 provider, ComponentActivity componentActivity) {
        super(0);
        this.factoryProvider = provider;
        this.activity = componentActivity;
    }

    @Override
    public final a_2 b() {
        a_2 extras;
        h4.a_2 provider = this.factoryProvider;
        // Prefer the supplied provider's extras, fall back to the activity's defaults.
        if (provider != null && (extras = (a_2) provider.b()) != null) {
            return extras;
        }
        a_2 defaults = this.activity.m();
        i_2.d(defaults, EncodedStrings.decode(-17275249379171L));
        return defaults;
    }
}
