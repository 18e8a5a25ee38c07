package com.app.nizi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.FileChooser;
import app.ui.PreferenceStore;

import java.io.File;
import java.util.HashMap;

/**
 * The app's web view: where the shop's pages reach the app. Its WebViewClient routes byapps:// and other
 * non-web links, its WebChromeClient shows progress, opens window.open popups and file choosers, and the
 * "byappsApp" JavaScript interface lets the page open the app's own screens.
 */
public class ByappsWebView extends WebView {
    private final String logTag = "*>ByappsWebView";

    /**
     * The page the home tab loads; isFinishPopup also checks it to tell the finish popup from the
     * plain one.
     */
    public String homeUrl = "";
    public String lastAction = "";
    /**
     * The last URL this view was asked or seen to load; invokePageLoaded keeps the old value when
     * getUrl is null.
     */
    public String currentUrl = "";
    /**
     * Passed as the "ani" extra when openLive starts ShoppingLive.
     */
    public String animationType = "side";
    public boolean scrollLocked = false;
    /**
     * popupOpen is true from onCreateWindow until closePopup, while a window.open page is showing.
     */
    public boolean popupShowing = false;
    public boolean popupOpen = false;
    public boolean needsReload = false;
    /**
     * setupBottomMenu hides the tab menu while this is true.
     */
    public boolean keyboardShown = false;
    public boolean systemUiVisible = false;
    public boolean isFullscreen = false;
    /**
     * Set by openSettings; openLive passes it on as fromSettings.
     */
    public boolean settingsOpen = false;
    /**
     * The single window.open page, added to this view's parent; it is null while none is open.
     */
    public WebView popupWebView;
    public TabMenu tabMenu;

    private String pageType = "";
    private ProgressBar progressBar;
    private MainFragment fragmentMain;
    private String debugInfo = "";
    private boolean webviewDebug = false;
    /**
     * The inject_js_set preference text; buildInitScriptFor reloads it and getInitScript hands it
     * out.
     */
    private String initScript = "";
    private float scrollRatio = 1.0f;
    private boolean bottomMenu = false;
    /**
     * The WebView's own user agent, captured before the app's additions, so applyUserAgent can
     * rebuild from it without stacking marks.
     */
    private String baseUserAgent;
    /**
     * The page's waiting file input; it must get one answer, so a new chooser cancels the old one
     * with null, and onActivityResult clears it after answering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set by the bridge's uploadFile, so a chooser answer with no file input waiting goes to
     * FileChooser.
     */
    private boolean uploadPending = false;

    public ByappsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentMain(MainFragment fragment) {
        this.fragmentMain = fragment;
    }

