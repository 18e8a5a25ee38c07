/*
 * Declares a Provider subtype that adds no members of its own.
 */
package injection;

import javax.inject.Provider;

public interface ScopedSource extends Provider {
}
