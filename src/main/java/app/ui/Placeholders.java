/*
 * Defines one static method whose empty body makes every call a no-op.
 */
package app.ui;

public abstract class Placeholders {
    public static void noOp() {
    }
}
