/*
 * Lists the language codes stored in the "app_lang" preference and lets the user switch the app to
 * one of them after a yes/no dialog. onCreate first applies any saved "set_lang" locale and the
 * stored status bar color. It then builds the title bar and fills a SectionListAdapter with an
 * empty section row, one row per code and a closing section row. Tapping a row that is not the
 * current language highlights it and opens the dialog. Yes hands the code to
 * AppUtil.changeLanguage; No clears the highlight after a short delay.
 */
package com.app.nizi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.ColorIds;
import app.ui.CustomDialog;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.PreferenceStore;
import app.ui.SectionListAdapter;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class LangSettingsActivity extends AppCompatActivity {
    private ListView listView;
    private SectionListAdapter listAdapter;
    private CustomDialog confirmDialog;
    /**
     * Set to the running instance in onCreate before the adapter or any dialog is built, so later
     * dialog and preference calls use this activity as their context.
     */
    public static Context appContext;

    /**
     * The dialog is kept in a field so both click handlers can dismiss it. Only the No handler
     * undoes the row highlight that the item click listener set before calling this method.
     */
    private void showLanguageConfirm(final String languageCode) {
        confirmDialog = new CustomDialog(appContext, getString(StringIds.dialogTitle), getString(StringIds.langChangeConfirm),
                Gravity.CENTER, getString(android.R.string.yes), getString(android.R.string.no), new View.OnClickListener() {
                    public void onClick(View v) {
                        AppUtil.changeLanguage(appContext, languageCode);
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            public void onClick(View v) {
                clearSelectionDelayed();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Resets the adapter's selected position to -1, meaning no highlighted row, 300 ms later on
     * the calling thread's looper, so a highlight stays visible briefly first. listAdapter must
     * already exist; onCreate creates it before its own call here.
     */
    private void clearSelectionDelayed() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                listAdapter.setSelectedPosition(-1);
            }
        }, 300L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved value has the form language_country, e.g. "ko_KR" gives new Locale("ko", "KR").
        // It is made the default and pushed into the resources before setContentView, so the
        // layout inflates with that language's strings.
        String setLang = PreferenceStore.getString(LangSettingsActivity.this, "set_lang", "");
        if (!setLang.equals("")) {
            String language = setLang.split("_")[0];
            String country = setLang.split("_")[1];
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        String status_set = PreferenceStore.getString(this,"status_set", "");
        if(status_set.equals("")) status_set = "#000000";
        // split takes a regex, and a bare "|" would match the empty string between every
        // character, so it is quoted. Only the first color of the list is used.
        String statusColors[] = status_set.split(Pattern.quote("|"));
        if(!ServerConfig.rotationEnabled) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A window feature must be requested before setContentView, while setFeatureInt below must
        // come after it. Reversing either order makes the custom title fail.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor(statusColors[0]));
        // On a light status bar color this flag switches the status icons to their dark variant so
        // they stay readable.
        if(!AppUtil.isDarkColor(statusColors[0])){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(LayoutIds.activityLangSettings);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.titleBar);
        appContext = this;
        String appLang = PreferenceStore.getString(appContext,"app_lang", "");
        // Codes are '|'-separated, e.g. "ko|en" yields two language rows.
        final String appLangs[] = appLang.split(Pattern.quote("|"));
        //지원언어 변수생성
        if(appLang.equals("")||appLangs.length<1) {
            // Splitting an empty string still returns one element, so the empty-string test is
            // what catches a missing preference. In that case the screen closes without showing a
            // list.
            finishWithAnimation();
        } else {
            final RelativeLayout titleLayout = (RelativeLayout) findViewById(ViewIds.titleLayout);
            final TextView titleText = (TextView)findViewById(ViewIds.titleText);
            titleText.setText(getString(StringIds.langSettingsTitle));
            //타이틀 생성
            listView = (ListView)findViewById(ViewIds.langList);
            listAdapter = new SectionListAdapter(appContext);
            // The bar color comes from "navi_set", or else from the first part of "tabstyle", e.g.
            // the default "default|default_4" gives "default".
            String naviColor = PreferenceStore.getString(appContext,"navi_set", "");
            if(naviColor.equals("")) {
                String tabstyle = PreferenceStore.getString(appContext,"tabstyle", "default|default_4");
                String tab_style[] = tabstyle.split(Pattern.quote("|"));
                naviColor = tab_style[0];
            }
            ImageButton backButton = (ImageButton) findViewById(ViewIds.backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithAnimation();
                }
            });
            // isDarkColor sees the raw value here, before "default" is mapped to white below. A
            // light bar gets dark title text and a dark back icon.
            boolean darkcolor = AppUtil.isDarkColor(naviColor);
            if(!darkcolor) {
                titleText.setTextColor(AppUtil.getColorCompat(appContext,ColorIds.titleTextDark));
                backButton.setBackgroundResource(DrawableIds.backButtonDark);
            }
            if(naviColor.equals("default"))
                naviColor = "#ffffff";
            // selected row color: the bar color with alpha 0x1A
            listAdapter.setHighlightColor(naviColor.replace("#","#1A"));
            // A white bar uses the title drawable instead of a flat color.
            if(naviColor.equals("#ffffff")) titleLayout.setBackgroundResource(DrawableIds.titleBackground);
            else titleLayout.setBackgroundColor(Color.parseColor(naviColor));
            // Display names keyed by code. A code that is not in this map gets a null label for
            // its row.
            HashMap<String, String> languageNames = new HashMap<String, String>();
            languageNames.put("ko","한국어");
            languageNames.put("en","English");
            languageNames.put("ja","日本語");
            languageNames.put("zh","简体中文");
            languageNames.put("tw","繁體中文");
            languageNames.put("vi","Tiếng Việt");
            // The row whose code matches the current short language gets "on" = "1" and ignores
            // taps.
            String lang = AppUtil.getLangShort(appContext);
            String lang_title;
            //section Title
            HashMap<String, String> item;
            // Empty section rows before and after the language rows frame the list, so the first
            // language sits at adapter position 1.
            item = new HashMap<String, String>();
            item.put("type","section");
            item.put("list","");
            listAdapter.addItem(item);
            for( int i=0; i<appLangs.length;i++) {
                lang_title = languageNames.get(appLangs[i]);
                item = new HashMap<String, String>();
                item.put("type","list");
                item.put("list",lang_title);
                item.put("code",appLangs[i]);
                item.put("on",lang.equals(appLangs[i]) ? "1":"0");
                listAdapter.addItem(item);
            }
            //section Title
            item = new HashMap<String, String>();
            item.put("type","section");
            item.put("list","");
            listAdapter.addItem(item);

            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Only "list" rows that are not the active language react. Section rows and
                    // the current language do nothing when tapped.
                    String type = listAdapter.getItem(position).get("type");
                    if(type.equals("list")) {
                        String listOn = listAdapter.getItem(position).get("on");
                        if(!listOn.equals("1")) {
                            String code = listAdapter.getItem(position).get("code");
                            listAdapter.setSelectedPosition(position);
                            showLanguageConfirm(code);
                        }
                    }
                }
            });
            // Clears, after the same delay, any selection the adapter may hold when the list first
            // appears.
            clearSelectionDelayed();
        }
    }
    /**
     * The close animation is set right after finish, and the Back key and the back button both
     * take this path.
     */
    public void finishWithAnimation() {
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitSide);
    }
    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data each time the screen returns to the
        // foreground.
        listAdapter.notifyDataSetChanged();
    }
}
