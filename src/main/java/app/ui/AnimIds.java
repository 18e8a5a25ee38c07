/*
 * Exposes animation resource ids as static fields that other code reads by name. For example,
 * ByappsWebView opens the settings screen with slideInRight while the current screen uses
 * fadeStill.
 */
package app.ui;

/**
 * Animation resource ids for screen transitions.
 */
public abstract class AnimIds {
    public static int slideInRight = R.anim.slide_in_right;
    public static int slideInUp = R.anim.slide_in_up;
    public static int fadeStill = R.anim.fade_still;
    public static int closeEnter = R.anim.close_enter;
    public static int closeExitSide = R.anim.close_exit_side;
    public static int closeExitUp = R.anim.close_exit_up;
    public static int progressRotate = R.anim.progress_rotate;
    public static int splashEnter = R.anim.splash_enter;
    public static int splashExit = R.anim.splash_exit;
}
