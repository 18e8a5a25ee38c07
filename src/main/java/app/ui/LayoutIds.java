/*
 * Gathers layout resource ids into public static int fields, so other classes such as the list
 * adapters look layouts up by field name. The first group are fixed int literals, and the second
 * group reads R.layout. Every field is non-final, so an assignment anywhere changes the id that
 * all later readers inflate.
 */
package app.ui;

public abstract class LayoutIds {
    /**
     * These literals are not linked to R, so each one inflates the intended layout only while the
     * build gives that layout the same id.
     */
    public static int activityMainLayout = 2131493009;
    /**
     * SettingsAdapter inflates this for every non-section row. It looks up the icon, title, badge,
     * subtitle, status, arrow, indicator, switch and container views in it.
     */
    public static int settingsRowLayout = 2131493013;
    /**
     * This is the shared header layout. MenuListAdapter, SectionListAdapter and SettingsAdapter
     * all inflate it for section rows and read only its section title view.
     */
    public static int sectionLayout = 2131493014;
    public static int accordionSectionLayout = 2131493017;
    public static int sectionMultiSelectLayout = 2131493033;
    public static int cropImageLayout = 2131492894;
    public static int cropCloudItemLayout = 2131492895;
    public static int cropMainViewLayout = 2131492896;
    public static int shareIntentHolderLayout = 2131492897;
    public static int dMultiSelectLayout = 2131492898;
    public static int downloadDialogLayout = 2131492899;
    public static int dialogBoxLayout = 2131492900;
    public static int dialogMessageBoxLayout = 2131492901;
    public static int facebookPopupLayout = 2131492902;
    public static int facebookPopupViewLayout = 2131492903;
    public static int facebookTipsViewLayout = 2131492909;
    public static int firebaseChatActivityLayout = 2131492910;
    public static int firebaseMainActivityLayout = 2131492912;
    public static int gifLoadingLayout = 2131492930;
    public static int indicatorViewLayout = 2131492931;
    public static int kakaoActivityLayout = 2131492935;
    public static int kakaoTalkAdapterLayout = 2131492936;
    public static int kakaoTalkListLayout = 2131492939;
    /**
     * LandingAdapter inflates this for each card. It must hold the landing row, price, title and
     * thumbnail views, or the holder's fields end up null.
     */
    public static int landingItemLayout = 2131492940;
    public static int drawerItemLayout = 2131492941;
    /**
     * This is the non-section row layout for MenuListAdapter and SectionListAdapter, which expect
     * row icon, title and check views in it.
     */
    public static int listRowLayout = 2131492942;
    public static int mainWebviewToastLayout = 2131492943;
    public static int multiPhotoLayout = 2131492944;
    public static int multiSelectLayout = 2131492988;
    public static int multiSelectViewLayout = 2131492990;
    public static int sectionSelectViewLayout = 2131493006;

    /**
     * No import names R, so this resolves to the R class of package app.ui.
     */
    public static int activityLangSettings = R.layout.activity_lang_settings;
    public static int activityLogin = R.layout.activity_login;
    public static int activitySettings = R.layout.activity_settings;
    public static int activity_imagemagnifier = R.layout.activity_imagemagnifier;
    public static int activity_pop_banner = R.layout.activity_pop_banner;
    public static int activity_pop_banner_rolling = R.layout.activity_pop_banner_rolling;
    public static int activityPushPopup = R.layout.activity_push_popup;
    public static int bannerPage = R.layout.banner_page;
    public static int customDialog = R.layout.custom_dialog;
    public static int customNotification = R.layout.custom_notification;
    public static int customNotificationExpanded = R.layout.custom_notification_expanded;
    public static int customTitle = R.layout.custom_title;
    public static int landing = R.layout.landing;
    public static int landingAlt = R.layout.landing_alt;
    public static int layoutMain = R.layout.layout_main;
    public static int layoutWebviewActivity = R.layout.layout_webview_activity;
    public static int loadingView = R.layout.loading_view;
    public static int notiSettings = R.layout.noti_settings;
    public static int notiSettingsItem = R.layout.noti_settings_item;
    public static int notice = R.layout.notice;
    public static int progressDialog = R.layout.progress_dialog;
    public static int settingsDebug = R.layout.settings_debug;
    public static int settingsTitleBar = R.layout.settings_title_bar;
    public static int shoppingLive = R.layout.shopping_live;
    public static int shoppingLive2 = R.layout.shopping_live2;
    public static int splash = R.layout.splash;
    public static int tabmenu_item = R.layout.tabmenu_item;
    public static int tabmenu_layout = R.layout.tabmenu_layout;
    public static int titleBar = R.layout.title_bar;
    public static int touch_image_view = R.layout.touch_image_view;
    /**
     * loading and loadingDialog hold the same id, so either name inflates the same layout.
     */
    public static int loading = R.layout.loading_dialog;
    public static int loadingDialog = R.layout.loading_dialog;
}
