/*
 * Hosts a web page in a portrait-or-rotating activity with native back, close, picture-in-picture
 * and sound buttons, all configured from the launching intent. onCreate applies the stored
 * language and status-bar color, then setupFromIntent wires the buttons, copies cookies and loads
 * the URL, adding an Authorization header when the isApi extra is true. Native buttons reach the
 * page only by running JavaScript through runScript on the UI thread. Picture-in-picture state is
 * kept in preferences under "pipstatus" by onPictureInPictureModeChanged, and onStop and
 * onUserLeaveHint read that flag to finish the activity while it is "Y".
 */
package com.app.nizi;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.DrawableIds;
import app.ui.ServerConfig;
import app.ui.LayoutIds;
import app.ui.PipParamsFactory;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Lint's API-level check is silenced for the whole class; enterPip guards its own
 * picture-in-picture calls with an explicit SDK check.
 */
@SuppressLint("NewApi")
public class ShoppingLive2 extends AppCompatActivity {

    /**
     * Set in setupFromIntent and set to null in onDestroy; runScript and onResume check for null,
     * the other handlers use it directly.
     */
    private ByappsWebView webView;
    /**
     * Hidden while the activity is in picture-in-picture and shown again when it leaves, by
     * updatePipLayout.
     */
    private RelativeLayout pipContainer;
    private ImageButton backButton;
    private ImageView closeIcon;
    private ImageView pipButton;
    private ImageView soundIcon;

    private String logTag = "*>ShoppingLive2";
    /**
     * Taken from the "ani" extra, or "side" when absent, and handed to the web view as its
     * animation type.
     */
    private String animType;
    /**
     * Starts false and is only read by onBackPressed; while true, back on the root page does
     * nothing.
     */
    private boolean closeOnBack = false;
    /**
     * One builder is reused for every enterPip call; each call overwrites its aspect ratio before
     * building.
     */
    private PictureInPictureParams.Builder pipParamsBuilder = PipParamsFactory.createBuilder();
    /**
     * Static, and overwritten by each new instance in onCreate; used as the preference context in
     * setupFromIntent, updatePipLayout, onStop and onPictureInPictureModeChanged.
     */
    public static Context activeContext;
    /**
     * True when the loaded URL contains "/replays/"; recomputed on every setupFromIntent.
     */
    public boolean isReplay = false;
    int displayMode = 0;

    public void closeActivity(){
        finish();
    }

    /**
     * Used by the close icon; same effect as closeActivity.
     */
    public void closeByImage(){
        finish();
    }

