package injection;

import javax.inject.Provider;
import dagger.internal.Preconditions;

/** Provider caching returned value. */
public final class ScopedProvider implements Provider {

    /**
     * Sentinel rather than null, so a delegate that legitimately provides null is still cached and
     * not asked again.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Object value = UNINITIALIZED;
    private volatile Provider provider;

    private ScopedProvider(Provider delegate) {
        this.provider = delegate;
    }

    /**
     * Returns a provider that caches provided value. A provider that already caches is returned as is.
     */
    public static Provider wrap(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // Wrapping twice would add a second lock and cache for nothing.
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }

        return new ScopedProvider(delegate);
    }

    /**
     * Fails when a recursive call already stored a value other than the one just provided.
     */
    public static Object checkResult(Object first, Object second) {
        if (first != UNINITIALIZED && first != second) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: " + first + " & " + second + ". This is likely due to a "
                + "circular dependency.");
        }
        return second;
    }

    @Override
    public Object get() {

        Object _value = value;
        if (_value == UNINITIALIZED) {
            // Double-checked locking: the volatile read above skips the lock once cached; the
            // second read under the lock keeps two threads from both calling the delegate.
            synchronized (this) {
                _value = value;
                if (_value == UNINITIALIZED) {
                    _value = provider.get();

                    /* Drop the delegate provider; from here on the cached 'value' is returned. */
                    this.value = checkResult(this.value, _value);
                    // Cleared only after value is set, so a thread that saw UNINITIALIZED and then
                    // takes the lock reads the cached value and never touches the null delegate.
                    provider = null;
                }
            }
        }

        return _value;
    }
}
