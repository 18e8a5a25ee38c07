/*
 * Builds the main screen around one web view. onCreateView inflates the layout and, in DEV builds
 * only, shows test buttons. It then calls setupMainView, which reads stored preferences to fill
 * the tab menu, links keyboard events to the web view's scroll lock and the bottom menu, and
 * initializes the web view with a home URL. handleLink sends banner links to a server check that
 * posts through the web view, and passes every other link to AppUtil.goMainWebWithUrl.
 * recordPopClick needs the static fragmentContext, which onAttach sets.
 */
package com.app.nizi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.AppUtil;
import app.ui.CustomDialog;
import app.ui.LayoutIds;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MainFragment extends Fragment {
    /**
     * Static, so it holds the context of whichever instance attached last; recordPopClick passes
     * it to AppUtil.requestPost.
     */
    public static Context   fragmentContext;
    private String          logTag = "*>FragmentMain";

    public CustomDialog     popupDialog;
    private CustomDialog    alertDialog;


    /**
     * Stays empty until setRequestId is called; this class only stores it and hands it back.
     */
    private String requestId = "";
    private String initialState = "init";
    public RelativeLayout headerLayout;
    public TabMenu tabMenu;

    public ByappsWebView webView;

    public String getRequestId() {
        return requestId;
    }

    /**
     * Builds a form body by joining fixed and stored values as they are, then posts it through the
     * web view, so the server response loads in that view. For example, rid "77" ends the body
     * with "&rid=77".
     */
    public void checkBannerPoint(String rid) {
        // 배너 포인트 체크용
        String url = ServerConfig.SERVER_URL + "/API6.1/check_banner_point.php";
        String appVer = AppUtil.getAppVersion(MainFragment.this.getContext());
        String appLang = AppUtil.getLangShort(MainFragment.this.getContext());
        String uid = PreferenceStore.getString(MainFragment.this.getContext(), "app_uid", "");
        String userId = AppUtil.userInfo.getInfo("ID");
        String userType = AppUtil.userInfo.getShopNumber();

        String postData = "app_id=YOUR_APP_ID";
        postData += "&app_os=android";
        postData += "&app_ver=" + appVer;
        postData += "&app_uid=" + uid;
        postData += "&app_lang=" + appLang;
        postData += "&mem_id=" + userId;
        postData += "&mem_type=" + userType;
        postData += "&rid=" + rid;

        webView.postUrl(url, postData.getBytes());
    }

    /**
     * A link containing the bannerLink marker never reaches goMainWebWithUrl. A null link throws
     * at the first equals call.
     */
    public void handleLink(String link, boolean isBottom) {
        if(!link.equals("") && link.contains("byapps://bannerLink")) {
            if(link.contains("byapps://bannerLink")) {
                String[] linkParts = link.split(Pattern.quote("byapps://bannerLink?"));
                String retarget_code = linkParts.length > 1 ? linkParts[1] : "";

                checkBannerPoint(retarget_code);
                return;
            }
        }

        // The check path depends only on whether the link carries the retarget marker.
        String targetAction = link.contains("byapps_mai_retarget") ? "retarget-push" : "checkActionPoint()";
        String checkurl = ServerConfig.SERVER_URL + "/" + targetAction;

        AppUtil.goMainWebWithUrl(link, checkurl, isBottom);
    }

    /**
     * The field is reassigned on every call, so the button's listener dismisses the dialog built
     * by this call.
     */
    public void showAlertDialog(Context context, String msgText) {
        alertDialog = new CustomDialog(
                context,
                // header text
                context.getString(StringIds.defaultTitle),
                // dialog text
                msgText,
                "",
                Gravity.CENTER,
                context.getString(android.R.string.yes),
                // button handler
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }
        );
        // display dialog
        alertDialog.show();
    }

    /**
     * Reads display settings and the home URL from preferences, using the ServerConfig defaults
     * when a value is unset. Calling it again adds another keyboard layer to the activity.
     */
    public void setupMainView(View view) {
        String txtencode = PreferenceStore.getString(MainFragment.this.getContext(), "txtencode", "utf-8");
        boolean isBottomPref = PreferenceStore.getBoolean(MainFragment.this.getContext(), "bottom_menu_show", ServerConfig.defaultBottomMenuShow);
        boolean isBottomAni = PreferenceStore.getBoolean(MainFragment.this.getContext(), "bottom_menu_ani", ServerConfig.defaultBottomMenuAni);
        String tabmenus = PreferenceStore.getString(MainFragment.this.getContext(), "tab_menu_sets", "");
        String initServerUrl = PreferenceStore.getString(MainFragment.this.getContext(), "homeurl", "");
        Log.d(logTag, "initMain:" + initServerUrl);

        // An empty stored home URL falls back to the locale-specific URL.
        if(initServerUrl.equals("")) {
            initServerUrl = AppUtil.getLocaleUrl(MainFragment.this.getContext());
        }

        ProgressBar progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        headerLayout = (RelativeLayout) view.findViewById(ViewIds.headerLayout);
        webView = (ByappsWebView) view.findViewById(ViewIds.webView);

        // 탭메뉴 사용
        tabMenu = (TabMenu) view.findViewById(ViewIds.tabMenu);
        // Clears the menu first, so the stored set replaces any earlier items.
        tabMenu.clearItems();

        // Entries are split on "{|}" and fields on "{}" as name, url and img. For
        // "Home{}/a{}h.png{|}Shop{}/b" this gives two tabs, the second with img "". Empty entries
        // are skipped, and every badge count starts at 0.
        String[] menuEntries = tabmenus.split(Pattern.quote("{|}"));
        for(int i=0; i<menuEntries.length; i++) {
            if(!menuEntries[i].equals("")) {
                HashMap<String, Object> tabItem = new HashMap<>();
                String[] menuFields = menuEntries[i].split(Pattern.quote("{}"));
                tabItem.put("name", menuFields[0]);
                tabItem.put("url", (menuFields.length >= 2 ? menuFields[1] : ""));
                tabItem.put("img", (menuFields.length >= 3 ? menuFields[2] : ""));
                tabItem.put("bcnt", 0);
                tabMenu.addItemMap(tabItem);
            }
        }
        // Rebuilt once, after all items have been added.
        tabMenu.rebuildTabs();

        // The layer is added over the whole activity so it can report keyboard visibility. Both
        // listeners toggle the bottom menu only when the bottom menu preference is on.
        KeyboardAwareLayout contentView = new KeyboardAwareLayout(getActivity());
        getActivity().addContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentView.setOnShownKeyboard(new KeyboardAwareLayout.OnShownKeyboardListener() {
            @Override
            public void onKeyboardShown() {
                // Scrolling stays locked while the keyboard is up and is unlocked by the hidden
                // handler below.
                webView.scrollLocked = true;

                // 플로팅 메뉴 숨기기
                if(isBottomPref && tabMenu.getVisibility()==View.VISIBLE) tabMenu.setVisibility(View.GONE);
            }
        });
        contentView.setOnHiddenKeyboard(new KeyboardAwareLayout.OnHiddenKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                webView.scrollLocked = false;

                // 플로팅 메뉴 보이기
                if(isBottomPref && tabMenu.getVisibility()==View.GONE) tabMenu.setVisibility(View.VISIBLE);
            }
        });

        // The fragment reference must be set before initialize.
        webView.setFragmentMain(this);
        // No top margin and no navigator buttons. The bottom menu flag comes from preferences.
        webView.initialize("fragmentmain", txtencode, progressBar, 0, true, tabMenu, isBottomPref, null, null);
        // initServerUrl was already replaced when empty, so this fallback is reached only if
        // getLocaleUrl itself returned "".
        webView.homeUrl = (initServerUrl.equals("")) ? AppUtil.getLocaleUrl(MainFragment.this.getContext()) : initServerUrl;
        // Writes the home URL into the host activity's intent as its deep link.
        updateIntentUrl(initServerUrl);
    }

    /**
     * Stores "pop_" plus the code on the application object before the request, so it is recorded
     * even if the request fails. The response is ignored.
     */
    public void recordPopClick(String code, String url) {
        ((ByappsApplication)this.getActivity().getApplication()).pendingValue = "pop_" + code;

        Map<String, String> data = new HashMap<>();
        data.put("op", "click_pop");
        data.put("app_id", "YOUR_APP_ID");
        data.put("app_uid", PreferenceStore.getString(MainFragment.this.getContext(), "app_uid", ""));
        data.put("app_os", "android");
        data.put("app_lang", AppUtil.getLangShort(MainFragment.this.getContext()));
        data.put("idx", code);
        data.put("mem_id", AppUtil.userInfo.getInfo("ID"));
        data.put("mem_type", AppUtil.userInfo.getShopNumber());

        AppUtil.requestPost(logTag, fragmentContext, url, data, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    public void setRequestId(String val) {
        this.requestId = val;
    }

    /**
     * Casts the host to MainActivity, so any other host throws ClassCastException.
     */
    public void setBottomMenuShown(boolean info) {
        ((MainActivity)getActivity()).setSwipeRefreshEnabled(info);
    }

    public void updateIntentUrl(String urlStr) {
        Log.d(logTag, "set_url>>" + urlStr);

        Intent intent = getActivity().getIntent();
        AppUtil.setDeeplink(intent, urlStr);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(logTag, "onAttach");
        // The static context must be set here, before recordPopClick can run.
        fragmentContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView");
        // Inflated without attaching, because the fragment manager attaches the returned view.
        View view = inflater.inflate(LayoutIds.layoutMain, container, false);
        headerLayout = (RelativeLayout) view.findViewById(ViewIds.headerLayout);

        // 테스트모드 사용
        if(ServerConfig.APP_DEV_PRE.equals("DEV")) {
            // The test views exist only in DEV builds. The message button is hidden, but its
            // listener is still set.
            LinearLayout testLayout = (LinearLayout) view.findViewById(ViewIds.testLayout);
            TextView messageButton = (TextView) view.findViewById(ViewIds.messageButton);
            TextView injectButton = (TextView) view.findViewById(ViewIds.injectButton);

            testLayout.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.GONE);
            injectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the activity behind the static MainActivity context to download the
                    // inject script.
                    Log.i(logTag, "start download inject script");
                    ((MainActivity) MainActivity.appContext).downloadInjectScript();
                }
            });

            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uid = PreferenceStore.getString(MainFragment.this.getContext(), "app_uid", "");
                    String deviceId = PreferenceStore.getString(MainFragment.this.getContext(), "device_id", "");
                    showAlertDialog(getContext(), "appUid:" + uid + "\n\ndeviceId: " + deviceId);
                }
            });
        }

        // Runs during view creation, so the fragment must already be attached: setupMainView adds
        // a view to the activity.
        setupMainView(view);

        return view;
    }
}
