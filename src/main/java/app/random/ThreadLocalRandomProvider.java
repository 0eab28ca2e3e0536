/*
 * Returns the Random held by a RandomStorage field, and checks that it is not null before
 * returning it.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomHolderBase {

    private final RandomStorage implStorage = new RandomStorage();

    @Override
    public Random getRandom() {
        Random obj = implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return obj;
    }
}
