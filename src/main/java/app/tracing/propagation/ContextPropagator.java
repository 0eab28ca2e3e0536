/*
 * Abstract API for writing a SpanContext into any carrier type through a Setter callback that puts
 * key and value strings. The private no-op implementation checks its three arguments for null and
 * writes nothing.
 */
package app.tracing.propagation;

import io.opencensus.internal.Utils;
import io.opencensus.trace.SpanContext;

public abstract class ContextPropagator {

  public abstract static class Setter<C> {
    public abstract void put(C carrier, String key, String value);
  }

  public abstract <C> void inject(SpanContext spanContext, C carrier, Setter<C> setter);

  private static final NoopPropagator NOOP = new NoopPropagator();

  /** Implementation that only checks its arguments. */
  private static final class NoopPropagator extends ContextPropagator {
    @Override
    public <C> void inject(SpanContext spanContext, C carrier, Setter<C> setter) {
      // The checks run in order, so the first null argument is the one reported.
      Utils.checkNotNull(spanContext, "spanContext");
      Utils.checkNotNull(carrier, "carrier");
      Utils.checkNotNull(setter, "setter");
    }
  }
}
