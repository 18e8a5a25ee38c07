/*
 * Shows a web page in a ByappsWebView, with a picture-in-picture mode. onCreate applies the stored
 * language and status-bar color, then loadIntentUrl reads the URL and options from Intent extras,
 * sets cookies and text encoding, and loads the page, adding an Authorization header for API
 * pages. For channel URLs it also posts to the live API; a live response finishes any running
 * ShoppingLive2 and starts a new one on the broadcast URL. Picture-in-picture changes are saved
 * under "pipstatus", hide the header and are reported to the page through its pipact function.
 */
package com.app.nizi;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.CustomDialog;
import app.ui.LayoutIds;
import app.ui.PipParamsFactory;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;
import app.ui.RequestManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ShoppingLive extends AppCompatActivity {
	/**
	 * Set in onCreate; used as the context for preferences, the request queue, the dialog and the
	 * intent that starts ShoppingLive2.
	 */
	public static Context appContext;
	private String tag = "*>ShoppingLive";
	
	private ByappsWebView webView;
	/**
	 * When true, Back at the start of the WebView history does nothing instead of closing the
	 * screen.
	 */
	private boolean exitOnBack = false;
	private String animation;
	private RelativeLayout container;
	private ImageButton closeButton;
	private ImageView backImage,homeImage;
    /**
     * Reused for every entry: enterPictureInPicture sets a new aspect ratio on it before each
     * build.
     */
    private PictureInPictureParams.Builder pipParamsBuilder = PipParamsFactory.createBuilder();
 	/**
 	 * Set to true in loadIntentUrl when the URL contains "/replays/"; it is public so other
 	 * classes can read it.
 	 */
 	public boolean isReplay=false;
    private CustomDialog dialog;

    int displayType = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");

		
		// The stored value must hold an underscore, such as "ko_KR" giving language "ko" and
		// country "KR", since l[1] is read. It is applied before setContentView so the layout
		// loads resources for that locale.
		String lang_set = PreferenceStore.getString(this, "set_lang", "");
		
		if(!lang_set.equals("")) {
			String[] l = lang_set.split("_");
			Locale locale = new Locale(l[0], l[1]);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.setLocale(locale);
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		
		String status_set = "";
		status_set = PreferenceStore.getString(this, "status_set", "");
		if(status_set.equals("")) status_set = "#000000";
		// Only the first "|" part is used as the status-bar color, with "#000000" when the
		// preference is empty.
		String[] arrStatus = status_set.split(Pattern.quote("|"));

        if(!ServerConfig.rotationEnabled) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    getWindow().setStatusBarColor(Color.parseColor(arrStatus[0]));
	    
	    if(!AppUtil.isDarkColor(arrStatus[0])) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		// Resizes the layout when the keyboard opens so inputs in the page stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(LayoutIds.shoppingLive);
		
		appContext = this;
		
		// Cookie setup comes before loadIntentUrl, which writes the API cookie and flushes the
		// store.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		
		// Has to run after setContentView, because it looks up the header, the buttons and the
		// WebView by id.
		loadIntentUrl();

        String dialogContent = getIntent().getStringExtra("dialogContent");
        if (!TextUtils.isEmpty(dialogContent)) {
            showDialog(appContext, dialogContent);
        }
	}

    public void closeActivity() {
        Log.d("closewebview>>", "closewebview1");
        finish();
    }

    /**
     * Sends a form POST with the app id and core version, using the system "http.agent" value as
     * User-Agent. Volley calls the listeners on the main thread. A non-empty reply goes to
     * handleLiveResult; errors are only logged.
     */
    public void requestLiveChannels() {

        final String userAgent = System.getProperty("http.agent");
        Log.d("naverres>>", "ready");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerConfig.SERVER_URL + "/API6.1/app_live.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("naverres>>",response);
                        if(!response.equals("")) {
                            handleLiveResult(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag, "error:" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("User-Agent", userAgent);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", "APP_ID");
                params.put("byapps_core_ver", "6.2.2");
                return params;
            }
        };
        RequestManager.getInstance(appContext).getRequestQueue().add(stringRequest);
    }

	/**
	 * Extras default to isApi false, isTopbar true, fromSettings false and ani "side". The "url"
	 * extra must be present, since contains() and the cookie domain are computed from it.
	 */
	private void loadIntentUrl() {
		final Intent intent = getIntent();
		final Boolean isApi = intent.getBooleanExtra("isApi", false);
		final Boolean isTopbar = intent.getBooleanExtra("isTopbar", true);
		final Boolean isBottom = intent.getBooleanExtra("isBottom", false);
		final Boolean fromSettings = intent.getBooleanExtra("fromSettings", false);
		String title = "";
		String cookie = "";
		if(isTopbar) {
			if(intent.hasExtra("title")) title = intent.getStringExtra("title");	
		}
		final String url = intent.getStringExtra("url");
		if(intent.hasExtra("ani")) {
			animation = intent.getStringExtra("ani");
		} else {
			animation = "side";
		}
		
		final String domain = AppUtil.getCookieDomain(url);
		
		// Only API pages get the saved "cookie" preference, set on the URL's domain before the
		// page loads.
		if(isApi) {
			cookie = AppUtil.getCookiePref(getApplicationContext(), "cookie");
		}
		
		if(url.contains("/replays/")) {
			Log.d(tag,"pipActivity>>" + url);
			isReplay = true;
		}

		Log.d(tag,"openURL>>" + url);
		container = (RelativeLayout) findViewById(ViewIds.header);
		
		closeButton = (ImageButton) findViewById(ViewIds.backButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeActivity();
			}
		});	
		
		backImage = (ImageView) findViewById(ViewIds.backImage);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeActivity();
			}
		});

		homeImage = (ImageView) findViewById(ViewIds.pipButton);
		homeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enterPictureInPicture();
			}
		});
		
		String encval = "";
		if(!cookie.equals("")) {
			CookieManager.getInstance().setCookie(domain, cookie);
		}
        CookieManager.getInstance().flush();

		// API pages always use UTF-8; others use the "txtencode" preference, itself defaulting to
		// "utf-8".
		if(isApi) {
			encval = "utf-8";
		} else {
			encval = PreferenceStore.getString(appContext, "txtencode", "utf-8");
		}
		
		webView = (ByappsWebView) findViewById(ViewIds.webView);
		webView.initialize("ShoppingLive", encval, null, 20, true, null, false, null, null);
		webView.settingsOpen = fromSettings;
		webView.animationType = animation;

        webView.homeUrl = url;

		// The header is "aid=" + ID + "=" + shop number, so ID "u1" and number "42" give
		// "aid=u1=42". It is sent only with this first load, not with later navigation.
		if(isApi) {
			String uid = AppUtil.userInfo.getInfo("ID");
			String userkey = AppUtil.userInfo.getShopNumber();

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "aid=" + uid +"="+ userkey);
			webView.loadUrl(url, headers);
		} else {
			webView.loadUrl(url);
		}

        // The live check runs only for URLs holding the channel path tested below, after the page
        // load has started.
        if(url.contains("byapps/channels")) {
            requestLiveChannels();
        }
	}
	
	/**
	 * Reads back the value just saved by onPictureInPictureModeChanged: "Y" hides the header,
	 * anything else shows it. The page's pipact call is posted 1 ms later; its result is ignored
	 * and any exception is dropped.
	 */
	private void updatePipState() {
		String pipval = PreferenceStore.getString(appContext, "pipstatus", "N");
		final boolean c = "Y".equals(pipval);
		container.setVisibility(c ? View.GONE : View.VISIBLE);
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        public void run() {
	        	runOnUiThread(new Runnable() {
		    		public void run() {
		    			final ValueCallback<String> resultCallback = new ValueCallback<String>() {
		    		        public void onReceiveValue(String result) {
		    		        }
		    		    };
		    			try {
		    				webView.evaluateJavascript("pipact('" + (c ? "Y" : "N") + "');", resultCallback);
		    			} catch(Exception e) {}
		    		}
		    	});
	        }
	    }, 1);
	}
	
	/**
	 * Does nothing below API 26. Rotation 0 uses width over height, so a 1080×1920 WebView gives
	 * 1080/1920; every other rotation, including 180°, swaps the two.
	 */
	private void enterPictureInPicture() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			Display display = getWindowManager().getDefaultDisplay();
			int orientation = display .getRotation();
			
			if(orientation==0) {
				Log.d("popoo>>","세로");
				Rational aspectRatio = new Rational(webView.getWidth(), webView.getHeight());
				pipParamsBuilder.setAspectRatio(aspectRatio);
				enterPictureInPictureMode(pipParamsBuilder.build());
			} else {
				Log.d("popoo>>","가로");
				Rational aspectRatio = new Rational(webView.getHeight(), webView.getWidth());
				pipParamsBuilder.setAspectRatio(aspectRatio);
				enterPictureInPictureMode(pipParamsBuilder.build());
			}
		}
	}
	
	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
		Log.d(tag, "onPictureInPictureModeChanged:" + isInPictureInPictureMode);
		// The state is saved before updatePipState so that method reads the new value.
		PreferenceStore.putString(appContext, "pipstatus", (isInPictureInPictureMode ? "Y" : "N"));
		updatePipState();
	}
	
	@Override
	public void onUserLeaveHint() {
		Log.d(tag, "onUserLeaveHint1");
		ShoppingLive2 userlive =(ShoppingLive2) ShoppingLive2.activeContext;
		
		if(userlive!=null) {
			Log.d(tag, "userlive not null");
		}else {
			Log.d(tag, "userlive null");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		Log.d(tag, "onResume");
		super.onResume();

		// webView is cleared in onDestroy, hence the check; resumeTimers resumes JavaScript timers
		// for every WebView in the process, not just this one.
		if(webView==null) return;
		webView.resumeTimers();
	}
	
	@Override
	protected void onPause() {
		Log.d(tag, "onPause1");
		super.onPause();
	}
	
	/**
	 * Order: go back in the popup if it has history; else ask an open popup to close itself and
	 * stop; else go back in the main history, clearing popupShowing; else close the screen unless
	 * exitOnBack is set.
	 */
	@Override
	public void onBackPressed() {
		WebView targetwebView;
		if(webView.popupOpen && webView.popupWebView.canGoBack()) {
			targetwebView = webView.popupWebView;
		} else {
			if(webView.popupOpen) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.popupWebView.evaluateJavascript("self.close()", null);
					}
				});
				return;
			}
			
			if(webView.canGoBack()) {
                webView.popupShowing = false;
				targetwebView = webView;
			} else {
				if(!exitOnBack) closeActivity();
				return;
			}
		}
		targetwebView.goBack();
	}

	/**
	 * The field is read inside the listener, so the button dismisses the dialog built here unless
	 * a later call has replaced it.
	 */
	public void showDialog(Context context, String message) {
		dialog = new CustomDialog(context, context.getString(StringIds.alertTitle), message, "", Gravity.CENTER,
				context.getString(android.R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/* Opens the live broadcast when the server reports a live status */
	private void handleLiveResult(String live_result) {
		Log.d(tag, "live_result:"+ live_result);
		if(!live_result.equals("")) {
			try {
				// Acts only when "code" is "200" and data.live_status is "L"; other values are
				// ignored, and a malformed reply or a missing key only prints a stack trace.
				JSONObject result = new JSONObject(live_result);
				String code = result.getString("code");
				String liveStatus="";
				if(code.equals("200")) {
                    liveStatus=result.getJSONObject("data").getString("live_status");
					if(liveStatus.equals("L")) {

                        // Finishing the running ShoppingLive2 first keeps a single live screen,
                        // and "pipstatus" is reset to "N" below so the new screen starts outside
                        // picture-in-picture.
                        ShoppingLive2 userlive =(ShoppingLive2) ShoppingLive2.activeContext;

                        if(userlive!=null) {
                            userlive.finish();
                        }

                        Intent intent = new Intent(appContext, ShoppingLive2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.putExtra("isApi", false);
						intent.putExtra("isTopbar", false);
						intent.putExtra("title", "네이버");
						String url_live = result.getJSONObject("data").getString("broadcast_url");
						intent.putExtra("url", url_live);
						intent.putExtra("fromSettings", false);
						intent.putExtra("ani", "side");
						PreferenceStore.putString(appContext,"pipstatus","N");
						startActivity(intent);
						overridePendingTransition(AnimIds.slideInRight, AnimIds.fadeStill);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Forwards the result to the WebView so that its own result handling receives it.
		webView.onActivityResult(requestCode, resultCode, intent);


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go to the WebView, which handles them for the page.
		webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.d("onstop>>>","op1");

	}
	
	/**
	 * The WebView clients are detached, the WebView destroyed and the field cleared after destroy.
	 * Any later callback that touches webView will then get a NullPointerException.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}
}
