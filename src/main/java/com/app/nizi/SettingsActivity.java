/*
 * Builds the settings screen from stored preferences and the shared user and push state in
 * AppUtil, then reacts to taps on its rows. onCreate sets the locale, the status bar and the title
 * bar colors, shows or hides the reward panel, and fills a SettingsAdapter with one string map per
 * row. The "type" key of each map decides how the row is drawn and what the click listener does
 * with it. onResume re-reads the badge counts, the login state and the push agreement, and
 * rewrites the affected rows in place. Turning push on may detour through the system notification
 * settings, so the row's position is parked in preferences until the result callback can update
 * it.
 */
package com.app.nizi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.ColorIds;
import app.ui.CustomDialog;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.MessageHelper;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.SettingsAdapter;
import app.ui.StringIds;
import app.ui.ViewIds;
import app.ui.RequestManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen. Row data lives only in menuAdapter as maps whose keys ("type", "list", "new",
 * "on", "call", "link", "icon", "subtxt") are written here and read back by the click listener and
 * the refresh methods.
 */
@SuppressLint("NewApi")
public class SettingsActivity extends AppCompatActivity {
    private String logTag = "*>SettingsActivity";
    /**
     * Static handle to the running instance, assigned in onCreate before any preference read or
     * adapter construction that uses it. Code outside this class can reach the instance through it
     * as well.
     */
    public static Context appContext;

    private ListView listView;
    /**
     * appVersion is the installed version and latestVersion the one stored under "updatever".
     * dialogContent comes from the launching intent and is only forwarded to WebviewActivity.
     */
    private String appVersion, latestVersion, dialogContent;
    private SettingsAdapter menuAdapter;
    /**
     * Counts taps on the version row while no update is offered; checkUpdate registers the device
     * as a tester once this reaches 7.
     */
    private int tapCount = 0;
    /**
     * Badge counts mirror the "badge_*" preferences; they are read in onCreate and again in
     * refreshBadges, and any positive value sets a row's "new" flag to "1".
     */
    private int newsBadge = 0;
    private int couponBadge = 0;
    private int pushBadge = 0;
    private int pushAppBadge = 0;
    private int pushState;

    private TextView userIdView;
    private LinearLayout rewardLayout;

    private boolean menuOpen = false;
    /**
     * The dialogs are kept in fields so their own button listeners can dismiss them.
     */
    private CustomDialog alertDialog,updateDialog;
    /**
     * When non-empty, onResume hands this URL to the main activity through openByappsUrl.
     */
    public String pendingUrl = "";
    int themeMode = Configuration.UI_MODE_NIGHT_UNDEFINED;
    /**
     * Created in registerPushLauncher; setPush passes it along when notifications are disabled, so
     * the user can be sent to the system settings and the switch updated on return.
     */
    public  ActivityResultLauncher pushLauncher;

