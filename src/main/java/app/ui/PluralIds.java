/*
 * Holds one plural resource id as a fixed, reassignable public int.
 */
package app.ui;

public abstract class PluralIds {
    public static int pluralId = 2131623936;
}
