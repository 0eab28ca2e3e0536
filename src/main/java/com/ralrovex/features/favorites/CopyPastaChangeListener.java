package com.ralrovex.features.favorites;

import h4.l_2;

import i4.j_2;

import x3.n_2;

/**
 * Stateless shared callback; the boolean it receives is ignored.
 */
final class CopyPastaChangeListener extends j_2 implements l_2 {
   public static final CopyPastaChangeListener INSTANCE = new CopyPastaChangeListener();

   CopyPastaChangeListener() {
      super(1);
   }

   public final void onChanged(boolean it) {
   }

   @Override
   public Object h(Object result) {
      // Casts to Boolean: any other type throws, and null fails unboxing.
      this.onChanged((Boolean)result);
      return n_2.a;
   }
}