    /**
     * Posts to the UI thread because evaluateJavascript must run there; callers may be on any
     * thread. The result is discarded, and the script is dropped once onDestroy has cleared
     * webView.
     */
    public void runScript(final String script){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webView != null){
                    webView.evaluateJavascript(script,null);
                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");

        // The stored value must hold language and country joined by an underscore, e.g. "en_US"
        // splits into "en" and "US"; an empty value keeps the system locale.
        String tmpLang = PreferenceStore.getString(this, "set_lang", "");
        if (!tmpLang.equals("")) {
            String[] langArr = tmpLang.split("_");
            Locale locale = new Locale(langArr[0], langArr[1]);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.setLocale(locale);
            // Done before setContentView so the layout is inflated with strings for the chosen
            // locale.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        String status_set = PreferenceStore.getString(this, "status_set", "");

        // The preference is a "|"-separated list whose first entry is the status-bar color;
        // Pattern.quote is needed because a bare "|" is regex alternation. An empty preference
        // falls back to "#000000", e.g. "#FFFFFF|..." yields "#FFFFFF".
        String[] colorArray = (status_set.equals("") ? "#000000" : status_set).split(Pattern.quote("|"));

        // Portrait is forced unless the server config enables rotation.
        if (!ServerConfig.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Required for setStatusBarColor on the next line to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor(colorArray[0]));

        boolean isDarkColor = AppUtil.isDarkColor(colorArray[0]);
        if (!isDarkColor) {
            //ステータスバーアイコンを暗くする
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Lets the keyboard shrink the window so page inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(LayoutIds.shoppingLive2);

        // Must be assigned before setupFromIntent, which reads preferences through it.
        activeContext = this;
        CookieSyncManager.createInstance(this);
        // The web view only stores cookies from responses while this is on.
        CookieManager.getInstance().setAcceptCookie(true);

        setupFromIntent();
    }

    /**
     * Extras default to isApi false, isTopbar true, isBottom false and fromSettings false; "url"
     * must be present, since it is used without a null check.
     */
    private void setupFromIntent(){

        final String title;
        Intent intentGets = getIntent();
        Boolean isApi = intentGets.getBooleanExtra("isApi", false);
        Boolean isTopbar = intentGets.getBooleanExtra("isTopbar", true);
        Boolean isBottom = intentGets.getBooleanExtra("isBottom", false);
        Boolean settingsOpen = intentGets.getBooleanExtra("fromSettings", false);

        if (isTopbar && intentGets.hasExtra("title")) {
            title = intentGets.getStringExtra("title");
        }
        String url = intentGets.getStringExtra("url");
        if(intentGets.hasExtra("ani")){
            animType = intentGets.getStringExtra("ani");
        }else{
            animType = "side";
        }
        //이동하려는 도메인
        String domain = AppUtil.getCookieDomain(url);

        String cookie = "";
        // Only API pages get the saved "cookie" preference; otherwise no cookie is injected,
        // though existing cookies remain.
        if(isApi){
            cookie = AppUtil.getCookiePref(getApplicationContext(), "cookie");
        }else{
            cookie = "";
        }
        if(url.contains("/replays/")){
            isReplay = true;
        }else{
            isReplay = false;
        }

        // PIP
        pipContainer = findViewById(ViewIds.pipContainer);
        // 백버튼
        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        closeIcon = findViewById(ViewIds.closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeByImage();
            }
        });
        pipButton = findViewById(ViewIds.pipButton);
        pipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterPip();
            }
        });
        soundIcon = findViewById(ViewIds.soundIcon);
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the page's soundact and soundstate functions; the native icon image
                // changes only through updateSoundIcon.
                runScript("soundact();soundstate();");
            }
        });
        if(!cookie.equals("")){
            CookieManager.getInstance().setCookie(domain,cookie);
        }

        // Persists the cookie before the load below so the first request can carry it.
        CookieManager.getInstance().flush();

        String encType = "";

        // API pages are always UTF-8; other pages use the "txtencode" preference, defaulting to
        // "utf-8".
        if (isApi) {
            encType = "utf-8";
        } else {
            // 아래 코드로 사용안하는 것은 null로 표기
            encType = PreferenceStore.getString(activeContext, "txtencode", "utf-8");
        }

        webView = findViewById(ViewIds.webView);
        // Initialized before the fields below are assigned and before any loadUrl call.
        webView.initialize("ShoppingLive", encType, null, 20, true, null, false, null, null);
        webView.settingsOpen = settingsOpen;
        webView.animationType = animType;
        webView.homeUrl = url;
        // The header value is "aid=" + ID + "=" + shop number, e.g. ID "abc" and number "12" give
        // "aid=abc=12". Extra headers apply to this load only, not to later navigations.
        if (isApi) {
            String memberId = AppUtil.userInfo.getInfo("ID");
            String memberKey = AppUtil.userInfo.getShopNumber();

            Map<String,String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", "aid=" + memberId + "=" + memberKey);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }

        // For channel-list URLs, the ShoppingLive instance held in ShoppingLive.appContext is
        // asked to fetch live channels; that field must hold a ShoppingLive or the cast fails.
        if(url.contains("byapps/channels")){
            ((ShoppingLive) ShoppingLive.appContext).requestLiveChannels();
        }

    }

    /**
     * Syncs the layout and the page with the stored "pipstatus": the container is hidden while it
     * is "Y", and the page receives pipact('Y') or pipact('N').
     */
    private void updatePipLayout(){
        String pipstatus = PreferenceStore.getString(activeContext, "pipstatus", "N");
        boolean pipcheck =  "Y".equals(pipstatus);
        pipContainer.setVisibility(pipcheck ? View.GONE : View.VISIBLE);
        final boolean ispip = pipcheck;

        Handler handler = new Handler();
        // Posted with a 1 ms delay so the script runs after the current message, not inside the
        // mode-change callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runScript("pipact('"+(ispip ? 'Y':'N')+"');");
            }
        }, 1);


    }

    /**
     * Only on API 26 and later; below that, the button does nothing. The aspect ratio comes from
     * the web view's current pixel size, so it must already be laid out.
     */
    private void enterPip(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int height = webView.getHeight();
            int width = webView.getWidth();

            int reducedWidth = 0;
            int reducedHeight = 0;

            try {
                double ratio = 0;
                if(rotation!=0){
                    ratio = (double) height / width;
                    // Very wide shapes are narrowed: for width 1000 and height 400 the ratio is
                    // 0.4, so reducedWidth = floor(1000 * 0.6) = 600 and the aspect becomes 400:600.
                    if(ratio<0.42){
                        reducedWidth = (int) Math.floor(width*(1.00 - ratio));
                    }
                    Rational ratioren = new Rational(height,reducedWidth != 0 ? reducedWidth : width);
                    pipParamsBuilder.setAspectRatio(ratioren);
                    boolean rst = enterPictureInPictureMode(pipParamsBuilder.build());
                }else{
                    // Portrait branch: width 400 and height 1000 give ratio 0.4, below 0.42, so
                    // reducedHeight = floor(1000 * 0.6) = 600 and the aspect becomes 400:600;
                    // ratios of 0.42 or more keep width:height.
                    ratio = (double) width / height;
                    if(ratio<0.42){
                        reducedHeight = (int) Math.floor(height*(1.00 - ratio));
                    }
                    Rational ratioren = new Rational(width , reducedHeight !=0 ? reducedHeight : height);
                    pipParamsBuilder.setAspectRatio(ratioren);
                    boolean rst = enterPictureInPictureMode(pipParamsBuilder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touches a view, so it must be called on the UI thread; false shows the sound-off icon, true
     * the sound-on icon.
     */
    public void updateSoundIcon(boolean soundState){
        Log.d(logTag,"soundState:" + soundState);
        int drawableId = !soundState ? DrawableIds.soundOffIcon : DrawableIds.soundOnIcon;
        soundIcon.setImageResource(drawableId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the web view can complete whatever activity it started.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back steps through, in order: popup history, closing the popup, main history, and finally
     * finishing the activity unless closeOnBack is set.
     */
    @Override
    public void onBackPressed() {
        if(webView.popupOpen && webView.popupWebView.canGoBack()){
            webView.popupWebView.goBack();
        }else if(webView.popupOpen){
            runScript("self.close()");
        }else if(webView.canGoBack()){
            // Cleared before navigating back in the main page's history.
            webView.popupShowing = false;
            webView.goBack();
        }else{
            if(!closeOnBack){
                closeActivity();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");

        // Loading stops and both clients are detached before destroy so no callbacks reach this
        // finished activity; nulling the field makes runScript and onResume skip.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();

        webView = null;
    }

    @Override
    protected void onPause() {
        Log.d(logTag, "onPause2");
        super.onPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Log.d(logTag, "onPictureInPictureModeChanged:"+isInPictureInPictureMode);
        // Stored rather than kept in a field so onStop, onUserLeaveHint and updatePipLayout all
        // read the same value.
        PreferenceStore.putString(activeContext, "pipstatus", isInPictureInPictureMode ? "Y" : "N");
        updatePipLayout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "onResume");
        super.onResume();
        if(webView == null){
            return;
        }

        // resumeTimers resumes JavaScript timers for every WebView in the process, not just this
        // one.
        webView.resumeTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping while the stored status is "Y" finishes the activity instead of leaving it in
        // the background.
        String pipstatus = PreferenceStore.getString(activeContext, "pipstatus", "N");
        boolean pipcheck =  "Y".equals(pipstatus);
        Log.d("actonStop>>","start");
        if(pipcheck){
            Log.d("actonStop>>","isclose");
            closeActivity();
        }
    }

    @Override
    public void onUserLeaveHint() {
        Log.d(logTag, "onUserLeaveHint2");
        // Leaving the activity, for example with the Home button, while the stored status is "Y"
        // finishes it.
        String ispip = PreferenceStore.getString(getBaseContext(), "pipstatus", "N");
        if("Y".equals(ispip)){
            Log.d(logTag, "onUserLeaveHint YYYY");
            closeActivity();
        }

    }

}
