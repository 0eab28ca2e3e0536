/*
 * Supplies the activity's default ViewModel factory only when invoked, so a lazy ViewModel lookup
 * can wait until first use; BaseProActivity pairs it with ViewModelStoreProvider for its
 * EmoteViewModel.
 */
package app.ui;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.strings.EncodedStrings;

public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Read on each call rather than stored, so building the lambda touches nothing on the
        // activity.
        ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(factory, EncodedStrings.decode(-17429868201827L));
        return factory;
    }
}
