/*
 * Checks that a wrapped provider asks its delegate only once and returns that first value on later
 * calls, and that wrapping an already wrapped provider gives back the same object.
 */
package injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.inject.Provider;

import org.junit.Test;

public class ScopedProviderTest {

    @Test
    public void wrapAsksTheDelegateOnceAndKeepsItsValue() {
        // The lambda can't change a local int, so the count of delegate calls is kept in a
        // one-element array.
        final int[] calls = {0};
        Provider delegate = () -> new StringBuilder("value " + (++calls[0]));
        Provider scoped = ScopedProvider.wrap(delegate);

        Object first = scoped.get();
        assertSame(first, scoped.get());
        assertEquals("value 1", first.toString());
        assertEquals(1, calls[0]);
        assertSame(scoped, ScopedProvider.wrap(scoped));
    }
}
