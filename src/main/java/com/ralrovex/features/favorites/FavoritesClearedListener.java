/*
 * A one-argument Kotlin function object whose only effect, once its argument passes the Boolean
 * cast, is to return Unit.
 */
package com.ralrovex.features.favorites;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Stateless shared callback that ignores the boolean it is given.
 */
final class FavoritesClearedListener extends Lambda implements Function1 {
   public static final FavoritesClearedListener INSTANCE = new FavoritesClearedListener();

   FavoritesClearedListener() {
      // Arity 1 tells Kotlin's Lambda base how many parameters invoke takes.
      super(1);
   }

   /**
    * Empty body: the value arrives here and is dropped.
    */
   public final void onChanged(boolean it) {
   }

   @Override
   public Object invoke(Object result) {
      // Casts to Boolean; other types throw, null fails unboxing.
      this.onChanged((Boolean)result);
      return Unit.INSTANCE;
   }
}
