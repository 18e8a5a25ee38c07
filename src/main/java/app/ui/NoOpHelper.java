/*
 * Empty abstract class whose only method does nothing when called.
 */
package app.ui;

public abstract class NoOpHelper {
    public static void doNothing() {}
}
