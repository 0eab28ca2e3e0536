/*
 * Supplies the CreationExtras used to create an activity's ViewModel: the caller's provider wins
 * when it yields a non-null value, otherwise the activity's default extras are used.
 */
package app.ui;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.strings.EncodedStrings;

public final class ViewModelExtrasProvider extends Lambda<CreationExtras> implements Function0<CreationExtras> {
    final ComponentActivity activity;
    /**
     * May be null; a null provider and a provider returning null both lead to the defaults.
     */
    final Function0 extrasProvider;

    public ViewModelExtrasProvider(Function0 provider, ComponentActivity componentActivity) {
        super(0);
        this.extrasProvider = provider;
        this.activity = componentActivity;
    }

    @Override
    public final CreationExtras invoke() {
        CreationExtras extras;
        Function0 provider = this.extrasProvider;
        // Prefer the supplied provider's extras, fall back to the activity's defaults.
        if (provider != null && (extras = (CreationExtras) provider.invoke()) != null) {
            return extras;
        }
        CreationExtras defaults = this.activity.getDefaultViewModelCreationExtras();
        // Throws if the defaults are null, with a message string decoded at run time.
        Intrinsics.checkNotNullExpressionValue(defaults, EncodedStrings.decode(-17275249379171L));
        return defaults;
    }
}
