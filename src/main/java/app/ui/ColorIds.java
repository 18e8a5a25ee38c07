/*
 * Copies color resource ids from the generated R.color class into static fields that other UI code
 * reads instead of R. The fields are plain static ints rather than constants, so each one takes
 * its value when this class is first initialized. Most of them are camel-case forms of the
 * snake_case resource names they copy.
 */
package app.ui;

public abstract class ColorIds {
    public static int cc1 = R.color.cc1;
    public static int c6 = R.color.c6;
    public static int cc2 = R.color.cc2;
    public static int recyclerviewLineColor = R.color.recyclerview_line_color;
    public static int h12 = R.color.h12;
    public static int h13 = R.color.h13;
    public static int h14 = R.color.h14;
    public static int admobCheck = R.color.admob_check;
    public static int admobCheckText = R.color.admob_check_text;
    public static int admobUncheckedText = R.color.admob_unchecked_text;
    public static int chartMenu = R.color.chart_menu;
    public static int chartMenuText = R.color.chart_menu_text;
    public static int navBackground = R.color.nav_background;

    public static int activeText = R.color.active_text;
    public static int colorWhite = R.color.color_white;
    public static int darkText = R.color.dark_text;
    public static int guideImageBackground = R.color.guide_image_background;
    public static int inactiveText = R.color.inactive_text;
    public static int loginButtonOnWhite = R.color.login_button_on_white;
    public static int loginButtonTextDark = R.color.login_button_text_dark;
    public static int loginButtonTextOnWhite = R.color.login_button_text_on_white;
    public static int refreshColor1 = R.color.refresh_color1;
    public static int refreshColor2 = R.color.refresh_color2;
    public static int refreshColor3 = R.color.refresh_color3;
    public static int rowBackground = R.color.row_background;
    public static int selectedRowBackground = R.color.selected_row_background;
    public static int titleTextDark = R.color.title_text_dark;
    /**
     * titleText maps to the same resource as titleTextDark, so both names yield one color id.
     */
    public static int titleText = R.color.title_text_dark;
}
