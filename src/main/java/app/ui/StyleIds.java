package app.ui;

/**
 * Style resource id kept as a fixed int.
 */
public abstract class StyleIds {
    public static int styleId = 2131820790;

    public static int slideDialog = R.style.SlideDialog;
    public static int loadingDialog = R.style.LoadingDialog;
}