    /**
     * Preference key holding the adapter position of the push row that setPush was last asked to
     * change; the launcher callback reads it and then removes it.
     */
    private String pushPositionKey = "pushPositionNo";
    /**
     * Builds the whole screen in a fixed order: locale, then window features and colors, then the
     * layout, then the list rows, and finally the result launcher. Rows are appended in display
     * order, so the sequence of addItem calls below is the on-screen order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i;

        Intent intent = getIntent();
        // Kept only to forward to WebviewActivity from openWebView; it is null when the launching
        // intent carries no such extra.
        dialogContent = intent.getStringExtra("dialogContent");


        // "set_lang" must have the form language_COUNTRY; for example "ko_KR" becomes new
        // Locale("ko", "KR"). The default locale and the resources are switched before any string
        // is loaded, so every getString below uses it.
        String setLang = PreferenceStore.getString(getApplicationContext(), "set_lang", "");
        if(!setLang.equals("")) {
            String[] langParts = setLang.split("_");
            Locale locale = new Locale(langParts[0], langParts[1]);
            Locale.setDefault(locale);

            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }

        // "status_set" is a "|"-separated list whose first field is the status bar color, with
        // black as the default. Pattern.quote is needed because split takes a regex and a bare "|"
        // would match the empty string.
        String statusSet = PreferenceStore.getString(getApplicationContext(),"status_set","");
        if(statusSet.equals("")) statusSet = "#000000";
        String[] statusColors = statusSet.split(Pattern.quote("|"));

        if(!ServerConfig.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Window features must be requested before setContentView; Android throws once content has
        // been added, so this call cannot move below the layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor(statusColors[0]));
        // A light status bar background gets the light-status-bar flag, so the system draws dark
        // icons and they stay visible.
        if(!AppUtil.isDarkColor(statusColors[0])) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //status bar or the time bar at the top
        }

            setContentView(LayoutIds.activitySettings);

            // The custom title layout can only be installed after setContentView, and only because
            // FEATURE_CUSTOM_TITLE was requested above.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.settingsTitleBar);

            appContext = this;

            RelativeLayout titleLayout = (RelativeLayout) findViewById(ViewIds.titleBar);
            TextView txtTitle = (TextView) findViewById(ViewIds.titleText);
            txtTitle.setText(getString(StringIds.settingsTitle));
            listView = (ListView) findViewById(ViewIds.settingsList);
            menuAdapter = new SettingsAdapter(appContext);
            userIdView = (TextView) findViewById(ViewIds.userId);

            // Support-center number from "cscall"; it only produces a row when "settings_menu" is
            // empty, because that branch clears it.
            String call = PreferenceStore.getString(appContext, "cscall", "");
            latestVersion = PreferenceStore.getString(appContext, "updatever", "1.0");
            String settingsMenu = PreferenceStore.getString(appContext, "settings_menu", "");
            String settingsLinks = PreferenceStore.getString(appContext, "settings_links", "");
            // Together with rewardPoints, this decides whether the reward panel is shown at all.
            Boolean rewardUsable = AppUtil.userInfo.hasLoginPoint();
            int rewardPoints = AppUtil.userInfo.getAppPointIfLoggedIn();
            newsBadge = PreferenceStore.getInt(appContext, "badge_news", 0);
            couponBadge = PreferenceStore.getInt(appContext, "badge_coupon", 0);
            pushBadge = PreferenceStore.getInt(appContext, "badge_push", 0);
            pushAppBadge = PreferenceStore.getInt(appContext, "badge_push_app", 0);

            // "navi_set" overrides the title bar color. Otherwise the first field of "tabstyle"
            // (color|active-color) is used, and an unset tabstyle falls back to
            // "default|default_4".
            String naviColor = PreferenceStore.getString(appContext, "navi_set", "");    //상단네비바 색상
            String tabStyle = PreferenceStore.getString(appContext, "tabstyle", ""); // 하단네비바 색상
            if(tabStyle.equals("")) {
                tabStyle = "default|default_4";  // default
            }

        pushState = AppUtil.pushManager.getMessageAgree();
            final ImageButton btnClose = (ImageButton) findViewById(ViewIds.closeButton);
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    closeWithTransition();
                }
            });

            // With navi_set empty and tabstyle "#112233|#445566", color becomes "#112233"; with
            // both unset it becomes "default".
            String color = "";
            HashMap<String, String> template;
            if (naviColor.equals(""))
                color = tabStyle.split(Pattern.quote("|"))[0];
            else
                color = naviColor;

            // A light title background gets dark title text and the dark variant of the close
            // button.
            Boolean isDark = AppUtil.isDarkColor(color);
            if (!isDark) {
                txtTitle.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.darkText));
                btnClose.setBackgroundResource(DrawableIds.closeButtonDark);
            }

            // "default" is treated as white from here on, so the check just below can pick the
            // drawable background.
            if (color.equals("default")) color = "#ffffff";
            // Prefixing the hex digits with alpha 1A turns a six-digit color into a translucent
            // ARGB highlight: "#336699" becomes "#1A336699", about 10% opacity.
            menuAdapter.setHighlightColor(color.replace("#", "#1A"));
            // White uses a drawable background instead of a flat color, matching how the reward
            // panel handles white below.
            if (color.equals("#ffffff"))
                titleLayout.setBackgroundResource(DrawableIds.titleBackground);
            else
                titleLayout.setBackgroundColor(Color.parseColor(color));

            appVersion = AppUtil.getAppVersion(appContext);

            rewardLayout = (LinearLayout) findViewById(ViewIds.rewardLayout);

            // The panel appears if the login-point feature is on or the user already has points;
            // otherwise it is removed from the layout with GONE.
            if (rewardUsable || rewardPoints > 0) {
                String[] tabStyleFields = tabStyle.split(Pattern.quote("|"));
                // A first tabstyle field that is not a hex color, such as "default", is replaced
                // by white. This keeps Color.parseColor below from receiving it.
                if (!AppUtil.isHexColor(tabStyleFields[0])) tabStyleFields[0] = "#ffffff";
                String activeColor = "";
                if (tabStyleFields.length < 2) {
                    String bstyleInfo = PreferenceStore.getString(appContext, "tabstyle", "");    //미설정시 리턴값은 ""
                    if (bstyleInfo.equals("")) bstyleInfo = "default|default_4";  // default
                    String[] barinfo = bstyleInfo.split(Pattern.quote("|"));
                    if (barinfo.length > 1) activeColor = barinfo[1];

                } else {
                    activeColor = tabStyleFields[1];
                }

                // As with the title bar, a light panel background switches every reward text view,
                // the icon and the user id to their dark variants.
                Boolean isRewardDark = AppUtil.isDarkColor(tabStyleFields[0]);

                if (tabStyleFields[0].equals("#ffffff")) {
                    rewardLayout.setBackgroundResource(DrawableIds.rewardBackground);
                } else {
                    rewardLayout.setBackgroundColor(Color.parseColor(tabStyleFields[0]));
                }

                if (!isRewardDark) {
                    TextView rewardLabel = (TextView) findViewById(ViewIds.rewardLabel);
                    TextView rewardPointsText = (TextView) findViewById(ViewIds.rewardPoints);
                    TextView rewardText = (TextView) findViewById(ViewIds.rewardText);
                    ImageView rewardIcon = (ImageView) findViewById(ViewIds.rewardIcon);

                    rewardLabel.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.darkText));
                    rewardPointsText.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.darkText));
                    rewardText.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.darkText));
                    rewardIcon.setImageResource(DrawableIds.rewardIconDark);
                    userIdView.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.darkText));
                }

                // Fills the label, the point total and the user id; onResume calls it again
                // through refreshBadges, so the panel follows login changes.
                updateUserInfo();

                rewardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRewardList();
                    }
                });
            } else {
                rewardLayout.setVisibility(View.GONE);
            }

            // Localized default titles for the fallback rows. The settings_menu branch clears
            // them, so that branch never also produces these rows.
            String newsTitle = getString(StringIds.news);  //소식
            String coupon = getString(StringIds.coupon);  //쿠폰
            String pms = getString(StringIds.pushMessages); //pms
            String pma = getString(StringIds.pushAppTalk); //pma

            template = new HashMap<String, String>();
            if (!settingsMenu.equals("")) {
                // "settings_menu" holds entries separated by "{|}", each made of fields separated
                // by "{}": type, title or target, and an optional label. Pattern.quote keeps the
                // braces and pipe from being read as regex syntax.
                String[] menuEntries = settingsMenu.split(Pattern.quote("{|}"));
                int hasNews = 0, hasCoupon = 0, hasPms = 0, hasPma = 0;
                // The literal "null" builds no rows, but the badge resets and the clearing below
                // still run.
                if (!settingsMenu.equals("null")) {
                    template = new HashMap<String, String>();
                    template.put("type", "section");
                    template.put("list", "");
                    menuAdapter.addItem(template);
                    for (i = 0; i < menuEntries.length; i++) {
                        if (menuEntries[i].equals("")) continue;

                        // The limit of -1 keeps trailing empty fields, so "cscenter{}1588{}"
                        // yields three fields with fields[2] empty, and the default label is kept.
                        String[] fields = menuEntries[i].split(Pattern.quote("{}"), -1);
                        // For cscenter the second field is either a URL or scheme target (left as
                        // is) or a phone number. A phone number is appended in bold to the label
                        // as HTML, and the raw value goes in "call" for the click handler.
                        if (fields[0].equals("cscenter")) {
                            template = new HashMap<String, String>();
                            template.put("type", "cscenter");
                            String csname = getString(StringIds.csCenter);
                            if (fields.length > 2) {
                                if (!fields[2].equals("")) csname = fields[2];
                            }
                            if (fields[1].startsWith("http") || fields[1].startsWith("byapps")) {

                            } else {
                                csname += " &nbsp; &nbsp; &nbsp; <b>" + fields[1] + "</b>";
                            }
                            template.put("list", csname);
                            template.put("call", fields[1]);
                        } else if (fields[0].equals("")) {
                            continue;
                        } else {
                            // Only news, pms, pma and coupon have a badge; any other type is added
                            // with "new" set to "0" and keeps its type string for the click
                            // listener.
                            int badge = 0;

                            if (fields[0].equals("news")) {
                                badge = newsBadge;
                                hasNews = 1;
                            } else if (fields[0].equals("pms")) {
                                badge = pushBadge;
                                hasPms = 1;
                            } else if (fields[0].equals("pma")) {
                                badge = pushAppBadge;
                                hasPma = 1;
                            } else if (fields[0].equals("coupon")) {
                                badge = couponBadge;
                                hasCoupon = 1;
                            }
                            template = new HashMap<String, String>();
                            template.put("type", fields[0]);
                            template.put("list", fields[1]);
                            template.put("new", badge > 0 ? "1" : "0");
                        }
                        menuAdapter.addItem(template);
                    }
                }
                // A badge whose row type is absent from the menu is reset in preferences, so a
                // count is not kept for a row that is not shown.
                if (hasNews == 0) PreferenceStore.putInt(appContext, "badge_news", 0);
                if (hasPms == 0) PreferenceStore.putInt(appContext, "badge_push", 0);
                if (hasPma == 0) PreferenceStore.putInt(appContext, "badge_push_app", 0);
                if (hasCoupon == 0) PreferenceStore.putInt(appContext, "badge_coupon", 0);
                // Clearing these makes every fallback block below skip its row; only the link,
                // account, push, language, version and debug parts still apply.
                call = "";
                newsTitle = "";
                pms = "";
                pma = "";
                coupon = "";
            } else if (!settingsLinks.equals("")) {
                String[] linkEntries = settingsLinks.split(Pattern.quote("{|}"));
                for (i = 0; i < linkEntries.length; i++) {
                    if (linkEntries[i].equals("")) continue;

                    String[] linkFields = linkEntries[i].split(Pattern.quote("{}"));
                    if (i == 0) {
                        if (!linkFields[0].equals("default")) newsTitle = linkFields[0];
                    } else if (i == 1) {
                        if (linkFields[0].equals("N")) coupon = "";
                        else if (!linkFields[0].equals("Y")) coupon = linkFields[0];
                    } else {
                        if (!linkFields[0].equals("") && !linkFields[1].equals("")) break;
                    }
                }
            } else coupon = "";


            // The separator is added only when news, coupon or a phone number will follow; the pms
            // and pma rows do not influence it.
            if (!newsTitle.equals("") || !coupon.equals("") || !call.equals("")) {
                template = new HashMap<String, String>();
                template.put("type", "section");
                template.put("list", "");
                menuAdapter.addItem(template);
            }

            if (!newsTitle.equals("")) {
                template = new HashMap<String, String>();
                template.put("type", "news");
                template.put("list", newsTitle);
                template.put("new", newsBadge > 0 ? "1" : "0");
                menuAdapter.addItem(template);
            }

            if (!pms.equals("")) {
                template = new HashMap<String, String>();
                template.put("type", "pms");
                template.put("list", pms);
                template.put("new", pushBadge > 0 ? "1" : "0");
                menuAdapter.addItem(template);
            }

            if (!pma.equals("")) {
                template = new HashMap<String, String>();
                template.put("type", "pma");
                template.put("list", pma);
                template.put("new", pushAppBadge > 0 ? "1" : "0");
                menuAdapter.addItem(template);
            }

            if (!coupon.equals("")) {
                template = new HashMap<String, String>();
                template.put("type", "coupon");
                template.put("list", coupon);
                template.put("new", couponBadge > 0 ? "1" : "0");
                menuAdapter.addItem(template);
            }

            // Unlike the menu branch, this row always shows the number next to the label, even if
            // the value looks like a URL.
            if (!call.equals("")) {
                template = new HashMap<String, String>();
                template.put("type", "cscenter");
                template.put("list", getString(StringIds.csCenter) + " &nbsp; &nbsp; &nbsp; <b>" + call + "</b>");
                template.put("call", call);
                menuAdapter.addItem(template);
            }

            // Account and push group; a section row carries only an empty title and acts as a
            // divider.
            template = new HashMap<String, String>();
            template.put("type", "section");
            template.put("list", "");
            menuAdapter.addItem(template);

            // The login/logout row exists only with auto-login enabled; its type matches the
            // current state, and updateBadgeItems flips it on resume.
            if(AppUtil.userInfo.isAutoLoginSetting()) {
                template = new HashMap<String, String>();
                template.put("type", AppUtil.userInfo.isLoggedIn() ? "logout":"login");
                template.put("list", getString(AppUtil.userInfo.isLoggedIn() ? StringIds.logout:StringIds.login));
                Log.d(logTag, template.toString());
                menuAdapter.addItem(template);
            }

            // Push switch row; "on" is "1" only when getMessageAgree() returns exactly 1, and
            // setPush and the launcher callback later rewrite it by position.
            template = new HashMap<String, String>();
            template.put("type", "push");
            template.put("list", getString(StringIds.push));
        template.put("on", AppUtil.pushManager.getMessageAgree() == 1 ? "1":"0");
            menuAdapter.addItem(template);

            // Link rows come from settings_links entries at index 2 and beyond, and are built
            // whichever branch produced the rows above.
            if (!settingsLinks.equals("")) {
                String[] linkEntries = settingsLinks.split(Pattern.quote("{|}"));
                if (linkEntries.length > 2) {
                    template = new HashMap<String, String>();
                    template.put("type", "section");
                    template.put("list", "");
                    menuAdapter.addItem(template);

                    // linkNo picks the generic icon for unknown links, cycling link1 to link4;
                    // known sites get their own icon and do not move the cycle.
                    int linkNo = 1;
                    for (i = 2; i < linkEntries.length; i++) {
                        if (linkEntries[i].equals("")) continue;

                        String[] linkFields = linkEntries[i].split(Pattern.quote("{}"), -1);
                        // Entries missing either a title or a URL are skipped without using up an
                        // icon number.
                        if (linkFields[0].equals("") || linkFields[1].equals("")) continue;
                        String bimg = "link" + linkNo;
                        // Known URL substrings select a dedicated icon, and the checks run top to
                        // bottom, so any URL containing "blog" gets the blog icon before the later
                        // checks are tried.
                        if (linkFields[1].contains("facebook.com")) bimg = "facebook";
                        else if (linkFields[1].contains("twitter.com")) bimg = "twitter";
                        else if (linkFields[1].contains("kakao.com")) bimg = "kakaostory";
                        else if (linkFields[1].contains("instagram.com")) bimg = "instagram";
                        else if (linkFields[1].contains("blog")) bimg = "blog";
                        else if (linkFields[1].contains("tistory.com")) bimg = "blog";
                        else if (linkFields[1].contains("myshop/order/list")) bimg = "delivery";
                        else if (linkFields[1].contains("m/order_list")) bimg = "delivery";
                        else if (linkFields[1].contains("myp/orderlist")) bimg = "delivery";
                        else {
                            linkNo++;
                        }

                        // Five unknown links in a row get link1, link2, link3, link4 and then
                        // link1 again: after the fourth, linkNo reaches 5 and is reset here.
                        if (linkNo > 4) linkNo = 1;
                        template = new HashMap<String, String>();
                        template.put("type", "link");
                        template.put("icon", bimg);
                        template.put("list", linkFields[0]);
                        template.put("link", linkFields[1]);
                        menuAdapter.addItem(template);
                    }
                }
            }

            template = new HashMap<String, String>();
            template.put("type", "section");
            template.put("list", "");
            menuAdapter.addItem(template);

            // The language row appears only when "app_lang" is set. The short code from
            // getLangShort is mapped to a display name, and a code missing from the map leaves
            // "subtxt" null.
            if (!PreferenceStore.getString(appContext, "app_lang","").equals("")) {
                Map<String, String> langInfo = new HashMap<String, String>();
                langInfo.put("ko", "한국어");
                langInfo.put("en", "English");
                langInfo.put("ja", "日本語");
                langInfo.put("zh", "简体中文");
                langInfo.put("tw", "繁體中文");
                langInfo.put("vi", "Tiếng Việt");
                String subtxt = AppUtil.getLangShort(appContext);

                template = new HashMap<String, String>();
                template.put("type", "lang");
                template.put("list", getString(StringIds.language));
                template.put("subtxt", langInfo.get(subtxt));
                menuAdapter.addItem(template);

                template = new HashMap<String, String>();
                template.put("type", "section");
                template.put("list", "");
                menuAdapter.addItem(template);
            }

            // The subtitle uses the same isLater(appVersion, latestVersion) test that checkUpdate
            // uses to decide between the store dialog and the tap counter.
            String subtxt = getString(AppUtil.isLater(appVersion, latestVersion) ? StringIds.updateAvailable: StringIds.upToDate);
            template = new HashMap<String, String>();
            template.put("type", "version");
            template.put("list", getString(StringIds.version) + " <b>" + appVersion + "</b>");
            template.put("subtxt", subtxt);
            menuAdapter.addItem(template);

            template = new HashMap<String, String>();
            template.put("type", "section");
            template.put("list", "");
            menuAdapter.addItem(template);

            // A debug row appears only when the stored public IP is known and found in the
            // built-in list or in the comma-separated "debug_ip" preference.
            String ip_addr = PreferenceStore.getString(appContext, "public_ip", "");
            Log.d(logTag, "public_ip:" + ip_addr);
            if (!TextUtils.isEmpty(ip_addr)) {
                ArrayList<String> debugIP = new ArrayList<String>();
                debugIP.add("203.0.113.10");
                debugIP.add("203.0.113.11");
                debugIP.add("203.0.113.12");
                debugIP.add("203.0.113.13");
                debugIP.add("203.0.113.14");

                String debugIpList = PreferenceStore.getString(appContext, "debug_ip", "");
                Log.d(logTag, "debug_ip:" + debugIpList);
                if (debugIpList != null) {
                    // An empty "debug_ip" splits to a single empty string; that entry is added but
                    // can never equal the non-empty ip_addr.
                    String[] debugIps = debugIpList.split(Pattern.quote(","));
                    for (i = 0; i < debugIps.length; i++) {
                        debugIP.add(debugIps[i]);
                    }
                }
                if (debugIP.indexOf(ip_addr) >= 0) {
                    subtxt = ServerConfig.APP_DEV_PRE;
                    template = new HashMap<String, String>();
                    template.put("type", "debug");
                    template.put("list", "디버깅");
                    template.put("subtxt", subtxt);
                    menuAdapter.addItem(template);
                }
            }


            // The adapter is attached only after every row is added, so the list is first drawn
            // complete.
            listView.setAdapter(menuAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                    Log.d(logTag, "listView.setOnItemClickListener:" + menuAdapter.getItem(position).get("list"));
                    // Highlights the tapped row; the highlight is cleared with -1 by
                    // scheduleListRefresh after a version tap, or in onResume when the user comes
                    // back.
                    menuAdapter.setSelectedPosition(position);

                    String type = menuAdapter.getItem(position).get("type");
                    Log.d(logTag, "listView.setOnItemClickListener type:" + type);
                    // Feed rows open server pages in WebviewActivity with isApi set, using the
                    // row's title as the page title.
                    if (type.equals("news")) {
                        openWebView(menuAdapter.getItem(position).get("list"), ServerConfig.SERVER_URL + "/API6.1/news_feed.php", true, true);
                    } else if (type.equals("pms")) {
                        openWebView(menuAdapter.getItem(position).get("list"), ServerConfig.SERVER_URL + "/API6.1/push_feed.php", true, true);
                    } else if (type.equals("pma")) {
                        openWebView(menuAdapter.getItem(position).get("list"), ServerConfig.SERVER_URL + "/API6.1/push_feed_apptalk.php", true, true);
                    } else if (type.equals("coupon")) {
                        openWebView(menuAdapter.getItem(position).get("list"), ServerConfig.SERVER_URL + "/API6.1/app_coupon.php", true, true);
                    } else if (type.equals("cscenter")) {
                        // A value that starts with neither "http" nor "byapps" is treated as a
                        // phone number. ACTION_DIAL only opens the dialer with the number filled
                        // in, so no call permission is needed.
                        String call = menuAdapter.getItem(position).get("call");
                        if (!call.startsWith("http") && !call.startsWith("byapps")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call));
                            startActivity(intent);
                        } else if (call.startsWith("byapps")) {
                            openByappsUrl(call);
                        } else {
                            openWebView(menuAdapter.getItem(position).get("list"), call, false, true);
                        }
                    } else if (type.equals("login")) {
                        openLogin();
                    } else if (type.equals("logout")) {
                        // Logs out and closes the screen instead of rebuilding the list here.
                        AppUtil.userInfo.logout(false);
                        finish();
                    } else if (type.equals("link")) {
                        openPopUrl(menuAdapter.getItem(position).get("link"));
                    } else if (type.equals("lang")) {
                        openLangSettings();
                    } else if (type.equals("debug")) {
                        openDebugSettings();
                    } else if (type.equals("version")) {
                        checkUpdate();
                    }
                }
            });

        // registerForActivityResult has to be called while the activity is being created, before
        // it starts, which is why this runs at the end of onCreate and not when a switch is
        // tapped.
        registerPushLauncher();
        }

    /**
     * The reward list needs a logged-in user with an ID; anyone else is sent to the login page
     * instead.
     */
    private void openRewardList() {
        if(isLoggedIn()){
            openWebView(getString(StringIds.reward), ServerConfig.SERVER_URL + "/API6.1/reward_list.php", true, true);
        } else {
            openLogin();
        }
    }

