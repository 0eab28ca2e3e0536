package com.ralrovex.features.favorites;

import h4.l_2;

import i4.j_2;

import x3.n_2;

/**
 * Stateless shared callback that ignores the boolean it is given.
 */
final class FavoriteChangeListener extends j_2 implements l_2 {
   public static final FavoriteChangeListener INSTANCE = new FavoriteChangeListener();

   FavoriteChangeListener() {
      super(1);
   }

   public final void onChanged(boolean it) {
   }

   @Override
   public Object h(Object result) {
      // Casts to Boolean; other types throw, null fails unboxing.
      this.onChanged((Boolean)result);
      return n_2.a;
   }
}
