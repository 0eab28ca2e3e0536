/*
 * Wraps a Boolean callback: invoke unboxes its argument, dispatchResult passes the same true or
 * false on to the wrapped callback, and Unit is returned to the caller.
 */
package app.emoticon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Forwards the save result to the caller's callback.
final class SaveCallbackAdapter extends Lambda<Unit> implements Function1<Boolean, Unit> {
   final Function1<Boolean, Unit> callback;

   public final void dispatchResult(boolean success) {
      if (success) {
         this.callback.invoke(true);
      } else {
         this.callback.invoke(false);
      }
   }

   SaveCallbackAdapter(Function1<? super Boolean, Unit> callback) {
      // Arity 1 matches the single Boolean parameter.
      super(1);
      this.callback = (Function1)callback;
   }

   @Override
   public Unit invoke(Boolean success) {
      // A null Boolean fails here with a NullPointerException when it is unboxed.
      this.dispatchResult(success);
      return Unit.INSTANCE;
   }
}
