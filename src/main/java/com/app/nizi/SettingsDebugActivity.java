/*
 * Builds a debug screen that lists four server environments and marks the one in
 * ServerConfig.APP_DEV_PRE as current. Tapping any other environment row highlights it and opens a
 * confirm dialog. Yes stores the row's code under "app_dev" and restarts the app; No clears the
 * highlight after a short delay. onCreate also colors the status bar and header from stored color
 * preferences, and wires a hidden button that opens a web page in WebviewActivity with the
 * device's Android ID as a query value.
 */
package com.app.nizi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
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
import app.ui.ServerConfig;
import app.ui.SectionListAdapter;
import app.ui.StringIds;
import app.ui.ViewIds;

import java.util.HashMap;
import java.util.regex.Pattern;

public class SettingsDebugActivity extends AppCompatActivity {

	/**
	 * Set in onCreate and used as the context for the adapter, the dialog and the preference
	 * reads; onDestroy clears it only while it still points at this instance, so a newer
	 * instance's value is kept.
	 */
	public static Context appContext;
	private ListView listView;
	private SectionListAdapter adapter;
    private CustomDialog dialog;
	
	private String tag = "*>SettingsDebugActivity";
	
	/**
	 * Both listeners read the dialog field, so they dismiss whichever dialog that field holds when
	 * they run, which is the one built here unless another replaces it first. Yes writes the
	 * preference, then dismisses, then restarts, so the code is stored before the restart begins.
	 */
	private void showConfirmDialog(final String serverCode) {
		dialog = new CustomDialog(appContext, getString(StringIds.alertTitle), getString(StringIds.confirmServerChange),
				Gravity.CENTER, getString(android.R.string.yes), getString(android.R.string.no), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceStore.putString(ByappsApplication.getAppContext(), "app_dev", serverCode);
				dialog.dismiss();
                AppUtil.restartApp();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSelectionDelayed();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * The Handler binds to the calling thread's looper (the main thread for every caller here).
	 * Setting -1 after 300 ms keeps a tapped row visibly highlighted for a moment before it
	 * clears, for example after the user picks No.
	 */
	private void resetSelectionDelayed() {
		Handler handler = new Handler();
	    Runnable r = new Runnable() {
	        public void run() {
	        	adapter.setSelectedPosition(-1);
	        }
	    };
	    handler.postDelayed(r, 300);
	}

    /**
     * overridePendingTransition has to follow finish so that the given animations apply to this
     * close instead of the default one.
     */
    public void finishWithTransition() {
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitSide);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Only the first "|"-separated part is used, as in "#ffffff|x" giving "#ffffff"; an empty
		// value falls back to "#000000". A light color sets LIGHT_STATUS_BAR so the status icons
		// are drawn dark.
		String status_set = PreferenceStore.getString(this, "status_set", "");
		if(status_set.equals("")) status_set = "#000000";
		String[] statusColors = status_set.split(Pattern.quote("|"));	
		
		if(!ServerConfig.rotationEnabled) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	    // A window feature must be requested before setContentView and its layout set after it;
	    // requesting it once content is set throws AndroidRuntimeException.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    getWindow().setStatusBarColor(Color.parseColor(statusColors[0]));

	    if(!AppUtil.isDarkColor(statusColors[0])) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	    
	    setContentView(LayoutIds.settingsDebug);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
	    
	    appContext = this;
		
	    RelativeLayout header = (RelativeLayout) findViewById(ViewIds.header);
		TextView titleText = (TextView) findViewById(ViewIds.titleText);
		titleText.setText("DEBUG");
		
		listView = (ListView) findViewById(ViewIds.settingsList);
		adapter = new SectionListAdapter(appContext);
		
		TextView clickHidden = (TextView) findViewById(ViewIds.hiddenButton);
		clickHidden.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ANDROID_ID = Settings.Secure.getString(SettingsDebugActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
				
				if (!TextUtils.isEmpty("APP_ID") && !TextUtils.isEmpty(ANDROID_ID)) {
					String url = "https://admin.appbuilder.example/myapps/apps/detail.php?app_id=" + "APP_ID" + "&app_udid=" + ANDROID_ID;
					
					Intent intent = new Intent(SettingsDebugActivity.this, WebviewActivity.class);
					intent.putExtra("isApi", false);
					intent.putExtra("isTopbar", true);
					intent.putExtra("url", url);
					startActivity(intent);
					overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);
				}
			}
		});
		
		// With no "navi_set", the first "|" part of "tabstyle" is used, so the default
		// "default|default_4" gives "default".
		String navi_set = PreferenceStore.getString(appContext, "navi_set", "");
		if(navi_set.equals("")) {
			navi_set = PreferenceStore.getString(appContext, "tabstyle", "default|default_4");
			String[] tabStyles = navi_set.split(Pattern.quote("|"));
			navi_set = tabStyles[0];
		}
		
		ImageButton backButton = (ImageButton) findViewById(ViewIds.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithTransition();
			}
		});
		
		// The dark title text and back icon are applied when the navigation color is not dark.
		Boolean isDark = AppUtil.isDarkColor(navi_set);
		if(!isDark) {
			titleText.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.titleTextDark));
			backButton.setBackgroundResource(DrawableIds.backButtonDark);
		}
		
		// The dark test above runs on the raw value, so "default" reaches isDarkColor before it
		// becomes white here; after the change, "#ffffff" yields the highlight "#1Affffff".
		if(navi_set.equals("default")) navi_set = "#ffffff";
		// same color with a low alpha prefix for the selected row
		adapter.setHighlightColor(navi_set.replace("#", "#1A"));
		
		// White uses the header drawable; any other value must be a color string that
		// Color.parseColor accepts, or it throws IllegalArgumentException.
		if(navi_set.equals("#ffffff")) {
			header.setBackgroundResource(DrawableIds.headerBackground);
		} else {
			header.setBackgroundColor(Color.parseColor(navi_set));
		}
		
		// Empty "section" rows are added before and after the environment rows; the adapter tells
		// the two kinds apart by the "type" key.
		HashMap<String, String> sectionTop = new HashMap<String, String>();
		sectionTop.put("type", "section");
		sectionTop.put("list", "");
		adapter.addItem(sectionTop);
		
		String currentServer = ServerConfig.APP_DEV_PRE;
		
		HashMap<String, String> serverMap = new HashMap<String, String>();
		serverMap.put("RELEASE", "RELEASE");
		serverMap.put("ALPHA", "ALPHA");
		serverMap.put("DEV2", "DEV2");
		serverMap.put("DEV", "DEV");
		
		// HashMap order is not defined, so the environment rows can appear in any order. Only the
		// row whose code equals ServerConfig.APP_DEV_PRE is marked "on".
		Object[] keys = serverMap.keySet().toArray();
		for (Object key : keys){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "list");
			map.put("list", serverMap.get(key));
			map.put("code", (String)key);
			// Each row carries its label, its code and "on" set to "1" only for the current
			// environment, which the click handler uses to ignore taps on it.
			map.put("on", currentServer.equals(key) ? "1" : "0");
			adapter.addItem(map);
		}
		
		HashMap<String, String> sectionBottom = new HashMap<String, String>();
		sectionBottom.put("type", "section");
		sectionBottom.put("list", "");
		adapter.addItem(sectionBottom);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				String type = adapter.getItem(position).get("type");
				if(type.equals("list")) {
					String isOn = adapter.getItem(position).get("on");
					if(!isOn.equals("1")) {
						String code = adapter.getItem(position).get("code");
						adapter.setSelectedPosition(position);
						showConfirmDialog(code);
					}
				}
			}
		});
		// Clears any stale selection 300 ms after the screen is built.
		resetSelectionDelayed();
    }

	@Override
    public void onDestroy() {
       super.onDestroy();
       if (appContext == this) appContext = null;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows so the adapter's current selected position shows when the screen comes
		// back.
		adapter.notifyDataSetChanged();
	}
	
}
