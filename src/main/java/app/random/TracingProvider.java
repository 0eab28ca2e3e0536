package app.random;

import app.platform.ProviderFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

/**
 * Base class with an abstract integer getter; {@link #getInstance()} returns the shared
 * instance supplied by {@link ProviderFactory}.
 */
public abstract class TracingProvider {

    public static final DefaultTracing DEFAULT = new DefaultTracing(null);

    /**
     * Resolved once, during class initialization; every getInstance call returns this same object.
     */
    private static final TracingProvider delegate = ProviderFactory.INSTANCE.getProvider();

    public static TracingProvider getInstance() {
        return delegate;
    }

    public abstract int getCount();

    /** Default instance that delegates to {@link #getInstance()}. */
    public static final class DefaultTracing extends TracingProvider implements Serializable {

        private DefaultTracing() {
        }

        public DefaultTracing(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int getCount() {
            // Forwards each call to the shared delegate, so DEFAULT always reports the current
            // provider's count.
            return TracingProvider.getInstance().getCount();
        }
    }
}
