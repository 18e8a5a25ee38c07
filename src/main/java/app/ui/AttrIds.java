/*
 * Holds attribute resource ids from the generated R.attr class in static fields, so other UI code
 * reads them through this class instead of R directly.
 */
package app.ui;

public abstract class AttrIds {
    public static int whiteStyle = R.attr.whiteStyle;
    public static int whiteSelectedColor = R.attr.whiteSelectedColor;
    public static int singleLine = R.attr.singleLine;
    public static int lineColor = R.attr.lineColor;
    public static int lineHeight = R.attr.lineHeight;
    public static int top = R.attr.top;
    public static int centerLeft = R.attr.centerLeft;
    public static int centerRight = R.attr.centerRight;
    public static int bottom = R.attr.bottom;
}