    /**
     * Logged in means both a non-empty stored ID and the logged-in flag; either one alone returns
     * false.
     */
    private boolean isLoggedIn() {
        return !AppUtil.userInfo.getInfo("ID").equals("") && AppUtil.userInfo.isLoggedIn();
    }

    /**
     * When an update is offered, shows a yes/no dialog leading to the store. Otherwise each tap
     * bumps tapCount with an "up to date" toast, and the eighth tap (count already 7) registers a
     * tester if push is agreed. That tap moves the count to 8, so later taps only toast; without
     * push agreement the count stays at 7 and every tap repeats the hint.
     */
    private void checkUpdate() {
        if(AppUtil.isLater(appVersion, latestVersion)){
            updateDialog = new CustomDialog(appContext,getString(StringIds.alertTitle),String.format(getString(StringIds.updateMessage), latestVersion), Gravity.CENTER, getString(android.R.string.yes), getString(android.R.string.no),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "packagename" overrides the store id, and the app's own package is
                            // used when it is unset.
                            String pkg = PreferenceStore.getString(appContext, "packagename", "");
                            if (pkg.equals("")) pkg = appContext.getPackageName();

                            if (pkg.equals("byapps")) {
                                final String appPackageName = "YOUR_APP_ID";
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.example/market/?id=" + appPackageName));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
                                startActivity(intent);
                            }

                            updateDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateDialog.dismiss();
                }
            });
            updateDialog.show();
        } else if(tapCount == 7) {
            if(AppUtil.pushManager.getMessageAgree() == 1) {
                tapCount++;
                registerTester();
            } else {
                showToast(getString(StringIds.pushRequired));
            }
        } else{
            tapCount++;
            showToast(getString(StringIds.upToDate));
        }
        // Runs on every version tap, whichever branch was taken, so the row highlight is cleared
        // shortly after.
        scheduleListRefresh();
    }

    /**
     * overridePendingTransition must follow finish so the closing animation applies to this exit.
     */
    private void closeWithTransition() {
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitSide);
    }

    private void openDebugSettings() {
        Intent intentS = new Intent(appContext, SettingsDebugActivity.class);
        intentS.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intentS);
        overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
    }

    private void openLangSettings() {
        Intent intentS = new Intent(appContext, LangSettingsActivity.class);
        intentS.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intentS);
        overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
    }

    private void openByappsUrl(String url) {
        openMainWithUrl(url, "");
    }

    /**
     * Hands the URL to the running MainActivity and closes settings, so the result is shown there.
     * MainActivity.appContext must hold a MainActivity at this point, or the cast throws.
     */
    private void openMainWithUrl(String url, String extra) {
        ((MainActivity)MainActivity.appContext).handleUrlScheme(url, extra);
        closeWithTransition();
    }

    /**
     * isApi and isTopbar are passed through to WebviewActivity; dialogContent is added only when
     * non-empty, and the "side" animation extra matches the slide-in used here.
     */
    private void openWebView(String menu, String url, boolean isApi, boolean isTopbar) {
        Log.d(logTag, "go_menu: ");
        Intent intentW = new Intent(appContext, WebviewActivity.class);
        intentW.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intentW.putExtra("isApi", isApi);
        intentW.putExtra("isTopbar", isTopbar);

        intentW.putExtra("title", menu);
        intentW.putExtra("url", url);
        intentW.putExtra("fromSettings", true);
        intentW.putExtra("ani", "side");
        if (!TextUtils.isEmpty(dialogContent)) intentW.putExtra("dialogContent", dialogContent);
        startActivity(intentW);
        overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
    }

    private void openPopUrl(String url) {
        Log.d(logTag, "go_popmenu:" + url);
        if (url.startsWith("byapps://")) {
            openByappsUrl(url);
        } else if (url.startsWith("safari://")) {
            String safariUrl = url.replaceFirst("safari://", "http://");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(safariUrl)));
        } else {
            Intent intentW = new Intent(appContext, WebviewActivity.class);
            intentW.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intentW.putExtra("url", url);
            intentW.putExtra("isApi", false);
            intentW.putExtra("isTopbar", false);
            intentW.putExtra("isBottom", true);
            intentW.putExtra("url", url);
            intentW.putExtra("fromSettings", true);
            intentW.putExtra("ani", "side");
            startActivity(intentW);
            overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
        }
    }

    /**
     * The callback runs when the user returns from the notification settings opened by setPush. If
     * message notifications are now enabled, it records agreement, sends it, and sets the stored
     * row's "on" flag; otherwise it sets it to "0". The key is removed afterwards; if it is
     * absent, position 0 is used.
     */
    private void registerPushLauncher(){
        pushLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Log.d(logTag, "onActivityResult");
                        String onState = "0";
                        if (AppUtil.pushManager.isNotiEnabled("message")) {
                            onState = "1";
                            AppUtil.pushManager.setMessageAgree(true);
                            AppUtil.pushManager.sendPushAgreeFromActivity("", "1", SettingsActivity.this);
                        }

                        int pushPosition = PreferenceStore.getInt(appContext, pushPositionKey, 0);
                        Log.d(logTag,"pushPosition: " +pushPosition);

                        HashMap<String, String> item = menuAdapter.getItem(pushPosition);
                        item.put("on", onState);
                        menuAdapter.setItem(item, pushPosition);

                        PreferenceStore.remove(appContext, pushPositionKey);
                    }
                });
    }
    /**
     * Sends a form POST with the app, device, user and language details to register this device as
     * a tester. The reply must be JSON with a "result" array; its first object's "msg" is shown as
     * a toast when both "code" and "msg" exist. A parse failure or network error is only logged.
     */
    private void registerTester() {

        String app_uid = PreferenceStore.getString(appContext, "app_uid", "");
        String unique_id = PreferenceStore.getString(appContext, "device_id", "");
        String mem_id = AppUtil.userInfo.getInfo("ID");
        String appLang = AppUtil.getLangShort(appContext);

        // Values are captured into locals before the request is queued, so getParams sends what
        // was stored at tap time.
        StringRequest req = new StringRequest(Request.Method.POST, ServerConfig.SERVER_URL + "/API6.1/register_tester.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            JSONObject data = res.getJSONArray("result").getJSONObject(0);
                            if(data.has("code") && data.has("msg")){
                                showToast(data.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(logTag, "tester 등록 실패: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(logTag, "tester 등록 실패: " + error.getMessage());
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawCookies = responseHeaders.get("Set-Cookie");
                AppUtil.saveDefaultPref(appContext, "cookie", rawCookies);
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                if (!AppUtil.getCookiePref(appContext, "cookie").equals(""))
                    params.put("Cookie", AppUtil.getCookiePref(appContext, "cookie"));
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_uid", app_uid);
                params.put("app_os", "android");
                params.put("app_lang", appLang);
                params.put("app_ver", AppUtil.getAppVersion(appContext));
                params.put("device_id", unique_id);
                params.put("mem_id", mem_id);
                params.put("device_name", Build.MODEL);
                params.put("byapps_core_ver", "6.2.2");

                return params;
            }
        };

        // Queued on the shared queue, so the response arrives asynchronously after this method
        // returns.
        RequestManager.getInstance(appContext).getRequestQueue().add(req);
    }

    /**
     * Re-reads the four badge counts, then refreshes the reward panel and the affected rows; it is
     * called from onResume, so changes made on other screens appear on return.
     */
    private void refreshBadges() {
        newsBadge = PreferenceStore.getInt(appContext, "badge_news", 0);
        couponBadge = PreferenceStore.getInt(appContext, "badge_coupon", 0);
        pushBadge = PreferenceStore.getInt(appContext, "badge_push", 0);
        pushAppBadge = PreferenceStore.getInt(appContext, "badge_push_app", 0);

        updateUserInfo();    //point onresume수행
        updateBadgeItems();
    }

    /**
     * Walks every row and rewrites only news, pms, pma, coupon, login/logout and push, pushing
     * each back with setItem. A login row becomes a logout row (type and title together) when the
     * user logged in elsewhere, and vice versa.
     */
    private void updateBadgeItems() {
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            HashMap<String, String> item = menuAdapter.getItem(i);
            if (item.get("type").equals("news")) {
                item.put("new", newsBadge > 0 ? "1" : "0");
            } else if (item.get("type").equals("pms")) {
                item.put("new", pushBadge > 0 ? "1" : "0");
            } else if (item.get("type").equals("pma")) {
                item.put("new", pushAppBadge > 0 ? "1" : "0");
            } else if (item.get("type").equals("coupon")) {
                item.put("new", couponBadge > 0 ? "1" : "0");
            } else if (item.get("type").equals("login") || item.get("type").equals("logout")) {
                item.put("type", AppUtil.userInfo.isLoggedIn() ? "logout":"login");
                item.put("list", getString(AppUtil.userInfo.isLoggedIn() ? StringIds.logout:StringIds.login));
            } else if (item.get("type").equals("push")) {
                item.put("on", AppUtil.pushManager.getMessageAgree() == 1 ? "1":"0");
            } else {
                continue;
            }

            menuAdapter.setItem(item, i);
        }
    }

    /**
     * A Handler created with no arguments binds to the calling thread's looper, here the UI
     * thread; after 300 ms it clears the selection so the tap highlight fades.
     */
    private void scheduleListRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                menuAdapter.setSelectedPosition(-1);
            }
        }, 300);
    }

    /**
     * When logged in, shows the reward label, the grouped point total (12345 becomes "12,345 PT")
     * and the ID. Otherwise it shows the login prompt label and blanks the ID, leaving the points
     * text as it was.
     */
    private void updateUserInfo() {
        int point = AppUtil.userInfo.getAppPointIfLoggedIn();
        TextView rewardLabel = (TextView) findViewById(ViewIds.rewardLabel);
        TextView rewardPointsText = (TextView) findViewById(ViewIds.rewardPoints);
        if (!AppUtil.userInfo.getInfo("ID").equals("") && AppUtil.userInfo.isLoggedIn()) {
            rewardLabel.setText(getString(StringIds.reward) + "   - ");
            rewardPointsText.setText(new DecimalFormat("#,###").format(point) + " PT");
            userIdView.setText(AppUtil.userInfo.getInfo("ID"));
        } else {
            rewardLabel.setText(getString(StringIds.rewardLogin) + "   - ");
            userIdView.setText("");
        }
    }

    /**
     * Builds the login page from the locale URL: if it has a "?" with a query after it, the query
     * is dropped, so "base?lang=en" gives "base/member/login.html"; otherwise the path is appended
     * to the whole URL. The result is opened through the main activity.
     */
    public void openLogin() {
        Log.d("gpgom>>", "ok");
        String url = AppUtil.getLocaleUrl(this);
        String[] urlParts = url.split("\\?");
        if (urlParts.length > 1) {
            if(!TextUtils.isEmpty(urlParts[1])) {
                url = urlParts[0] + "/member/login.html";
            } else {
                url = AppUtil.getLocaleUrl(this) + "/member/login.html";
            }
        } else {
            url = AppUtil.getLocaleUrl(this) + "/member/login.html";
        }
        openByappsUrl(url);
    }

    /**
     * Opens the app's own notification settings screen with the same slide-in animation as the
     * other sub-screens.
     */
    public void openNotiSettings() {
        Intent intentW = new Intent(appContext, NotiSettingsActivity.class);
        intentW.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intentW);
        overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
    }

    /**
     * Stores pos first, because it may be needed after a trip through the system settings. If
     * message notifications are enabled, the agreement, the row's "on" flag and the server are
     * updated at once. If not, the system notification settings are opened through pushLauncher
     * and the row is updated in its callback instead.
     */
    public void setPush(int pos, Boolean isOn) {
        Log.d(logTag, "set_push:"+pos);
        PreferenceStore.putInt(appContext, pushPositionKey, pos);

        if (AppUtil.pushManager.isNotiEnabled("message")) {
            AppUtil.pushManager.setMessageAgree(isOn);

            String onState = "0";
            if(isOn) onState = "1";

            HashMap<String, String> item = menuAdapter.getItem(pos);
            item.put("on", onState);
                    menuAdapter.setItem(item, pos);
                    AppUtil.pushManager.sendPushAgreeFromActivity("", onState, this);

        } else {
            AppUtil.pushManager.openNotificationSettings("", pushLauncher);
        }
    }

    /**
     * Single-button alert; the dialog is kept in alertDialog so its own button can dismiss it.
     */
    public void showAlert(Context context, String msg){
        alertDialog = new CustomDialog(context,context.getString(StringIds.alertTitle),msg, "", Gravity.CENTER, context.getString(android.R.string.yes),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Messages always go through the static appContext, whichever instance called this.
     */
    public void showToast(String msg){
        MessageHelper.showMessage(appContext,msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Coming back from a sub-screen clears the row highlight and refreshes badges, login and push
     * state. The null check skips this if the adapter was never built; a non-empty pendingUrl is
     * then forwarded to the main activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
        Log.d(logTag, "fff:" + (menuAdapter != null));
        if (menuAdapter != null) {
            menuAdapter.setSelectedPosition(-1);
            refreshBadges();
        }

        if (!pendingUrl.equals("")) openByappsUrl(pendingUrl);
    }

    /**
     * Back first hides the menu overlay when menuOpen is set, and only closes the screen, with its
     * exit animation, when no menu is open.
     */
    @Override
    public void onBackPressed() {
        if(menuOpen) {
            menuOpen = false;
            ((RelativeLayout)findViewById(ViewIds.menuLayout)).setVisibility(View.GONE);
        }
        else {
            closeWithTransition();
        }
    }

}
