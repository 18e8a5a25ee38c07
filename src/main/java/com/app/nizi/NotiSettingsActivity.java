/*
 * Screen that lists push notification types with on/off switches and keeps the local agreement
 * flags and the server in step. onCreate applies the stored language, status-bar colour and
 * title-bar colour. refreshList then adds the general message row and asks push_state.php for the
 * other types, which buildPushItems appends. setPushEnabled applies a switch change to the row,
 * the push manager and the server. When system notifications for that type are off, it opens the
 * system settings instead, and the callback set up in registerResultLauncher completes the change
 * on return, finding the row through the position saved under pushTypeNo.
 */
package com.app.nizi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ListView;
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
import app.ui.NotiSettingsAdapter;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NotiSettingsActivity extends AppCompatActivity {
    private CustomDialog dialog;
    /**
     * Static reference to this activity, set in onCreate and used as the context for the adapter,
     * preferences and requests.
     */
    public static Context appContext;
    private int pushAgree;
    private ListView listView;
    private NotiSettingsAdapter adapter;
    /**
     * Preference key holding the list position of a row whose change is waiting on the system
     * settings screen.
     */
    private String pushTypeKey = "pushTypeNo";
    /**
     * Set in onCreate by registerResultLauncher; passed to openNotificationSettings so that the
     * return lands in its callback.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("*>NotiSettingsActivity", "onCreate");

        // set_lang must hold a language and a country joined by an underscore, e.g. en_US gives
        // new Locale("en", "US"); an empty value keeps the system locale.
        String setLang = PreferenceStore.getString(this, "set_lang", "");
        if (!setLang.equals("")) {
            String[] setLangArr = setLang.split("_");
            Locale setLocale = new Locale(setLangArr[0], setLangArr[1]);
            Locale.setDefault(setLocale);
            Configuration config = new Configuration();
            config.setLocale(setLocale);
            // Updates this activity's resources so the strings loaded below come out in the chosen
            // locale.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        //상태바 색상 셋팅
        String statusBarSet = PreferenceStore.getString(this, "status_set", "");
        // Black is the default; only the first |-separated part of status_set, a colour string
        // such as #000000, is used below.
        if (statusBarSet.equals("")) {
            statusBarSet = "#000000";
        }
        String[] statusSetStyleArr = statusBarSet.split(Pattern.quote("|"));

        //스크린 회전
        if (!ServerConfig.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The custom title feature has to be requested before setContentView, and its layout is
        // set right after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        //상태바 색상 셋팅
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor(statusSetStyleArr[0]));

        //상태바 아이콘 색상
        if (!AppUtil.isDarkColor(statusSetStyleArr[0])) {
            // A light status-bar colour gets dark icons so they stay readable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(LayoutIds.notiSettings);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);

        // Set before the adapter and the preference reads below, which all use it as their
        // context.
        appContext = this;

        View titleBar = findViewById(ViewIds.titleBar);

        TextView toolbarTitle = (TextView)findViewById(ViewIds.titleText);
        toolbarTitle.setText(getString(StringIds.notiSettingsTitle));

        listView = (ListView)findViewById(ViewIds.pushList);
        adapter = new NotiSettingsAdapter(appContext);

        // Cached for the first row; refreshList reads the flag again for the server request.
        pushAgree = AppUtil.pushManager.getMessageAgree();

        //네비바 색상
        String naviSet = PreferenceStore.getString(appContext, "navi_set", "");
        if (naviSet.equals("")) {
            // When navi_set is empty, the colour comes from the first |-separated part of
            // tabstyle, whose default gives default.
            String tabStyle = PreferenceStore.getString(appContext, "tabstyle", "default|default_4");
            String[] tabStyleArr = tabStyle.split(Pattern.quote("|"));
            naviSet = tabStyleArr[0];
        }

        View backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //뒤로 가기
                closeScreen();
            }
        });

        //타이틀 글자 색상
        if (!AppUtil.isDarkColor(naviSet)) {
            toolbarTitle.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.titleTextDark));

            backButton.setBackgroundResource(DrawableIds.backButtonDark);
        }

        //네비바 색상
        if (naviSet.equals("default")) {
            // The keyword default is turned into white, and white uses the stock title-bar
            // drawable instead of a flat colour.
            naviSet = "#ffffff";
        }
        if (naviSet.equals("#ffffff")) {
            titleBar.setBackgroundResource(DrawableIds.titleBarDefault);
        } else {
            titleBar.setBackgroundColor(Color.parseColor(naviSet));
        }

        refreshList();
        // registerForActivityResult has to run before the activity starts, so registering here in
        // onCreate is required.
        registerResultLauncher();
    }

    /**
     * Adds a section header and the general message row from the local flag, attaches the adapter,
     * then posts the device state to push_state.php. A non-empty reply goes to buildPushItems, so
     * positions run: 0 section, 1 message, 2 section, then one row per server type.
     */
    private void refreshList() {
        HashMap<String, String> sectionHash = new HashMap<>();
        sectionHash.put("type", "section");
        sectionHash.put("list", "");
        adapter.addItem(sectionHash);

        HashMap<String, String> itemHash = new HashMap<>();
        itemHash.put("type", "message");
        itemHash.put("list", getString(StringIds.pushMessageTitle));
        itemHash.put("desc", getString(StringIds.pushMessageDesc));
        itemHash.put("on", pushAgree == 1 ? "1" : "0");

        adapter.addItem(itemHash);

        listView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("op", "state");
        params.put("app_id", "YOUR_APP_ID");
        params.put("app_uid", PreferenceStore.getString(appContext, "app_uid", ""));
        params.put("device_id", PreferenceStore.getString(appContext, "device_id", ""));
        params.put("push_agree", AppUtil.pushManager.getMessageAgree() == 1 ? "1" : "0");
        params.put("mem_id", AppUtil.userInfo.getInfo("ID"));
        params.put("app_os", "android");
        params.put("app_lang", AppUtil.getLangShort(appContext));
        AppUtil.requestPost("*>NotiSettingsActivity", appContext, ServerConfig.SERVER_URL + "/API6.1/push_state.php", params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                // An empty reply leaves only the first section and the message row.
                if (!response.equals("")) buildPushItems(response);
            }
        });
    }

    /**
     * The callback runs when the user returns from the system notification settings opened by
     * setPushEnabled.
     */
    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.d("*>NotiSettingsActivity", "onActivityResult");
                // Position 0, the first section row, is used when no position was stored.
                int position = PreferenceStore.getInt(appContext, pushTypeKey, 0);
                Log.d("*>NotiSettingsActivity", "pushTypeNo: " + position);
                HashMap<String, String> itemHash = adapter.getItem(position);
                String type = itemHash.get("type");

                String notiOn = "0";
                // Only when the system now allows the type is the agreement turned on locally and
                // reported; otherwise the row is set to off.
                if (AppUtil.pushManager.isNotiEnabled(type)) {
                    notiOn = "1";
                    // The message row, or an empty type, uses the general agreement and is
                    // reported with an empty type.
                    if (type.equals("") || type.equals("message")) {
                        AppUtil.pushManager.setMessageAgree(true);
                        AppUtil.pushManager.sendPushAgreeFromActivity("", "1", NotiSettingsActivity.this);
                    } else {
                        AppUtil.pushManager.setNotiAgree(type, true);
                        AppUtil.pushManager.sendPushAgreeFromActivity(type, "1", NotiSettingsActivity.this);
                    }
                }

                itemHash.put("on", notiOn);
                adapter.setItem(itemHash, position);

                // Cleared so that a later return does not reuse a stale position.
                PreferenceStore.remove(appContext, pushTypeKey);
            }
        });
    }

    /**
     * Stores the raw state with the push manager, then adds a section header and one row per
     * top-level key. E.g. {"event":{"title":"Events","desc":"Sales"}} gives a row of type event
     * titled Events, with on taken from getNotiAgree("event").
     */
    private void buildPushItems(String set_push_state) {
        Log.d("*>NotiSettingsActivity", "set_push_state:" + set_push_state);

        AppUtil.pushManager.setNotiSettings(set_push_state);

        HashMap<String, String> sectionHash = new HashMap<>();
        sectionHash.put("type", "section");
        sectionHash.put("list", "");
        adapter.addItem(sectionHash);

        try {
            JSONObject jsonObject = new JSONObject(set_push_state);
            Log.d("*>NotiSettingsActivity", jsonObject.toString());

            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject json = jsonObject.getJSONObject(key);

                int pushState = AppUtil.pushManager.getNotiAgree(key);

                Log.d("*>NotiSettingsActivity", "arrKey:" + key + "/" + pushState);

                HashMap<String, String> itemHash = new HashMap<>();
                itemHash.put("type", key);
                itemHash.put("list", json.getString("title"));
                itemHash.put("desc", json.getString("desc"));
                itemHash.put("on", pushState == 1 ? "1" : "0");
                adapter.addItem(itemHash);
            }
        } catch (JSONException e) {
            // A parse error keeps any rows added before it.
            e.printStackTrace();
        }
    }

    /**
     * Used by both the back button and system back, so both close with the same animation.
     */
    public void closeScreen() {
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitSide);
    }

    /**
     * Applies a switch change for the row at position, then reports it with notiOn. etiquette
     * changes only the local flag, with no system check. Any other type first needs system
     * notifications on for it; if they are off, the settings screen opens and the launcher
     * callback finishes the change later.
     */
    public void setPushEnabled(int position, String type, Boolean isEnable) {
        String notiOn = "1";
        Log.d("*>NotiSettingsActivity", "set_push: position: " + position + "\tatype: " + type + "\tisEnable: " + isEnable);

        if (type.equals("etiquette")) {
            AppUtil.pushManager.setNotiAgree(type, isEnable);
            notiOn = isEnable ? "1" : "0";
            HashMap<String, String> itemHash = adapter.getItem(position);
            itemHash.put("on", notiOn);
            adapter.setItem(itemHash, position);
        } else {
            // Saved before the check so the settings callback can find the row.
            PreferenceStore.putInt(appContext, pushTypeKey, position);

            if (!AppUtil.pushManager.isNotiEnabled(type)) {
                AppUtil.pushManager.openNotificationSettings(type, resultLauncher);
                // The row, the flags and the server stay unchanged until the callback runs.
                return;
            }

            if (type.equals("") || type.equals("message")) {
                AppUtil.pushManager.setMessageAgree(isEnable);
            } else {
                AppUtil.pushManager.setNotiAgree(type, isEnable);
            }
            notiOn = isEnable ? "1" : "0";

            HashMap<String, String> itemHash = adapter.getItem(position);
            itemHash.put("on", notiOn);
            adapter.setItem(itemHash, position);
            // message and empty types go to the server as an empty type, as in the launcher
            // callback.
            type = (TextUtils.isEmpty(type) || type.equals("message")) ? "" : type;
        }
        AppUtil.pushManager.sendPushAgreeFromActivity(type, notiOn, NotiSettingsActivity.this);
    }

    public void showConfirmDialog(Context context, String message) {
        // Single-button dialog whose button only dismisses it; the dialog field holds the
        // reference that the listener needs.
        dialog = new CustomDialog(context, context.getString(StringIds.defaultTitle), message, "", Gravity.CENTER, context.getString(android.R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("*>NotiSettingsActivity", "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