    /**
     * Sets the page up: pageType ("fragmentmain", "webview" or "ShoppingLive"), the text encoding, the
     * progress bar (or null), the top margin under a title bar, whether the init script runs, the tab menu
     * (or null), whether it is shown as the bottom menu, and the popup mode's left and right buttons.
     */
    public void initialize(String pageType, String encoding, ProgressBar progressBar, int topMarginPx, boolean injectScript,
                           TabMenu tabMenu, boolean bottomMenu, Button leftButton, Button rightButton) {
        this.pageType = pageType;
        this.progressBar = progressBar;
        this.tabMenu = tabMenu;
        this.bottomMenu = bottomMenu;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName(encoding);
        // With multiple windows allowed and automatic opening on, window.open reaches
        // ChromeClient.onCreateWindow instead of loading in this view.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets an https page load some http content, such as images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Read before setUserAgent changes it, so this is the plain WebView string.
        baseUserAgent = settings.getUserAgentString();
        // A null userInfo counts as logged out.
        setUserAgent(AppUtil.userInfo != null && AppUtil.userInfo.isLoggedIn());

        // Only margin-capable layout params can take the offset; under any other parent
        // topMarginPx is ignored.
        if (topMarginPx > 0 && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = topMarginPx;
        }
        buildInitScript();

        setWebViewClient(new PageLoadClient(this, injectScript));
        setWebChromeClient(new ChromeClient());
        addJavascriptInterface(new Bridge(), "byappsApp");

        // Pull-to-refresh works only when the direct parent is a SwipeRefreshLayout;
        // invokePageLoaded stops its spinner.
        if (getParent() instanceof SwipeRefreshLayout) {
            final SwipeRefreshLayout refresh = (SwipeRefreshLayout) getParent();
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reload();
                }
            });
        }

        if (tabMenu != null) {
            if (pageType.equals("fragmentmain")) {
                // The style is navi_set and tabstyle joined by "|", with default_1 when no
                // tabstyle is stored; only the main fragment's menu takes it.
                tabMenu.setStyle(PreferenceStore.getString(getContext(), "navi_set", "") + "|"
                        + PreferenceStore.getString(getContext(), "tabstyle", "default_1"));
            }
            tabMenu.setOnItemClickListener(new TabMenu.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String type, String url) {
                    onTabClick(type, url);
                }
            });
        }
        // Runs after tabMenu and bottomMenu are assigned, so the menu's visibility matches them at
        // once.
        setupBottomMenu();

        // Popup mode (app_popup.php, app_finish_popup.php): the left button hides the popup for today, the
        // right one closes it, and on the finish popup closes the app.
        if (leftButton != null) {
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores today's yyyyMMdd under notToday_rp for the finish popup and under
                    // notToday otherwise, marking the popup as dismissed for the day.
                    PreferenceStore.putString(getContext(), isFinishPopup() ? "notToday_rp" : "notToday", AppUtil.getTodayDate());
                    findActivity().finish();
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finishAffinity closes this task's activities together, so the finish popup
                    // ends the app.
                    if (isFinishPopup()) findActivity().finishAffinity();
                    else findActivity().finish();
                }
            });
        }
    }

    private boolean isFinishPopup() {
        return homeUrl.contains("/API6.1/app_finish_popup.php");
    }

    /** What each tab type names. */
    void onTabClick(String type, String url) {
        Activity activity = findActivity();
        switch (type) {
            case "home": loadUrl(homeUrl); break;
            case "reload": reload(); break;
            case "prev": if (canGoBack()) goBack(); break;
            case "next": if (canGoForward()) goForward(); break;
            case "settings": openSettings(); break;
            // close leaves MainActivity open and finishes any other screen.
            case "close": if (!(activity instanceof MainActivity)) activity.finish(); break;
            case "share": {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // getUrl is null before any page loads, so homeUrl is shared instead.
                share.putExtra(Intent.EXTRA_TEXT, getUrl() != null ? getUrl() : homeUrl);
                activity.startActivity(Intent.createChooser(share, null));
                break;
            }
            default:
                // Any other type with a null or empty url does nothing.
                if (url == null || url.equals("")) break;
                if (url.startsWith("byapps://")) routeScheme(url);
                else if (url.contains("/API6.1/") && activity instanceof MainActivity) ((MainActivity) activity).openPopupUrl(url);
                else loadUrl(url);
        }
    }

    /** byapps:// links: window?URL and safari?URL here, the rest by the screen that shows the page. */
    void routeScheme(String url) {
        Activity activity = findActivity();
        if (url.startsWith("byapps://window?")) {
            String target = url.substring("byapps://window?".length());
            if (activity instanceof MainActivity) ((MainActivity) activity).openPopupUrl(target);
            else loadUrl(target);
        } else if (url.startsWith("byapps://safari?")) {
            // The rest of the link opens in an outside app through ACTION_VIEW.
            openExternal(url.substring("byapps://safari?".length()));
        } else if (activity instanceof WebviewActivity) {
            ((WebviewActivity) activity).handleScheme(url);
        } else {
            ((MainActivity) MainActivity.appContext).handleUrlScheme(url, null);
        }
    }

    private void openExternal(String url) {
        try {
            // When no app can open the URL, the exception is logged and nothing else happens.
            findActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d(logTag, "no app for " + url);
        }
    }

    public void loadUrlWithReferer(String url, String referer) {
        // Set before loading, so currentUrl is right even before onPageStarted fires.
        currentUrl = url;
        if (referer == null || referer.equals("")) {
            loadUrl(url);
        } else {
            // A Referer header is added only when one is given; otherwise the WebView chooses its
            // own.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            loadUrl(url, headers);
        }
    }

    public void closePopup() {
        if (popupWebView != null) {
            // The popup is detached from its parent before destroy; the field becomes null, so a
            // second call only resets popupOpen.
            if (popupWebView.getParent() instanceof ViewGroup) ((ViewGroup) popupWebView.getParent()).removeView(popupWebView);
            popupWebView.destroy();
            popupWebView = null;
        }
        popupOpen = false;
    }

    /** Closes the popup web views and deletes the cached files under dir (the app's cache when null). */
    public void closeAllWebviews(File dir) {
        closePopup();
        // The root folder itself is kept and only its contents are deleted; when listFiles gives
        // null because root is not a readable folder, the walk stops.
        File root = dir != null ? dir : getContext().getCacheDir();
        File[] files = root.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Subfolders are emptied first so that their own delete can succeed.
            if (file.isDirectory()) closeAllWebviews(file);
            file.delete();
        }
    }

    public void openSettings() {
        Activity activity = findActivity();
        settingsOpen = true;
        activity.startActivity(new Intent(activity, SettingsActivity.class));
        // Settings slides in from the right while this screen stays put under the fade-still
        // animation.
        activity.overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
    }

    /** Shows the tab menu as the bottom menu while the keyboard is down. */
    public void setupBottomMenu() {
        // Shown only when bottomMenu is set and the keyboard is down; GONE frees the space for the
        // page.
        if (tabMenu != null) tabMenu.setVisibility(bottomMenu && !keyboardShown ? View.VISIBLE : View.GONE);
    }

    /** Badges and the prev/next states; rebuild also recreates the tabs. */
    public void refreshTabMenu(boolean rebuild) {
        if (tabMenu == null) return;
        if (rebuild) tabMenu.rebuildTabs();
        tabMenu.refreshBadges();
    }

    /** The file chooser's answer (request code 2): to the page's file input, or to a pending upload. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, the code launchChooser uses outside MainActivity, is handled; any
        // other code returns at once.
        if (requestCode != 2) return;
        if (filePathCallback != null) {
            // A cancelled chooser answers null, which the WebView reads as no file chosen;
            // clearing the field lets the next input ask again.
            filePathCallback.onReceiveValue(pickedUris(resultCode, data));
            filePathCallback = null;
        } else if (uploadPending) {
            // For uploadFile's chooser, a single Uri, or null, goes to FileChooser, which already
            // holds the upload URL given by setUrl.
            uploadPending = false;
            FileChooser.getInstance(findActivity(), this)
                    .onFileSelected(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    /** The files a chooser answered with, or null when it was cancelled. */
    private static Uri[] pickedUris(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        // A multiple selection arrives as ClipData; for example, three picked images give a
        // three-element array, and getData is not read in that case.
        if (data.getClipData() != null) {
            Uri[] uris = new Uri[data.getClipData().getItemCount()];
            for (int i = 0; i < uris.length; i++) uris[i] = data.getClipData().getItemAt(i).getUri();
            return uris;
        }
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(logTag, "onRequestPermissionsResult:" + requestCode);
    }

    /** The app's mark in the user agent, with the login state and debug info the page reads. */
    public void applyUserAgent(boolean debug, String info) {
        webviewDebug = debug;
        // For example, with info "login" and debug on, the base agent is followed by "
        // from@APP_ECFRONT_ANDROID byapps/1.2 login debug"; an empty info adds nothing between the
        // version and the debug mark.
        getSettings().setUserAgentString(baseUserAgent + " from@APP_ECFRONT_ANDROID byapps/"
                + AppUtil.getAppVersion(getContext()) + (info.equals("") ? "" : " " + info) + (debug ? " debug" : ""));
    }

    public void setUserAgent(boolean loggedIn) {
        // Keeps the current debug flag and only changes the login mark.
        applyUserAgent(webviewDebug, loggedIn ? "login" : "");
    }

    private void launchChooser(Intent intent) {
        Activity activity = findActivity();
        // MainActivity answers through its shared fileChooserLauncher; other activities start the
        // chooser for a result with code 2, which onActivityResult here expects.
        if (activity instanceof MainActivity) MainActivity.fileChooserLauncher.launch(intent);
        else activity.startActivityForResult(intent, 2);
    }

    private void buildInitScript() {
        initScript = PreferenceStore.getString(getContext(), "inject_js_set", "");
    }

    Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrappers until an Activity appears, so this view has to be created from
        // an Activity context for the cast to hold.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * These static accessors take the owner view, so code outside it can reach its private state.
     */
    static String getLogTag(ByappsWebView owner) { return owner.logTag; }

    /** A page finished: the progress and the pull-to-refresh end, the prev/next tabs follow the history. */
    static void invokePageLoaded(ByappsWebView owner) {
        // getUrl can be null, in which case the last known URL is kept.
        owner.currentUrl = owner.getUrl() != null ? owner.getUrl() : owner.currentUrl;
        if (owner.progressBar != null) owner.progressBar.setVisibility(View.GONE);
        if (owner.getParent() instanceof SwipeRefreshLayout) ((SwipeRefreshLayout) owner.getParent()).setRefreshing(false);
        if (owner.tabMenu != null) {
            // The flag passed is the negation of history: true means there is no page to go back,
            // or forward, to.
            owner.tabMenu.updateNavState("prev", !owner.canGoBack());
            owner.tabMenu.updateNavState("next", !owner.canGoForward());
        }
    }

    static String getDebugInfo(ByappsWebView owner) { return owner.debugInfo; }

    static void setDebugInfo(ByappsWebView owner, String info) { owner.debugInfo = info; }

    static boolean isWebviewDebug(ByappsWebView owner) { return owner.webviewDebug; }

    static boolean isSwipeRefreshing(ByappsWebView owner) {
        return owner.getParent() instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) owner.getParent()).isRefreshing();
    }

    static ProgressBar getProgressBar(ByappsWebView owner) { return owner.progressBar; }

    /**
     * Calls setVisibility with no null check, so it needs a progress bar given to initialize.
     */
    static void showProgressBarFor(ByappsWebView owner) { owner.progressBar.setVisibility(View.VISIBLE); }

    static void buildInitScriptFor(ByappsWebView owner) { owner.buildInitScript(); }

    static String getInitScript(ByappsWebView owner) { return owner.initScript; }

    static Activity getActivity(ByappsWebView owner) { return owner.findActivity(); }

    static String getPageType(ByappsWebView owner) { return owner.pageType; }

    static void setScrollRatio(ByappsWebView owner, float ratio) { owner.scrollRatio = ratio; }

    static WebView getWebView(ByappsWebView owner) { return owner; }

    /** Routes the links the page opens; web pages load here. */
    public class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("byapps://")) {
                routeScheme(url);
                return true;
            }
            // Links carrying auth_string= go to the login manager instead of loading, but only
            // when userInfo exists; otherwise they fall through to the checks below.
            if (url.contains("auth_string=") && AppUtil.userInfo != null) {
                AppUtil.userInfo.handleAuthRedirect(url);
                return true;
            }
            // Any other scheme, such as tel:, is handed to an outside app; returning true stops
            // the WebView from trying to load it.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                openExternal(url);
                return true;
            }
            // Returning false lets the WebView load http and https pages itself.
            currentUrl = url;
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100; the bar hides at 100, and invokePageLoaded also
                // hides it when the page finishes.
                if (newProgress >= 100) progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Only one popup exists at a time: an open one is destroyed before the new one is
            // made.
            closePopup();
            popupWebView = new WebView(getContext());
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.setWebViewClient(new CookieFlushingClient(ByappsWebView.this));
            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    closePopup();
                }
            });
            ((ViewGroup) getParent()).addView(popupWebView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set before the transport is answered, so popupOpen is already true when the popup
            // page starts.
            popupOpen = true;
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
            // The new WebView goes back through the transport message, and the window's page loads
            // into it; returning true reports that the window was created.
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            closePopup();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // An earlier unanswered file request is cancelled with null first, so its page is not
            // left waiting.
            if (filePathCallback != null) filePathCallback.onReceiveValue(null);
            filePathCallback = callback;
            // createIntent builds the chooser intent from the input's accept types and its
            // multiple-selection flag.
            launchChooser(params.createIntent());
            return true;
        }
    }

    /** What the page may ask of the app, as window.byappsApp.*; each call is posted to the UI thread. */
    class Bridge {
        @JavascriptInterface
        public void openImageViewer(final String imgurl) {
            // JavaScript interface methods run on a WebView background thread, so work that
            // touches activities or views is posted to the UI thread.
            post(() -> {
                Activity activity = findActivity();
                activity.startActivity(new Intent(activity, TouchImageViewActivity.class).putExtra("imgurl", imgurl));
            });
        }

        @JavascriptInterface
        public void openLogin(final boolean fromSettings, final boolean fromPopview) {
            post(() -> {
                Activity activity = findActivity();
                activity.startActivity(new Intent(activity, LoginActivity.class)
                        .putExtra("fromSettings", fromSettings).putExtra("fromPopview", fromPopview));
            });
        }

        @JavascriptInterface
        public void openPopBanner(final String idx, final String openUrl, final String imgUrl, final String apiUrl) {
            post(() -> {
                Activity activity = findActivity();
                activity.startActivity(new Intent(activity, PopBannerActivity.class).putExtra("openidx", idx)
                        .putExtra("openurl", openUrl).putExtra("imgurl", imgUrl).putExtra("apiurl", apiUrl));
            });
        }

        @JavascriptInterface
        public void openLive(final String url) {
            post(() -> {
                Activity activity = findActivity();
                // ShoppingLive gets the URL, isApi set to false, the settings flag and the
                // animation type.
                activity.startActivity(new Intent(activity, ShoppingLive.class).putExtra("url", url)
                        .putExtra("isApi", false).putExtra("fromSettings", settingsOpen).putExtra("ani", animationType));
            });
        }

        /** Picks a file and posts it to uploadUrl; the answer goes to byapps_fileChooser_callback. */
        @JavascriptInterface
        public void uploadFile(final String uploadUrl) {
            post(() -> {
                // setUrl runs before the chooser launches, so the upload target is in place when
                // onActivityResult passes the file on.
                FileChooser.getInstance(findActivity(), ByappsWebView.this).setUrl(uploadUrl);
                // Set before launch; onActivityResult reads it only when no page file input is
                // waiting.
                uploadPending = true;
                launchChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            post(() -> {
                // Only WebviewActivity has a top-bar title to set; on other screens the call is
                // dropped.
                if (findActivity() instanceof WebviewActivity) ((WebviewActivity) findActivity()).setTopBarTitle(title);
            });
        }

        @JavascriptInterface
        public void updateSoundIcon(final boolean soundOn) {
            post(() -> {
                // The call is dropped when ShoppingLive2.activeContext is null.
                if (ShoppingLive2.activeContext != null) ((ShoppingLive2) ShoppingLive2.activeContext).updateSoundIcon(soundOn);
            });
        }

        /** A product the user looked at: {"code","title","weight","thum","link"}. */
        @JavascriptInterface
        public void retargetAdd(String itemJson) {
            // Not posted, so it runs on the bridge thread, and retargetPush must already exist.
            AppUtil.retargetPush.addItem(itemJson);
        }

        @JavascriptInterface
        public void retargetRemove(String code) {
            AppUtil.retargetPush.removeItem(code);
        }

        @JavascriptInterface
        public void loginResult(final String result) {
            post(() -> AppUtil.userInfo.handleLoginResult(result));
        }

        @JavascriptInterface
        public void loginState(final String state) {
            post(() -> AppUtil.userInfo.handleLoginState(state));
        }

        @JavascriptInterface
        public void logoutResult() {
            post(() -> AppUtil.userInfo.clearLoginState());
        }

        /** A URL (or "reload") that this screen loads when the user comes back to it. */
        @JavascriptInterface
        public void setPendingUrl(String url) {
            // The main fragment writes MainActivity.pendingAction and other pages write
            // WebviewActivity.pendingUrl; both are static, so the last call from any view wins.
            if (pageType.equals("fragmentmain")) MainActivity.pendingAction = url;
            else WebviewActivity.pendingUrl = url;
        }

        @JavascriptInterface
        public void handleLink(final String link, final boolean isBottom) {
            // fragmentMain is set only through setFragmentMain, so on pages without one these
            // fragment calls do nothing.
            post(() -> { if (fragmentMain != null) fragmentMain.handleLink(link, isBottom); });
        }

        @JavascriptInterface
        public void checkBannerPoint(final String rid) {
            post(() -> { if (fragmentMain != null) fragmentMain.checkBannerPoint(rid); });
        }

        @JavascriptInterface
        public void setRequestId(String id) {
            // Not posted, so setRequestId runs on the bridge thread.
            if (fragmentMain != null) fragmentMain.setRequestId(id);
        }

        @JavascriptInterface
        public void recordPopClick(final String code, final String url) {
            post(() -> { if (fragmentMain != null) fragmentMain.recordPopClick(code, url); });
        }

        @JavascriptInterface
        public void setBottomMenuShown(final boolean shown) {
            post(() -> { if (fragmentMain != null) fragmentMain.setBottomMenuShown(shown); });
        }
    }
}
