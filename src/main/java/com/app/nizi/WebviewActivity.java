/*
 * Runs one full-screen web view, configured by intent extras. onCreate applies the stored
 * language, status bar colour and orientation, loads the layout, then calls setupUi. setupUi sets
 * a cookie for API pages, picks the title and clears badge counters for known feed pages, shows
 * either the top bar, the navigator buttons or a fixed four-item tab menu, and loads the URL. Back
 * presses, custom-scheme links, results, permissions and lifecycle events go to the web view.
 * onResume consumes the static pendingUrl, and every close goes through closeActivity.
 */
package com.app.nizi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AnimIds;
import app.ui.AppUtil;
import app.ui.ColorIds;
import app.ui.CustomDialog;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.MessageHelper;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class WebviewActivity extends AppCompatActivity {
    private String logTag = "*>WebviewActivity";

    /**
     * Set in onCreate before setupUi; setupUi, getMenuLink and the handlers read preferences and
     * show messages through it.
     */
    public static Context appContext;
    /**
     * Set from outside and consumed by onResume: "reload" reloads the page, any other non-empty
     * value is loaded, and "" does nothing.
     */
    public static String pendingUrl   = "";
    private ByappsWebView webView;
    private CustomDialog dialog;
    private String dialogContent;
    public Boolean isBottomMenu;
    public TabMenu tabMenu;
    public TextView titleView;
    /**
     * Comes from the "ani" extra (default "side"). closeActivity tests only for "up".
     */
    private String transitionStyle;

    int themeIndex=0;

    /**
     * When true, a back press with no history leaves the activity open.
     */
    private boolean isFinishPopup = false;

    /**
     * Finishes, then picks the exit animation: "up" slides up, and any other style uses the side
     * exit. This needs setupUi to have set transitionStyle first.
     */
    private void closeActivity() {
        finish();

        if(transitionStyle.equals("up")) {
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitUp);
        }
        else {
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitSide);
        }
    }

    // 인텐트로 설정값 읽어서 초기설정
    private void setupUi() {
        Intent extras = getIntent();
        // Defaults: API mode off, top bar on, bottom menu off, not opened from settings.
        Boolean isApi = extras.getBooleanExtra("isApi" , false);
        Boolean isTopbar = extras.getBooleanExtra("isTopbar" , true);
             isBottomMenu = extras.getBooleanExtra("isBottom" , false);
        Boolean fromSettings = extras.getBooleanExtra("fromSettings" , false);
        String title = "";
        String menuUrl = extras.getStringExtra("url");
        transitionStyle = extras.hasExtra("ani") ? extras.getStringExtra("ani") : "side";

        if (isTopbar && extras.hasExtra("title"))
            title = extras.getStringExtra("title");

        // The stored cookie is applied to the URL's cookie domain only for API pages. flush then
        // persists the cookie store before loading.
        String domain = AppUtil.getCookieDomain(menuUrl);
        String rcoki = "";
        if (isApi)
            rcoki = AppUtil.getCookiePref(getApplicationContext(), "cookie");

        Log.d(logTag, "openURL>>" + menuUrl);
        Log.d(logTag, "domain>>" + domain);
        Log.d(logTag, "isApi>>" + isApi);
        Log.d(logTag, "rcoki>>" + (rcoki.equals("") ? "" : "(set)"));

        if (!rcoki.equals(""))
            CookieManager.getInstance().setCookie(domain, rcoki);

        CookieManager.getInstance().flush();

        // API pages always use utf-8. Other pages use the stored text encoding.
        String txtencode = "utf-8";

        if (!isApi)
            txtencode = PreferenceStore.getString(appContext, "txtencode", "utf-8");

        // 상단메뉴 설정정보 질의하기
        String tabstyle = PreferenceStore.getString(appContext, "navi_set", "");
        // navi_set is used whole when set. Otherwise the older tabstyle value is used, or
        // "default|default_4" when that is empty too.
        String oldts = PreferenceStore.getString(appContext, "tabstyle", "");

        // navi_set 이 우선순위, tabstyle 로 연계
        if(tabstyle.equals("")) {
            // 기존 값 체크 로직
            if (oldts.equals(""))
                tabstyle = "default|default_4";
            else
                tabstyle = oldts;

            // Only the part before the first "|" is kept: "default|default_4" becomes "default".
            String[] setsA = tabstyle.split(Pattern.quote("|"));
            tabstyle = setsA[0];    // 탭메뉴 0번째를 기준으로 작업
        }

        // 배지값 체크하기
        int badge_news = PreferenceStore.getInt(appContext, "badge_news", 0);
        int badge_coupon = PreferenceStore.getInt(appContext, "badge_coupon", 0);
        int badge_push = PreferenceStore.getInt(appContext, "badge_push", 0);
        Log.d(logTag, "init_UI: " + "\nbadge_news: " + badge_news + "\nbadge_coupon: " + badge_coupon + "\nbadge_push: " + badge_push);

        // Each known feed page gets a fixed title, can have that title overridden through
        // getMenuLink, turns the bottom menu off and resets its badge counter to 0.
        if(menuUrl.contains("/API6.1/news_feed.php")) {
            title = getString(StringIds.newsTitle);
            isBottomMenu = false;

            String newsA = PreferenceStore.getString(appContext, "settings_links", "");
            if(!newsA.equals("")) {
                String[] settings_links = newsA.split(Pattern.quote("{|}"));
                if(!settings_links[0].equals("")) {
                    // The -1 limit keeps trailing empty fields, so "News{}" gives ["News", ""] and
                    // only the title changes. The first entry must contain "{}" for the second
                    // field to exist. Empty or "default" fields leave the title and URL unchanged.
                    String[] linkFields = settings_links[0].split(Pattern.quote("{}"), -1);
                    if(!linkFields[0].equals("") && !linkFields[0].equals("default")) title = linkFields[0];
                    if(!linkFields[1].equals("") && !linkFields[1].equals("default")) menuUrl = linkFields[1];
                }
            }
            if(getMenuLink("news").equals("")==false) {
                title = getMenuLink("news");
            }
            if(badge_news > 0) {
                PreferenceStore.putInt(appContext, "badge_news", 0);
            }
        }
        else if(menuUrl.contains("/API6.1/push_feed.php")) {
            title = getString(StringIds.pushTitle);
            isBottomMenu = false;
            if(getMenuLink("pms").equals("")==false) {
                title = getMenuLink("pms");
            }
            if(badge_push > 0) {
                PreferenceStore.putInt(appContext, "badge_push",0);
            }
        }
        else if(menuUrl.contains("/API6.1/push_feed_apptalk.php") || menuUrl.contains("/API6.1/push_feed_detail.php")) {
            title = getString(StringIds.appTalkTitle);
            isBottomMenu = false;
            if(getMenuLink("pma").equals("")==false) {
                title = getMenuLink("pma");
            }
            if(PreferenceStore.getInt(appContext, "badge_push_app", 0) > 0) {
                PreferenceStore.putInt(appContext, "badge_push_app",0);
            }
        }
        else if(menuUrl.contains("/API6.1/app_coupon.php")) {
            title = getString(StringIds.couponTitle);
            isBottomMenu = false;
            if(getMenuLink("coupon").equals("")==false) {
                title = getMenuLink("coupon");
            }
            if(badge_coupon > 0) {
                PreferenceStore.putInt(appContext, "badge_coupon",0);
            }
        }


        // 상단바 뒤로 버튼
        ImageButton backBtn = (ImageButton) findViewById(ViewIds.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeActivity();
            }
        });

        RelativeLayout topBar = (RelativeLayout) findViewById(ViewIds.topBar);

        // 상단바 처리부분
        if(isTopbar) {
            // 제목이 없는 경우 기본제목
            if(title.equals("")) {
                // The fallback title applies only when no branch above set one.
                if(menuUrl.contains("/API6.1/reward_list.php"))
                    title = getString(StringIds.rewardTitle);
                else
                    title = getString(StringIds.defaultTitle);
            }
            titleView = (TextView) findViewById(ViewIds.titleText);

            titleView.setText(title);
            // Selecting the text view lets a long title scroll as a marquee.
            titleView.setSelected(true);    // 마키동작

            // These two pages hide the top bar even when the top bar extra is true.
            if(menuUrl.contains("/API6.1/push_feed_apptalk.php") || menuUrl.contains("/API6.1/push_feed_detail.php")) {
                topBar.setVisibility(View.GONE);
            }

            // A light bar style gets dark title text and the light back button background.
            if (!AppUtil.isDarkColor(tabstyle)) {
                titleView.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.titleText));
                backBtn.setBackgroundResource(DrawableIds.backButtonBackground);
            }

            // 스타일 변경사항 반영부분
            if (tabstyle.equals("default")) tabstyle = "#ffffff";
            if (tabstyle.equals("#ffffff")) {
                topBar.setBackgroundResource(DrawableIds.topBarBackground);
            } else {
                topBar.setBackgroundColor(Color.parseColor(tabstyle));
            }
        } else {
            topBar.setVisibility(View.GONE);
        }

        LinearLayout navigatorBar = findViewById(ViewIds.navigatorBar);
        Button buttonLeft = null;
        Button buttonRight = null;

        // 하단 네비게이터 바
        if(!isTopbar && !isBottomMenu) {
            navigatorBar.setVisibility(View.VISIBLE);

            buttonLeft = (Button) findViewById(ViewIds.leftButton);
            buttonRight = (Button) findViewById(ViewIds.rightButton);

            if(menuUrl.contains("/API6.1/app_finish_popup.php")) {
                isFinishPopup = true;
                buttonRight.setText(getString(StringIds.finishButton));
            } else if(!menuUrl.contains("/API6.1/app_popup.php")) {
                buttonLeft.setVisibility(View.GONE);
            }
        }

        // The top progress bar is used with the top bar, the plain one otherwise.
        ProgressBar progressBar = (ProgressBar) findViewById(isTopbar ? ViewIds.topProgressBar : ViewIds.progressBar);

        tabMenu = (TabMenu) findViewById(ViewIds.tabMenu);
        // In this activity the bottom menu always holds the same four actions with zero badges.
        if(isBottomMenu) {
            tabMenu.clearItems();
            tabMenu.addItem("prev","","", 0);
            tabMenu.addItem("next","","", 0);
            tabMenu.addItem("reload","","", 0);
            tabMenu.addItem("close","","", 0);
            tabMenu.rebuildTabs();
        } else {
            tabMenu.setVisibility(View.GONE);
        }

        webView = (ByappsWebView) findViewById(ViewIds.webView);

        // 상단바가 있으면 상단 여백 적용
        int topMargin = 0;
        if(isTopbar) {
            topMargin = AppUtil.dpToPx(this, 50);
        }

        // The progress bar is passed only when a top bar or bottom menu is shown; the fifth flag
        // is off for API pages.
        webView.initialize("webview", txtencode, (isTopbar || isBottomMenu) ? progressBar : null, topMargin, !isApi, tabMenu, isBottomMenu, buttonLeft, buttonRight);
        webView.settingsOpen = fromSettings;
        webView.animationType = transitionStyle;
        webView.homeUrl = menuUrl;

        Map<String, String> extraHeaders = new HashMap<>();

        // For user ID "u1" and shop number "3", the header value is "aid=u1=3".
        if(isApi==true) {
            String autoHeader =  "aid=" + AppUtil.userInfo.getInfo("ID") + "=" + AppUtil.userInfo.getShopNumber();
            extraHeaders.put("Authorization", autoHeader);
        }

        // The extra headers are sent only when present, that is, only for API pages.
        if (extraHeaders.size() > 0)
            webView.loadUrl(menuUrl, extraHeaders);
        else
            webView.loadUrl(menuUrl);

        // Same keyboard layer as on the main screen: scrolling locks while the keyboard shows, and
        // the bottom menu hides and returns only when it is enabled.
        KeyboardAwareLayout contentView = new KeyboardAwareLayout(this);
        addContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentView.setOnShownKeyboard(new KeyboardAwareLayout.OnShownKeyboardListener() {
            @Override
            public void onKeyboardShown() {
                webView.scrollLocked = true;

                // 플로팅 메뉴 숨기기
                if(isBottomMenu==true && tabMenu.getVisibility()==View.VISIBLE) tabMenu.setVisibility(View.GONE);
            }
        });
        contentView.setOnHiddenKeyboard(new KeyboardAwareLayout.OnHiddenKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                webView.scrollLocked = false;

                // 플로팅 메뉴 보이기
                if(isBottomMenu==true && tabMenu.getVisibility()==View.GONE) tabMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    // 상단바 링크값 읽기
    public String getMenuLink(String _target) {
        String link = "";
        String menuA = "";

        menuA = PreferenceStore.getString(appContext, "settings_menu", "");

        if(menuA.equals("")) return link;

        String[] menus = menuA.split(Pattern.quote("{|}"));
        for(int i=0; i<menus.length; i++) {
            if(!menus[i].equals("")) {
                String[] innermenus = menus[i].split(Pattern.quote("{}"), -1);
                    if(innermenus[0].equals(_target)) {
                    link = innermenus[1];
                    break;
                }
            }
        }
        return link;
    }

    // byapps:// 스키마 처리
    public void handleScheme(String _url) {
        if(_url.startsWith("byapps://")) {
            // The text after "js_" runs as script on the UI thread. Nothing is loaded in that
            // case.
            if(_url.startsWith("byapps://js_")) {
                final String finScript = _url.replaceFirst("byapps://js_", "");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(finScript, null);
                    }
                });
                return;
            }
            else if(_url.equals("byapps://clearCache")) {
                // Clears the cache, closes all web views and shows a confirmation message.
                webView.clearCache(true);
                webView.closeAllWebviews(null);
                MessageHelper.show(appContext, getString(StringIds.cacheCleared));
                return;
            }
            else if(_url.equals("byapps://deBug")) {
                // Turns on remote debugging for every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(true);
                MessageHelper.show(appContext, "Debugging Enabled");
                return;
            }
            else {
                _url = _url.replaceFirst("byapps://", "http://");
            }
        }

        webView.loadUrlWithReferer(_url, "");
    }

    // 상단타이틀 수정할때 사용
    public void setTopBarTitle(String title) {
        // Looks the view up each time, because titleView is set only when the top bar is shown.
        TextView topBarTitle = (TextView) findViewById(ViewIds.titleText);
        topBarTitle.setText(title);
    }

    // 어떤 엑티비티나 사용가능한 다이얼로그 함수
    public void showAlertDialog(Context context, String msgText) {
        // The field is reassigned on every call, so the button dismisses the dialog built by this
        // call.
        dialog = new CustomDialog(
                context,
                context.getString(StringIds.defaultTitle),
                msgText, // dialog text
                "",
                Gravity.CENTER,
                context.getString(android.R.string.yes),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The web view receives every result, such as file chooser returns.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Order of checks: a popup with history goes back inside the popup, and a popup without
        // history closes itself through script. A main view without history closes the activity
        // unless it is a finish popup. Otherwise popupShowing is cleared and the main view goes
        // back.
        WebView targetView = null;
        if(webView.popupOpen==true && webView.popupWebView.canGoBack()) {
            targetView = webView.popupWebView;
        } else {
            if (webView.popupOpen) {
                // 팝업으로 떴는데 더 이상 백 불가할 경우 닫기
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.popupWebView.evaluateJavascript("self.close()", null);
                    }
                });
                return;
            }
            targetView = webView;
            if (!webView.canGoBack()) {
                if(!isFinishPopup) {
                    closeActivity();
                }
                return;
            }
            webView.popupShowing = false;
        }

        targetView.goBack();
    }

    // 태블릿이 아닌 경우 가로 회전 여부 반영
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On phones only, keyboardShown is set to true for landscape rotations, which onResume
        // later checks.
        if(!AppUtil.isTablet(appContext)) {
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();

            int rotation = display.getRotation();
            webView.keyboardShown = rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180;
        }

        // While the keyboard has scrolling locked, the bottom menu is not rebuilt.
        if (webView.scrollLocked)
            return;
        // Waits 400 ms, then posts to tabMenu so the menu is rebuilt after layout has settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isBottomMenu) {
                    tabMenu.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.setupBottomMenu();
                        }
                    });
                }
            }
        }, 400);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");


        // Expects "language_COUNTRY", so "ko_KR" gives Locale("ko", "KR"). A value without "_"
        // throws.
        String set_lang = PreferenceStore.getString(this, "set_lang", "");
        if(!set_lang.equals("")) {
            String[] set_langA = set_lang.split("_");
            Locale locale = new Locale(set_langA[0], set_langA[1]);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // 상태바 색상설정
        String statusBarPref =  PreferenceStore.getString(this, "status_set", "");
        if(statusBarPref.equals("")) statusBarPref = "#000000";
        String[] statusBarA = statusBarPref.split(Pattern.quote("|"));

        // 세로고정
        if (!ServerConfig.rotationEnabled) {
            // Locks the screen to portrait unless rotation is enabled in ServerConfig.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor(statusBarA[0]));
        if(!AppUtil.isDarkColor(statusBarA[0])) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Lets the window resize when the keyboard opens instead of panning.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(LayoutIds.layoutWebviewActivity);
        // Must come after setContentView and before setupUi, because setupUi reads preferences
        // through appContext and finds views in this layout.
        appContext = this;
        CookieSyncManager.createInstance(this);
        // Cookies must be accepted before setupUi loads the page.
        CookieManager.getInstance().setAcceptCookie(true);
        setupUi();

        Intent extras = getIntent();
        // An optional message extra is shown once, after the page starts loading.
        dialogContent = extras.getStringExtra("dialogContent");
        if (!TextUtils.isEmpty(dialogContent))
            showAlertDialog(appContext, dialogContent);
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        super.onDestroy();

        // Stops loading and detaches both clients before the reference is dropped. onResume checks
        // for the null reference.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView = null;

        closeActivity();
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "onPause");
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        if(webView==null) return;

        super.onResume();
        webView.onResume();

        // If landscape had set keyboardShown and the phone is back in portrait, the flag is
        // cleared and systemUiVisible is set, which triggers the delayed rebuild below.
        if(webView.keyboardShown==true && !AppUtil.isTablet(appContext)) {
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();

            int rotation = display.getRotation();
            if(rotation== Surface.ROTATION_0 || rotation== Surface.ROTATION_180) {
                webView.keyboardShown = false;
                webView.systemUiVisible = true;
            }
        }

        if(webView.systemUiVisible==true) {
            // Cleared first, so the rebuild runs once for each time the flag is set.
            webView.systemUiVisible = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isBottomMenu) {
                        tabMenu.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.setupBottomMenu();
                            }
                        });
                    }
                }
            }, 400);
        }

        // Refreshes the tab menu on every resume, before any pending URL is handled.
        webView.refreshTabMenu(false);

        // reload 함수 통한 리로드 처리
        if(!pendingUrl.equals("")) {
            // "reload" reloads the current page. Any other value is loaded as a URL, and
            // pendingUrl is cleared on both paths.
            if(pendingUrl.equals("reload")==true) {
                webView.reload();
                pendingUrl = "";
                return;
            }
            else {
                webView.loadUrl(pendingUrl);
            }

            pendingUrl = "";
        }
    }
}
