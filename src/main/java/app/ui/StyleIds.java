package app.ui;

/**
 * Style resource ids. notificationIcon is kept as a fixed int: the id of the icon that notifications show.
 */
public abstract class StyleIds {
    public static int notificationIcon = 2131820790;

    public static int slideDialog = R.style.SlideDialog;
    public static int loadingDialog = R.style.LoadingDialog;
}
