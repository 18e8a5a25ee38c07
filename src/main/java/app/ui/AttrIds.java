package app.ui;

/**
 * Static copies of attribute resource ids, so other classes can read them through these fields
 * instead of R.
 */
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

    public static int openEnter = R.anim.slide_in_right;
    public static int openExit = R.anim.fade_still;
    public static int openEnterAnim = R.anim.slide_in_up;
    public static int openExitAnim = R.anim.fade_still;
    public static int closeEnter = R.anim.close_enter;
    public static int closeExit = R.anim.close_exit_side;
    public static int closeEnterAnim = R.anim.close_enter;
    public static int closeExitAnim = R.anim.close_exit_up;
    public static int langCloseEnter = R.anim.close_enter;
    public static int langCloseExit = R.anim.close_exit_side;
    public static int popupCloseEnter = R.anim.close_enter;
    public static int popupCloseExit = R.anim.close_exit_up;
    public static int progressAnim = R.anim.progress_rotate;
    public static int splashEnter = R.anim.splash_enter;
    public static int splashExit = R.anim.splash_exit;
}
