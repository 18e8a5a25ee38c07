/*
 * Main screen of the app: it shows the shop's web pages in a pager, starts the splash screen, sets
 * up the session (device UUID cookie, Firebase push token, advertising ID) and posts an app log to
 * the server. The server's JSON reply goes to applyInitResponse, which stores many settings in
 * PreferenceStore and then calls onSettingsLoaded to show start popups, expiry or update dialogs,
 * clear caches and build launcher shortcuts. The pager is built from the cached reply in onCreate,
 * or from the first reply when nothing is cached yet. Most methods reach the page through
 * pageHolder.webView, so they do nothing useful until setupPager has run. Back presses go through
 * web history, then popups, then the exit flow in handleBackNavigation.
 */
package com.app.nizi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.AnimIds;
import app.ui.CustomDialog;
import app.ui.DrawableIds;
import app.ui.AppUtil;
import app.ui.HomeFragment;
import app.ui.LayoutIds;
import app.ui.MainPagerAdapter;
import app.ui.MessageHelper;
import app.ui.MipmapIds;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;
import app.ui.RequestManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the install referrer callbacks, because onCreate passes this activity to
 * installReferrerClient.startConnection.
 */
public class MainActivity extends AppCompatActivity implements InstallReferrerStateListener {
  /**
   * Set to this activity in onCreate, not to the application context. onSettingsLoaded casts it
   * back to MainActivity, and the Volley request overrides read and write the saved cookie through
   * it.
   */
  public static Context appContext;
  public static Activity activity;
  /**
   * Read once in onResume: "reload" reloads the main web view, and any other non-empty value is
   * handed to AppUtil.goMainWeb. It is then reset to empty, so each action runs once.
   */
  public static String pendingAction = "";

  private String logTag = "*>" + "MainActivity";
  /**
   * When non-empty, showPendingPopup opens this URL 1.5 seconds later and then clears it.
   */
  private String pendingPopupUrl = "";
  /**
   * Stays "init" until onSettingsLoaded first finishes, then holds today's date. onResume skips
   * the badge refresh while it is "init", and sends the app log again once the date has changed.
   */
  private String lastCheckDate = "init";
  /**
   * Set in applyInitResponse only when the server's updatever differs from the installed version
   * and AppUtil.isLater ranks it newer. onSettingsLoaded reads it to show the update dialog.
   */
  private boolean updateNeeded = false;
  /**
   * Selects the update dialog in showUpdateDialog: "force1" gives one button, "force2" gives
   * update or quit, and any other value gives an optional yes or no.
   */
  private String forceUpdateType = "";
  /**
   * True when the server asks for the generic app popup and no image start popup was given.
   * onSettingsLoaded consumes it only on first start.
   */
  private boolean appPopupPending = false;
  private boolean suppressPopups = false; // 시작 팝업 억제 여부
  /**
   * Set when the server's clear_cache stamp differs from the stored clearDate. onSettingsLoaded
   * then clears the web view cache and closes all extra web views.
   */
  private boolean clearCacheNeeded = false;
  /**
   * Lets handleBackNavigation open the finish popup at most once per activity instance, so a later
   * exit attempt moves on to the confirm dialog or the double press.
   */
  private boolean finishPopupShown = false;
  /**
   * Start popup index, image and link from the server. applyInitResponse needs all three before it
   * fills them, and showPopBanner clears them after the banner opens.
   */
  private String sPopIdx = "", sPopImg = "", sPopUrl = "";
  /**
   * Exit popup fields. handleBackNavigation shows the banner once when index, image and link are
   * all non-empty, then clears them.
   */
  private String ePopIdx = "", ePopImg = "", ePopUrl = "", ePopTitle = "", ePopReminder = "";
  private long pendingTime = -1;
  private int permissionRequestCode = 1001;

  /**
   * Created only in home-tab mode ("Y"). It stays null in plain web mode, so refreshBadges checks
   * it first.
   */
  private HomeFragment homeFragment = null;
  MainPagerAdapter pagerAdapter;
  public CustomViewPager viewPager;
  /**
   * Main web fragment from the pager adapter. Null until setupPager runs, and set back to null in
   * onDestroy.
   */
  public MainFragment pageHolder;

  /**
   * Requested in onCreate on API 33 and higher with request code 1013. onRequestPermissionsResult
   * picks that code out.
   */
  private String[] notificationPermissions = {Manifest.permission.POST_NOTIFICATIONS};

  public CustomDialog messageDialog;
  public CustomDialog updateDialog;
  /**
   * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
   * leads on to exit.
   */
  private long lastBackPressTime;

  // Push agree UI
  private RelativeLayout pushAgreeContainer, pushAgreeBackground;
  private ImageView pushAgreeImage;
  private AppCompatButton pushDenyButton, pushAllowButton;

  // Launchers
  private ActivityResultLauncher noticeLauncher;
  /**
   * Static so that other classes can start the settings screen and get the result handled here.
   * Launchers must be registered in onCreate, before the activity reaches STARTED.
   */
  public static ActivityResultLauncher pushSettingsLauncher;
  public static ActivityResultLauncher retargetLauncher;
  public static ActivityResultLauncher fileChooserLauncher;

  private RelativeLayout contentLayout;
  private TabMenu tabMenu;

  InstallReferrerClient installReferrerClient;

  // 화면 회전 감지 ContentObserver
  private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
    @Override
    public void onChange(final boolean selfChange) {
      ((ByappsApplication) getApplication()).rotation = getWindowManager().getDefaultDisplay().getRotation();
      AppUtil.setScreenOrientation(MainActivity.this);
    }
  };

  private ValueCallback filePathCallback = null;

  /** 푸시 설정 런처 등록 (앱 설정 화면에서 돌아왔을 때 처리) */
  private void registerPushSettingsLauncher() {
    // The callback ignores the result code. It checks the real notification state, because the
    // system settings screens do not report what the user changed.
    pushSettingsLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          // Agreement is recorded only if notifications are now on. Returning with them still off
          // leaves the agree layout visible so the user can choose again.
          if (AppUtil.pushManager.isNotiEnabled("message")) {
            Log.i(logTag, "before pushEnable: " + AppUtil.pushManager.getMessageAgree());
            AppUtil.pushManager.setMessageAgree(true);
            Log.i(logTag, "after pushEnable: " + AppUtil.pushManager.getMessageAgree());
            AppUtil.pushManager.sendPushAgree("", "1");
            AppUtil.pushManager.dismissCustomDialog();

            // These fields are filled only by requestPushAgree. When agreement came from the
            // pushManager dialog they can still be null.
            if (pushAgreeContainer != null && pushAgreeBackground != null) {
              pushAgreeContainer.setVisibility(View.GONE);
              pushAgreeBackground.setVisibility(View.GONE);
            }
          }
        }
      });
  }

  /** 공지 화면 런처 등록 (닫히면 푸시 동의 요청) */
  private void registerNoticeLauncher() {
    noticeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
      @Override
      public void onActivityResult(ActivityResult result) {
        Log.d(logTag, "onActivityResult11:" + result.getResultCode());
        // The notice screen has been closed, so push agreement is asked next. A "custom" push_type
        // uses the inline layout and any other value uses the pushManager dialog.
        if (PreferenceStore.getString(appContext, "push_type", "").equals("custom")) {
          Log.d(logTag, logTag + " ::: push_type askPushAgree :::");
          requestPushAgree();
        } else {
          AppUtil.pushManager.showPushAgreeDialog(pushSettingsLauncher);
        }
      }
    });
  }

  /** 푸시 리타겟 런처 등록 */
  private void registerRetargetLauncher() {
    retargetLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          Log.d(logTag, "onActivityResult11:" + result.getResultCode());
          // If the user turned notifications on from a retarget prompt, agreement is reported with
          // the "retarget" source.
          if (AppUtil.pushManager.isNotiEnabled("message")) {
            AppUtil.pushManager.sendPushAgree("retarget", "1");
            AppUtil.pushManager.dismissCustomDialog();
          }
        }
      });
  }

  /** 파일 선택 런처 등록 */
  private void registerFileChooserLauncher() {
    fileChooserLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          // Request code 2 and the chooser result are forwarded to the web view, which owns the
          // pending file callback. Any exception, such as pageHolder being null after onDestroy,
          // is dropped.
          try {
            pageHolder.webView.onActivityResult(2, result.getResultCode(), result.getData());
          } catch (Exception ignored) {}
        }
      });
  }

  /** Firebase 디바이스 토큰 발급 */
  private void fetchFirebaseToken() {
    // The token comes back asynchronously on the main thread, tied to this activity. Failures are
    // silent, and initSession asks again on the next launch.
    try {
      FirebaseInstanceId.getInstance()
        .getInstanceId()
        .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
          @Override
          public void onSuccess(InstanceIdResult instanceIdResult) {
            String newToken = instanceIdResult.getToken();
            Log.d(logTag, logTag + " :: newToken received");

            // A null or empty token is ignored. sendPushToken itself skips the network call when
            // the token matches the stored device_id.
            if (newToken != null && !newToken.equals("")) {
              sendPushToken(newToken);
              AppUtil.pushManager.setTokenRegistered(true);
            }
          }
        })
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
          }
        });
    } catch (Exception ignored) {}
  }

  /** 쿠키 설정 (만료일 지정) */
  private void setUuidCookie(String uuidCookie, int expireDays) {
    // The cookie goes on the configured home URL's domain. Before the server has sent homeurl, the
    // locale default URL is used instead.
    String cookieUrl = PreferenceStore.getString(appContext, "homeurl", "");
    if (cookieUrl.equals(""))
      cookieUrl = AppUtil.getLocaleUrl(appContext);

    String domain = AppUtil.getCookieDomain(cookieUrl);
    // Days are turned into seconds before the expiry date is formatted. For example, 7 days gives
    // 7 * 86400 = 604800 seconds.
    String expireDate = AppUtil.getCookieExpireDate(expireDays * 60 * 60 * 24);
    // The cookie string and an expires attribute become one Set-Cookie style value. flush writes
    // it to storage at once, so a quick restart keeps it.
    CookieManager.getInstance().setCookie(domain, uuidCookie + "; " + "expires=" + expireDate);
    CookieManager.getInstance().flush();
  }

  /** 스플래시 액티비티 시작 */
  private void startSplashActivity() {
    Intent intent = new Intent(appContext, SplashActivity.class);
    // Brings an existing splash instance to the front instead of stacking a new one.
    // NO_USER_ACTION keeps this launch from counting as user navigation for onUserLeaveHint.
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    startActivity(intent);
  }

  /** 디바이스 UUID 저장 */
  private void storeDeviceUuid(Boolean isInit) {
    Log.d(logTag, "storeOpenUDID:" + isInit);
    try {
      // ANDROID_ID serves as the app UUID. It is stored as app_uid for the server calls and also
      // set as a bars_uuid cookie that lasts 7 days. Errors leave both unchanged.
      String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
      PreferenceStore.putString(appContext, "app_uid", uuid);
      setUuidCookie("bars_uuid=" + uuid, 7);
    } catch (Exception e) {
    }

    // True only on the call from onSettingsLoaded, made when app_uid was still empty after
    // settings loaded. The app log is then sent again so the server gets the new UUID.
    if (isInit) {
      showPendingPopup();
      sendAppLog();
    }
  }

  /** 보류 중인 팝업 표시 */
  private void showPendingPopup() {
    // suppressPopups is set before the delay so that a start popup handled in the meantime by
    // onSettingsLoaded does not open over this one.
    if (!pendingPopupUrl.equals("")) {
      suppressPopups = true; // 이후 팝업 억제

      Handler pHandler = new Handler();
      // The URL is cleared only when the delayed run fires. Calling this again within 1500 ms
      // schedules the same URL a second time.
      pHandler.postDelayed(new Runnable() {
        public void run() {
          openPopupUrl(pendingPopupUrl);
          pendingPopupUrl = "";
        }
      }, 1500L);
    }
  }

  /** 레이아웃 모드에 따라 탭 구성 설정 */
  private void setupPager(String mode) {
    // "Y" builds two pages, a home fragment and the web fragment. An offscreen limit of 1 keeps
    // the other page alive while swiping. Any other value builds a single web page and no home
    // fragment.
    if (mode.equals("Y")) {
      // 홈탭 모드
      pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 2);
      pageHolder = pagerAdapter.getMainFragment();
      homeFragment = pagerAdapter.getHomeFragment();
      viewPager.setAdapter(pagerAdapter);
      viewPager.setOffscreenPageLimit(1);
    } else {
      // 기본 웹뷰 모드
      pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 1);
      pageHolder = pagerAdapter.getMainFragment();
      viewPager.setAdapter(pagerAdapter);
    }
  }

  /** 스플래시 이미지 로드 (GIF 또는 정적 이미지) */
  private void loadSplashImage(String imageUrl, final String tag) {
    // Any URL containing ".gif" is saved byte for byte so that the animation survives. Other
    // images are decoded by Volley into a bitmap and saved again as PNG.
    if (imageUrl.contains(".gif")) {
      new SplashGifDownloadTask().execute(imageUrl);
    } else {
      Response.Listener<Bitmap> successListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
          saveSplashImage(response);
        }
      };

      Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
      };

      AppUtil.requestImage(appContext, logTag, imageUrl, successListener, 0, 0, ImageView.ScaleType.FIT_XY,
        Bitmap.Config.ARGB_8888, errorListener);
    }
  }

  /** 스플래시 이미지 파일로 저장 */
  private void saveSplashImage(Bitmap bitmap) {
    // Saves to the app's private files directory, and creates it if missing.
    String destinationPath = getFilesDir().getAbsolutePath();
    File storageDir = new File(destinationPath);
    if (!storageDir.exists())
      storageDir.mkdirs();

    // A fixed file name, so each new splash image replaces the last one.
    File imageFile = new File(destinationPath + "/splash.png");
    OutputStream out = null;

    try {
      imageFile.createNewFile();
      out = new FileOutputStream(imageFile);
      // PNG is lossless, so the quality value 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      // Only after a successful write: newsplash points to the file, and savedsplash records the
      // URL that was fetched. updateSplashIfChanged then sees no change until the server sends a
      // new URL.
      String oldSplash = PreferenceStore.getString(appContext, "splash", "");
      PreferenceStore.putString(appContext, "newsplash", destinationPath + "/splash.png");
      PreferenceStore.putString(appContext, "savedsplash", oldSplash);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Android 8.0+ 동적 단축키 설정 */
  private void setupDynamicShortcuts() {
    String shortcutList = PreferenceStore.getString(appContext, "appShortcut", "");
    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
    Intent shortcutIntent = new Intent(appContext, MainActivity.class);
    // Pattern.quote is needed because split takes a regex and the braces and bar are regex
    // metacharacters.
    String[] allShortcuts = shortcutList.split(Pattern.quote("{|}"));
    List<ShortcutInfo> shortcuts = new ArrayList<>();

    for (int i = 0; i < allShortcuts.length; i++) {
      if (allShortcuts[i].equals(""))
        continue;
      // A limit of -1 keeps trailing empty strings, so "Label{}" splits into two parts and is
      // skipped by the empty check below.
      String[] parts = allShortcuts[i].split(Pattern.quote("{}"), -1);
      if (parts[0].equals("") || parts[1].equals(""))
        continue;

      int iconRes = DrawableIds.shortcutDefault;
      String openUrlLower = parts[1].toLowerCase();

      // The first keyword that matches picks the icon, so the order of checks matters. For
      // example, ".../myshop/order" matches "order" before it reaches the mypage test. A URL with
      // no keyword keeps the default icon.
      if (openUrlLower.contains("cart") || openUrlLower.contains("basket"))
        iconRes = DrawableIds.shortcutCart;
      else if (openUrlLower.contains("coupon"))
        iconRes = DrawableIds.shortcutCoupon;
      else if (openUrlLower.contains("push"))
        iconRes = DrawableIds.shortcutPush;
      else if (openUrlLower.contains("news"))
        iconRes = DrawableIds.shortcutNews;
      else if (openUrlLower.contains("settings"))
        iconRes = DrawableIds.shortcutSettings;
      else if (openUrlLower.contains("delivery") || openUrlLower.contains("ship"))
        iconRes = DrawableIds.shortcutDelivery;
      else if (openUrlLower.contains("order"))
        iconRes = DrawableIds.shortcutOrder;
      else if (openUrlLower.contains("mypage") || openUrlLower.contains("myshop"))
        iconRes = DrawableIds.shortcutMypage;

      // The shortcut ID uses the loop index, skipped entries included, so entry 2 is always
      // "appshortcut2". The tapped shortcut opens this activity with an "openurl" extra.
      ShortcutInfo info = new ShortcutInfo.Builder(appContext, "appshortcut" + i)
        .setIntent(shortcutIntent.setAction(Intent.ACTION_MAIN).putExtra("openurl", parts[1] + ""))
        .setShortLabel(parts[0] + "")
        .setIcon(Icon.createWithResource(appContext, iconRes))
        .build();
      shortcuts.add(info);
    }
    // setDynamicShortcuts replaces the full set, so entries removed on the server disappear, and
    // an empty list removes them all.
    shortcutManager.setDynamicShortcuts(shortcuts);
  }

  /** 홈 화면 단축키 추가 요청 */
  private void requestPinShortcut() {
    // API 26 and higher use ShortcutManager pin requests with an immutable callback. Older
    // launchers get the legacy INSTALL_SHORTCUT broadcast.
    if (Build.VERSION.SDK_INT >= 26) {
      Intent shortcutIntent = new Intent(appContext, MainActivity.class);
      shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      shortcutIntent.setAction(Intent.ACTION_MAIN);
      ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
      if (shortcutManager.isRequestPinShortcutSupported()) {
        // The app name is used as the shortcut ID, so repeated requests refer to the same pinned
        // shortcut.
        ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(appContext, getString(StringIds.appName))
          .setIntent(shortcutIntent)
          .setShortLabel(getString(StringIds.appName))
          .setIcon(Icon.createWithResource(appContext, MipmapIds.appIcon))
          .build();

        Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
        PendingIntent successCallback = PendingIntent.getBroadcast(appContext, 0, pinnedShortcutCallbackIntent,
          PendingIntent.FLAG_IMMUTABLE);
        shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
      }
    } else {
      String shortcutPackage = appContext.getPackageName();
      Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
      shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      shortcutIntent.setClassName(appContext, shortcutPackage + ".MainActivity");
      shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

      Intent intent = new Intent();
      intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
      intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(StringIds.appName));
      intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, MipmapIds.appIcon));
      // Asks the legacy launcher not to create a second icon if one already exists.
      intent.putExtra("duplicate", false);
      intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
      sendBroadcast(intent);
    }
  }

  /** 업데이트 다이얼로그 표시 */
  private void showUpdateDialog() {
    // The version string is inserted into the message. It falls back to "1.0" if the server never
    // sent updatever.
    String latestVersion = PreferenceStore.getString(appContext, "updatever", "1.0");

    // Dismisses any dialog already shown in the updateDialog field first, so only one is visible
    // at a time.
    if (updateDialog != null && updateDialog.isShowing())
      updateDialog.dismiss();

    // force1 has a single button that opens the store and closes the dialog.
    if (forceUpdateType.equals("force1")) {
      updateDialog = new CustomDialog(appContext, getString(StringIds.appName),
        String.format(getString(StringIds.forceUpdateMessage), latestVersion), "", Gravity.CENTER, getString(android.R.string.yes),
    new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAppMarket();
        updateDialog.dismiss();
      }
    });

    } else if (forceUpdateType.equals("force2")) {
      // force2 keeps the dialog open after the store button. The quit button dismisses it and
      // finishes this activity.
      updateDialog = new CustomDialog(appContext, getString(StringIds.appName),
        String.format(getString(StringIds.forceUpdateMessage), latestVersion), Gravity.CENTER, getString(android.R.string.yes),
        getString(StringIds.quitButton), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAppMarket();
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateDialog.dismiss();
        MainActivity.this.finish();
      }
    });

    } else {
      // The default case is optional: yes opens the store, no only closes the dialog.
      updateDialog = new CustomDialog(appContext, getString(StringIds.appName),
        String.format(getString(StringIds.updateMessage), latestVersion), Gravity.CENTER, getString(android.R.string.yes),
        getString(android.R.string.no), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAppMarket();
        updateDialog.dismiss();
      }
    }, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateDialog.dismiss();
      }
    });

    }
    updateDialog.show();
  }

  /** Google Play 서비스 사용 가능 여부 확인 */
  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(appContext);
    // 0 is ConnectionResult.SUCCESS. Any other code returns false, but a message is shown only
    // when the user can resolve the error.
    if (resultCode != 0) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        showMessage("Google Play is Not available(" + resultCode + ")", false);
      }
      return false;
    }
    return true;
  }

  /** 알려진 su 바이너리 경로 존재 여부 */
  private static boolean hasSuBinary() {
    // Each path is tested only for existence. One hit counts as a sign of root.
    String[] paths = {"/sbin/su", "/system/su", "/system/bin/su", "/system/sbin/su", "/system/xbin/su",
      "/system/xbin/mu", "/system/bin/.ext/.su", "/system/usr/su-backup",
      "/data/data/com.noshufou.android.su", "/system/app/Superuser.apk", "/system/app/su.apk",
      "/system/bin/.ext", "/system/xbin/.ext", "/data/local/xbin/su", "/data/local/bin/su",
      "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
    for (int i = 0; i < paths.length; i++) {
      if (new File(paths[i]).exists()) {
        return true;
      }
    }
    return false;
  }

  /** 루팅 기기이면 안내 후 앱 종료 */
  private void showRootPrompt() {
    // If starting "su" does not throw, the binary exists and the device counts as rooted. An
    // exception means it could not be started.
    boolean rooted = false;
    try {
      Runtime.getRuntime().exec("su").destroy();
      rooted = true;
    } catch (Exception e) {
    }
    // The dialog cannot be cancelled, and OK finishes this activity, so a rooted device cannot go
    // past it.
    if (rooted || isRooted()) {
      new AlertDialog.Builder(appContext).setIcon(MipmapIds.appIcon).setTitle(getString(StringIds.appName))
        .setMessage(getString(StringIds.rootedDeviceMessage))
        .setCancelable(false)
        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            MainActivity.this.finish();
          }
        }).show();
    }
  }

  /** 루팅 여부 종합 판단 */
  public static boolean isRooted() {
    // Checks run in order and stop at the first true result. File checks come first, then starting
    // su, a which lookup, and the test-keys build tag.
    return hasSuBinary() || canExecuteSu() || whichSuFound() || hasTestKeys();
  }

  /**
   * Error is caught as well as Exception, so any failure to start su counts as not rooted.
   */
  private static boolean canExecuteSu() {
    try {
      Runtime.getRuntime().exec("su").destroy();
      return true;
    } catch (Error | Exception e) {
      return false;
    }
  }

  private static boolean whichSuFound() {
    Process process = null;
    String line;
    try {
      // which prints the path of su when it is on the search path. Reading one line is enough: a
      // non-null line means found, and empty output means not found.
      process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
      line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    } catch (Throwable t) {
      if (process != null) {
        process.destroy();
      }
      return false;
    }
    process.destroy();
    return line != null;
  }

  private static boolean hasTestKeys() {
    // Build.TAGS contains "test-keys" on builds signed with test keys instead of release keys.
    String tags = Build.TAGS;
    return tags != null && tags.contains("test-keys");
  }

  /** 스플래시 이미지가 바뀌었으면 새로 받기 */
  private void updateSplashIfChanged() {
    String splash = PreferenceStore.getString(appContext, "splash", "");
    String savedSplash = PreferenceStore.getString(appContext, "savedsplash", "");
    // No download when no splash is configured. Otherwise a download happens only when the
    // configured URL differs from the one saved by the last successful download.
    if (!splash.equals("") && !splash.equals(savedSplash)) {
      loadSplashImage(splash, "Splash");
    }
  }

  /** 보류 중인 팝업 URL로 팝업 열기 */
  public void openPopupUrl(String url) {
    Log.d(logTag, "popup:" + url);
    // Clears the popup flag on the main web view before another activity is opened on top.
    pageHolder.webView.popupShowing = false;
    Boolean isTopbar = false;
    String ani = "up";

    // Retarget pages get a timestamp in seconds. For example, 12345 becomes pendingValue
    // "retarget_12345" and a 7-day bars_vcode=12345 cookie, so the page can be linked to this
    // visit.
    if (url.contains("/API6.1/app_retarget_cart.php") || url.contains("byapps_retarget_service")) {
      Long tsLong = System.currentTimeMillis() / 1000;
      String tStr = tsLong + "";
      ByappsApplication app = ((ByappsApplication) getApplication());
      app.pendingValue = "retarget_" + tStr;
      setUuidCookie("bars_vcode=" + tStr, 7);
    }

    // Feed, coupon, reward and feedback API pages open with a top bar and slide in from the right.
    // All other popups slide up with no top bar.
    if (url.contains("/API6.1/news_feed.php") || url.contains("/API6.1/push_feed.php")
      || url.contains("/API6.1/app_coupon.php") || url.contains("/API6.1/reward_list.php")
      || url.contains("/API6.1/app_feedback.php")) {
      isTopbar = true;
      ani = "side";
    }

    Intent intent = new Intent(appContext, WebviewActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.putExtra("isApi", true);
    intent.putExtra("isTopbar", isTopbar);
    intent.putExtra("url", url);
    intent.putExtra("ani", ani);
    startActivity(intent);
    // The entering animation follows ani, and the old screen stays still under it.
    overridePendingTransition(ani.equals("side") ? AnimIds.slideInRight : AnimIds.slideInUp,
      AnimIds.fadeStill);
  }

  /** 팝업 배너 화면 열기 */
  private void showPopBanner(String idx, String openUrl, String imgUrl, String apiUrl) {
    // The banner activity gets the click target, the image and the API URL it reports to.
    Intent intent = new Intent(appContext, PopBannerRollingActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    intent.putExtra("openidx", idx);
    intent.putExtra("openurl", openUrl);
    intent.putExtra("imgurl", imgUrl);
    intent.putExtra("apiurl", apiUrl);
    startActivity(intent);
    // Clears the start popup fields so the same banner cannot open again from them.
    sPopIdx = "";
    sPopUrl = "";
    sPopImg = "";
  }

  /** 팝업 클릭 시 서버로 전송 */
  public void sendClickPopup(String id, String popUrl) {
    ByappsApplication app = ((ByappsApplication) getApplication());
    // Stores "pop_<id>" on the application object, so the click can be linked to this popup later.
    app.pendingValue = "pop_" + id;
    final String CurrentLang = AppUtil.getLangShort(appContext);
    final String uuid = PreferenceStore.getString(appContext, "app_uid", "");
    final String memberId = AppUtil.userInfo.getInfo("ID");
    final String memberType = AppUtil.userInfo.getShopNumber();

    // The response body is not used. Only the cookie handling in parseNetworkResponse has an
    // effect.
    StringRequest pop_request = new StringRequest(Request.Method.POST, popUrl, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }) {
      @Override
      protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Saves the server's Set-Cookie header, so later requests of this kind send it back
        // through getHeaders.
        Map<String, String> headers = response.headers;
        String cookie = headers.get("Set-Cookie");
        AppUtil.saveDefaultPref(MainActivity.appContext, "cookie", cookie);
        return super.parseNetworkResponse(response);
      }

      @Override
      public Map getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // The Cookie header is added only when a cookie has been saved before.
        if (!AppUtil.getCookiePref(MainActivity.appContext, "cookie").equals(""))
          headers.put("Cookie", AppUtil.getCookiePref(MainActivity.appContext, "cookie"));
        return headers;
      }

      @Override
      protected Map getParams() {
        // Volley form-encodes these fields into the POST body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("op", "click_pop");
        params.put("app_id", "shopapp");
        params.put("app_uid", uuid);
        params.put("app_os", "android");
        params.put("app_lang", CurrentLang);
        params.put("idx", id);
        params.put("mem_id", memberId);
        params.put("mem_type", memberType);
        params.put("byapps_core_ver", "6.2.2");
        return params;
      }
    };

    // Add the request to the RequestQueue.
    RequestManager.getInstance(appContext).getRequestQueue().add(pop_request);
  }

  /** 앱 로그 전송 */
  public void sendAppLog() {
    Boolean isInit = true;
    String dau_mau = "";
    String prevUpCheck = PreferenceStore.getString(appContext, "dau_mau", "");
    String ymd = AppUtil.getTodayDate();

    // Counts one log per day. The same stored date means a repeat send today, so dau_mau stays
    // empty. A stored date with the same first six characters means a new day in the same month
    // ("dau"). Anything else, empty included, means a new month too ("dau_mau").
    if (prevUpCheck.equals(ymd)) {
      isInit = false;
    } else if (!prevUpCheck.equals("") && prevUpCheck.substring(0, 6).equals(ymd.substring(0, 6))) {
      dau_mau = "dau";
    } else {
      dau_mau = "dau_mau";
    }

    // The date is written only on the first send of a day, so later sends that day match it.
    if (isInit) {
      PreferenceStore.putString(appContext, "dau_mau", ymd);
    }

    PackageManager pMgr = getPackageManager();
    String appPackageName = appContext.getPackageName();
    String installer = pMgr.getInstallerPackageName(appPackageName);

    // getInstallerPackageName gives null for apps that were sideloaded or installed with adb. It
    // is sent as an empty string.
    if (installer == null)
      installer = "";

    PackageInfo packageInfo = null;
    String cert = null;
    try {
      // The first signing certificate is hashed with SHA-1 and Base64 encoded. Flag 0 is
      // Base64.DEFAULT, which adds a trailing newline.
      packageInfo = pMgr.getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
      Signature[] signatures = packageInfo.signatures;
      byte[] cert1 = signatures[0].toByteArray();
      MessageDigest md = MessageDigest.getInstance("SHA1");
      byte[] publicKey = md.digest(cert1);
      cert = Base64.encodeToString(publicKey, 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.d(logTag, "send_data_init - PackageManager.NameNotFoundException error" + e.getMessage());
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      Log.d(logTag, "send_data_init - NoSuchAlgorithmException error" + e.getMessage());
      e.printStackTrace();
    } catch (Exception e) {
      Log.d(logTag, "send_data_init PackageInfo error:" + e.getMessage());
    }

    // If any of these steps fails, an empty certificate field is sent.
    if (cert == null)
      cert = "";

    Map<String, String> params = new HashMap<String, String>();
    params.put("app_id", "shopapp");
    params.put("app_uid", PreferenceStore.getString(appContext, "app_uid", ""));
    params.put("app_gaid", PreferenceStore.getString(appContext, "app_gaid", ""));
    params.put("enliple_au_id", PreferenceStore.getString(appContext, "enliple_au_id", ""));
    params.put("app_os", "android");
    params.put("app_lang", AppUtil.getLangShort(appContext));
    params.put("byapps_ver", "6.2");
    params.put("app_ver", AppUtil.getAppVersion(appContext));
    params.put("app_package", appPackageName);
    params.put("app_refer", PreferenceStore.getString(appContext, "app_refer", ""));
    params.put("app_installer", installer);
    params.put("app_cert", cert);

    // push_agree is "1" only when the stored agreement equals 1. Every other value sends "0".
    if (AppUtil.pushManager.getMessageAgree() == 1) {
      params.put("push_agree", "1");
    } else {
      params.put("push_agree", "0");
    }

    params.put("device_id", PreferenceStore.getString(appContext, "device_id", ""));
    params.put("device_name", android.os.Build.MODEL);
    params.put("device_ver", android.os.Build.VERSION.RELEASE);
    params.put("device_height", PreferenceStore.getString(appContext, "height", ""));
    params.put("device_width", PreferenceStore.getString(appContext, "width", ""));
    params.put("mem_id", AppUtil.userInfo.getInfo("ID"));
    params.put("mem_type", AppUtil.userInfo.getShopNumber());
    params.put("update", PreferenceStore.getString(appContext, "update", "0"));
    params.put("dau_mau", dau_mau);
    // Time the user last left the app, saved in onPause and cleared in onCreate. It is 0 when none
    // was saved.
    params.put("leave_time", PreferenceStore.getLong(appContext, "leaveTime", 0L) + "");

    String url = ServerConfig.SERVER_URL + "/API6.1/app_log.php";
    Log.d(logTag, "url:" + url);

    // A successful reply is applied as the new settings. A network error is only logged, and the
    // settings cached from the last reply stay in force.
    AppUtil.requestPostWithError(logTag, appContext, url, params, new ValueCallback<String>() {
      public void onReceiveValue(String response) {
        AppUtil.logLong(logTag, response);
        applyInitResponse(response);
      }
    }, new ValueCallback<VolleyError>() {
      public void onReceiveValue(VolleyError error) {
        Log.d(logTag, "send_data_init onErrorResponse:" + error.getMessage());
      }
    });
  }

  /** 숏컷 자동 추가 */
  public void addShortcutIfNeeded() {
    Boolean isShortCutExecuted = PreferenceStore.getBoolean(appContext, "isShortcut", false);
    // isShortcut is set before the request, so the pin prompt appears at most once per install
    // even if the user declines it. isAddShortcut comes from the server, with a built-in default.
    if (PreferenceStore.getBoolean(appContext, "isAddShortcut", ServerConfig.addShortcutDefault) && !isShortCutExecuted) {
      PreferenceStore.putBoolean(appContext, "isShortcut", true);
      requestPinShortcut();
    }
  }

  /** 메인 웹뷰 당겨서 새로고침 사용 여부 */
  public void setSwipeRefreshEnabled(boolean enabled) {
    // Works only when the web view sits directly inside a SwipeRefreshLayout. Otherwise the call
    // does nothing.
    if (pageHolder != null && pageHolder.webView != null && pageHolder.webView.getParent() instanceof SwipeRefreshLayout)
      ((SwipeRefreshLayout) pageHolder.webView.getParent()).setEnabled(enabled);
  }

  /** 스와이프 가능 여부 설정 */
  public void setSwipeEnabled(Boolean enableSwipe) {
    viewPager.setSwipeEnabled(enableSwipe);
  }

  /** 앱 초기화 응답 처리 */
  public void applyInitResponse(final String response) {
    Log.d(logTag, "set_init response received");
    String curr_ver = AppUtil.getAppVersion(appContext);
    // Previous badge counts and seen item IDs are read first, so each new ID raises a badge by at
    // most one per reply.
    String prevUID = PreferenceStore.getString(appContext, "app_uid", "");
    String notToday = PreferenceStore.getString(appContext, "notToday", "");
    String notTodayRp = PreferenceStore.getString(appContext, "notToday_rp", "");

    int newsBadge = PreferenceStore.getInt(appContext, "badge_news", 0);
    String prevNewsId = PreferenceStore.getString(appContext, "newnews", "");
    int couponBadge = PreferenceStore.getInt(appContext, "badge_coupon", 0);
    String prevCouponId = PreferenceStore.getString(appContext, "newcoupon", "");
    int pushBadge = PreferenceStore.getInt(appContext, "badge_push", 0);
    String prevPushId = PreferenceStore.getString(appContext, "newpush", "");
    int appPushBadge = PreferenceStore.getInt(appContext, "badge_push_app", 0);
    String prevAppNotificationId = PreferenceStore.getString(appContext, "newpushapp", "");
    Log.d(logTag, "set_init badge_push_app:" + appPushBadge);
    Log.d(logTag, "set_init newpushapp:" + appPushBadge);

    // Clearing the image and link is enough to drop stale popups from an earlier reply, because
    // each popup needs index, image and link all non-empty.
    appPopupPending = false;
    sPopImg = ""; sPopUrl = ""; ePopImg = ""; ePopUrl = ""; ePopTitle = ""; ePopReminder = "";

    try {
      // Expects {"result":[{...}]} and reads only the first element. A missing key makes getString
      // throw JSONException, which lands in the catch below.
      JSONObject obj = new JSONObject(response);
      JSONArray persons = obj.getJSONArray("result");
      JSONObject person = persons.getJSONObject(0);
      String retCode = person.getString("code");

      // Code "1" means the settings are valid. Any other code is handled in the else branch.
      if (retCode.equals("1")) {
        PreferenceStore.putString(appContext, "expire", person.getString("expire"));

        // 신규 알림 업데이트
        if (!person.getString("newnews").equals("") && !person.getString("newnews").equals(prevNewsId)
          && (prevNewsId.equals("") || AppUtil.isLater(prevNewsId, person.getString("newnews")))) {
          newsBadge = newsBadge + 1;
          PreferenceStore.putInt(appContext, "badge_news", newsBadge);
          PreferenceStore.putString(appContext, "newnews", person.getString("newnews"));
        }
        if (!person.getString("newcoupon").equals("") && !person.getString("newcoupon").equals(prevCouponId)
          && (prevCouponId.equals("") || AppUtil.isLater(prevCouponId, person.getString("newcoupon")))) {
          couponBadge = couponBadge + 1;
          PreferenceStore.putInt(appContext, "badge_coupon", couponBadge);
          PreferenceStore.putString(appContext, "newcoupon", person.getString("newcoupon"));
        }
        // Push and app push badges grow when the ID differs, and the ID is stored in every case.
        // An empty app push ID resets its badge to 0, but an empty push ID leaves the push badge
        // as it is.
        if (!person.getString("newpush").equals("")) {
          if (!person.getString("newpush").equals(prevPushId) ) {
            pushBadge = pushBadge + 1;
          }
          PreferenceStore.putInt(appContext, "badge_push", pushBadge);
          PreferenceStore.putString(appContext, "newpush", person.getString("newpush"));
        }
        Log.d(logTag, "set_init newpushapp:" + person.getString("newpushapp"));
        if (!person.getString("newpushapp").equals("")) {
          if (!person.getString("newpushapp").equals(prevAppNotificationId) ) {
            appPushBadge = appPushBadge + 1;
          }
          PreferenceStore.putInt(appContext, "badge_push_app", appPushBadge);
          PreferenceStore.putString(appContext, "newpushapp", person.getString("newpushapp"));
        } else {
          PreferenceStore.putInt(appContext, "badge_push_app", 0);
          PreferenceStore.putString(appContext, "newpushapp", "");
        }
        Log.d(logTag, "set_init newpushapp:" + appPushBadge);
        Log.d(logTag, "set_init newpushapp:" + prevAppNotificationId);
        PreferenceStore.putInt(appContext, "apppoint", Integer.parseInt(person.getString("point")));

        // Both "Y" and "V" count as login points being on.
        Boolean hasLoginPoint = person.getString("loginpoint").equals("Y") || person.getString("loginpoint").equals("V");
        PreferenceStore.putBoolean(appContext, "loginPoint", hasLoginPoint);

        PreferenceStore.putString(appContext, "updatever", person.getString("updatever"));
        PreferenceStore.putString(appContext, "txtencode", person.getString("txtencode"));
        PreferenceStore.putBoolean(appContext, "isAddShortcut", person.getString("addshortcut").equals("Y"));
        PreferenceStore.putString(appContext, "appShortcut", person.getString("appshortcut"));
        PreferenceStore.putString(appContext, "packagename", person.getString("packagename"));
        PreferenceStore.putString(appContext, "app_loading_bar", person.getString("loading_bar"));
        PreferenceStore.putString(appContext, "app_loading_bar_bg", person.getString("loading_bar_bg"));
        PreferenceStore.putString(appContext, "app_lang", person.getString("app_lang"));
        PreferenceStore.putString(appContext, "host_name", person.getString("host_name"));
        // Layout, menu and splash settings are stored only when "update" is non-empty. The update
        // value is stored last and goes back to the server as "update" in the next app log.
        if (!person.getString("update").equals("")) {
          PreferenceStore.putBoolean(appContext, "auto_login", person.getString("auto_login").equals("Y"));
          PreferenceStore.putString(appContext, "cscall", person.getString("cscall"));

          PreferenceStore.putString(appContext, "settings_menu", person.getString("settings_menu"));
          PreferenceStore.putString(appContext, "settings_links", person.getString("settings_links"));

          // splash_new replaces splash when present. onSettingsLoaded compares the chosen URL
          // against the last download.
          if (!person.getString("splash_new").equals("")) {
            PreferenceStore.putString(appContext, "splash", person.getString("splash_new"));
          } else {
            PreferenceStore.putString(appContext, "splash", person.getString("splash"));
          }
          PreferenceStore.putInt(appContext, "splash_showtime", Integer.parseInt(person.getString("splash_showtime")));
          PreferenceStore.putString(appContext, "splash_ani", person.getString("splash_ani"));
          PreferenceStore.putInt(appContext, "push_confirm", Integer.parseInt(person.getString("push_confirm")));
          PreferenceStore.putString(appContext, "status_set", person.getString("status_set"));
          PreferenceStore.putString(appContext, "navi_set", person.getString("navi_set"));

          PreferenceStore.putString(appContext, "tabstyle", person.getString("tabstyle"));
          PreferenceStore.putBoolean(appContext, "bottom_menu_show", person.getString("bottom_menu_show").equals("Y"));
          PreferenceStore.putBoolean(appContext, "bottom_menu_ani", person.getString("bottom_menu_ani").equals("Y"));
          PreferenceStore.putString(appContext, "tab_menu_sets", person.getString("tab_menu_set"));
          PreferenceStore.putBoolean(appContext, "finish_popup", person.getString("finish_popup").equals("Y"));
          PreferenceStore.putBoolean(appContext, "finish_app_popup", person.getString("finish_app_popup").equals("Y"));
          PreferenceStore.putString(appContext, "homeurl", person.getString("homeurl"));
          PreferenceStore.putString(appContext, "lc_title1", person.getString("lc_title1"));
          PreferenceStore.putString(appContext, "lc_url1", person.getString("lc_url1"));
          PreferenceStore.putString(appContext, "lc_title2", person.getString("lc_title2"));
          PreferenceStore.putString(appContext, "lc_url2", person.getString("lc_url2"));
          PreferenceStore.putString(appContext, "update", person.getString("update"));
        }
        PreferenceStore.putString(appContext, "retarget_time", person.getString("retarget_time"));
        PreferenceStore.putString(appContext, "retarget", person.getString("retarget"));
        // Retarget settings apply right away. parseIntSafe is used because retarget_time may not
        // be a number.
        AppUtil.retargetPush.resetRetarget(
          person.getString("retarget"),
          AppUtil.parseIntSafe(person.getString("retarget_time"))
        );

        PreferenceStore.putString(appContext, "script_api", person.getString("script_api"));
        PreferenceStore.putString(appContext, "adid_prevent", person.getString("adid_prevent"));
        PreferenceStore.putString(appContext, "channel_id", person.getString("channel_id"));

        PreferenceStore.putString(appContext, "http_block", person.getString("http_block"));

        // These keys are optional and checked with has(). Missing ones fall back to "N" or an
        // empty string, so older servers still parse.
        PreferenceStore.putString(appContext, "app_landing", person.has("app_landing") && person.getString("app_landing").equals("Y") ? "Y" : "N");
        PreferenceStore.putString(appContext, "debug_ip", person.has("debug_ip") ? person.getString("debug_ip") : "");
        PreferenceStore.putString(appContext, "public_ip", person.has("public_ip") ? person.getString("public_ip") : "");

        PreferenceStore.putString(appContext, "uuid_enable", person.has("uuid_enable") ? person.getString("uuid_enable") : "N");
        PreferenceStore.putString(appContext, "secret_key", person.has("secret_key") ? person.getString("secret_key") : "N");

        PreferenceStore.putString(appContext, "cart_bg", person.getString("cart_bg"));
        PreferenceStore.putString(appContext, "pop_cart_custom", person.getString("pop_cart_custom"));
        PreferenceStore.putString(appContext, "cart_img", person.getString("cart_img"));

        PreferenceStore.putString(appContext, "wish_bg", person.getString("wish_bg"));
        PreferenceStore.putString(appContext, "pop_wish_custom", person.getString("pop_wish_custom"));
        PreferenceStore.putString(appContext, "wish_img", person.getString("wish_img"));

        PreferenceStore.putString(appContext, "push_type", person.getString("push_type"));
        PreferenceStore.putString(appContext, "push_agree_no_color", person.getString("push_agree_no_color"));
        PreferenceStore.putString(appContext, "push_agree_no_background", person.getString("push_agree_no_background"));
        PreferenceStore.putString(appContext, "push_agree_yes_color", person.getString("push_agree_yes_color"));
        PreferenceStore.putString(appContext, "push_agree_yes_background", person.getString("push_agree_yes_background"));
        PreferenceStore.putString(appContext, "push_agree_no_text", person.getString("push_agree_no_text"));
        PreferenceStore.putString(appContext, "push_agree_yes_text", person.getString("push_agree_yes_text"));
        PreferenceStore.putString(appContext, "push_agree_img", person.getString("push_agree_img"));

        // 탭메뉴 뱃지 갱신
        refreshBadges();

        // On a first launch with no cached reply, onCreate did not build the pager, so it is built
        // here. Later replies find applogData saved and leave the existing pager alone.
        String loadedApplogString = PreferenceStore.getString(appContext, "applogData", "");
        if (loadedApplogString.equals(""))
          setupPager(person.has("app_landing") && person.getString("app_landing").equals("Y") ? "Y" : "N");

        // Equal versions are skipped. Otherwise an update is needed only if the server's version
        // is later than the installed one.
        if (!person.getString("updatever").equals(curr_ver)) {
          updateNeeded = AppUtil.isLater(curr_ver, person.getString("updatever"));
          forceUpdateType = person.getString("forceupdate");
        }

        // 시작 팝업과 앱 팝업 중 하나만 표시
        if (!person.getString("spop_idx").equals("") && !person.getString("spop_img").equals("")
          && !person.getString("spop_url").equals("")
          && !notToday.equals(AppUtil.getTodayDate())) {
          sPopIdx = person.getString("spop_idx");
          sPopImg = person.getString("spop_img");
          sPopUrl = person.getString("spop_url");
        } else if (person.getString("appopup").equals("Y") && !notToday.equals(AppUtil.getTodayDate())) {
          appPopupPending = true;
        }
        // The exit popup has its own "not today" date, notToday_rp, apart from the start popup's.
        if (!person.getString("epop_idx").equals("") && !person.getString("epop_img").equals("")
          && !person.getString("epop_url").equals("")
          && !notTodayRp.equals(AppUtil.getTodayDate())) {
          ePopIdx = person.getString("epop_idx");
          ePopImg = person.getString("epop_img");
          ePopUrl = person.getString("epop_url");
          ePopTitle = person.getString("epop_title");
          ePopReminder = person.getString("epop_reminder");
        }

        // Messages joined with "<!>" are each shown as a toast. For example, "A<!>B" gives two
        // toasts, and empty pieces are skipped. A single message becomes a dialog when msg_pop is
        // "1".
        if (!person.getString("msg").equals("")) {
          boolean isPopup = person.has("msg_pop") && person.getString("msg_pop").equals("1");
          String msg = person.getString("msg");
          if (msg.contains("<!>")) {
            String[] msgList = msg.split("<!>");
            for (final String entry: msgList) {
              if (!TextUtils.isEmpty(entry)) {
                MessageHelper.show(appContext, entry);
              }
            }
          } else {
            showMessage(person.getString("msg"), isPopup);
          }
        }

        // The clear_cache value is used as a stamp. A new stamp causes one cache clear, and
        // storing it keeps later replies with the same stamp from clearing again.
        if (!person.getString("clear_cache").equals("")) {
          String cacheDate = PreferenceStore.getString(appContext, "clearDate", "");
          String newCacheDate = person.getString("clear_cache");
          if (!newCacheDate.equals(cacheDate)) {
            clearCacheNeeded = true;
            PreferenceStore.putString(appContext, "clearDate", newCacheDate);
          }
        }

        // Turns on WebView remote debugging for the whole process, and also sets the app's debug
        // flag.
        if (person.has("isDebug") && person.getString("isDebug").equals("Y")) {
          WebView.setWebContentsDebuggingEnabled(true);
          ByappsApplication.debugMode = true;
        }

        // Runs before the reply is cached, so the popups and dialogs use the fields filled above.
        onSettingsLoaded();

        // Cached for the next cold start and as the fallback when a later reply cannot be parsed.
        PreferenceStore.putString(appContext, "applogData", response);
        // Auto-login is tried only when it is enabled, no user is logged in, and a login ID is
        // saved.
        if ((AppUtil.userInfo.isAutoLoginEnabled() && !AppUtil.userInfo.isLoggedIn()) && !TextUtils.isEmpty(PreferenceStore.getString(this, "loginID", ""))) {
          AppUtil.userInfo.autoLogin(false);
        }
      } else {
        // A failure reply carrying an "init" key triggers one more app log request.
        if (person.has("init")) {
          sendAppLog();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // On a parse error the last good cached reply is applied instead, so the settings and popups
      // still load.
      String getApplog = PreferenceStore.getString(appContext, "applogData", "");
      if (!getApplog.equals("")) {
        applyInitResponse(getApplog);
      }
    }
  }

  /** 상태바 색상 적용 */
  public void applyStatusBarColor() {
    // status_set holds pipe-separated colors, and only the first is used here. Black is used when
    // it is empty.
    String status_set = PreferenceStore.getString(appContext, "status_set", "");
    if (status_set.equals(""))
      status_set = "#000000";
    String[] statuscolors = status_set.split(Pattern.quote("|"));

    // This flag is needed for setStatusBarColor to take effect.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    getWindow().setStatusBarColor(Color.parseColor(statuscolors[0]));

    // On a light status bar color, the header layout asks for dark icons. Errors, such as
    // pageHolder still being null, are ignored.
    if (!AppUtil.isDarkColor(statuscolors[0])) {
      try {
        contentLayout = pageHolder.headerLayout;
        int flags = contentLayout.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        contentLayout.setSystemUiVisibility(flags);
      } catch (Exception e) {
      }
    }
  }

  /** 토스트 표시 */
  public void showToast(String msg) {
    MessageHelper.show(appContext, msg);
  }

  /** 메시지 표시 (팝업 또는 토스트) */
  public void showMessage(String msg, boolean popup) {
    // A dialog is created only when popup is true and no message dialog is showing. Otherwise the
    // message falls back to a toast, so a second popup message never stacks on the first.
    if (popup && (messageDialog == null || !messageDialog.isShowing())) {
      messageDialog = new CustomDialog(appContext, getString(StringIds.appName), msg, "", Gravity.CENTER,
        getString(android.R.string.yes), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          messageDialog.dismiss();
        }
      });
      messageDialog.show();
    } else {
      showToast(msg);
    }
  }

  /** 푸시 토큰 서버에 전송 */
  public void sendPushToken(String token) {
    // Seconds since the epoch. initSession compares it with 14 days to decide when to refresh the
    // token.
    Long tsLong = System.currentTimeMillis() / 1000;

    // Only a token different from the stored device_id is posted to the server.
    if (!PreferenceStore.getString(appContext, "device_id", "").equals(token)) {
      StringRequest push_request = new StringRequest(Request.Method.POST, ServerConfig.SERVER_URL + "/API6.1/push_token.php",
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.d(logTag, "storeRegistrationId ssend token:" + response);
          }
        }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // not sent: the next token check sends it again
          PreferenceStore.putString(appContext, "device_id", "");
        }
      }) {
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
          Map<String, String> headers = response.headers;
          String cookie = headers.get("Set-Cookie");
          AppUtil.saveDefaultPref(MainActivity.appContext, "cookie", cookie);
          return super.parseNetworkResponse(response);
        }

        @Override
        public Map getHeaders() {
          Map<String, String> headers = new HashMap<String, String>();
          headers.put("Content-Type", "application/x-www-form-urlencoded");
          if (!AppUtil.getCookiePref(MainActivity.appContext, "cookie").equals(""))
            headers.put("Cookie", AppUtil.getCookiePref(MainActivity.appContext, "cookie"));
          return headers;
        }

        @Override
        protected Map getParams() {
          Map<String, String> params = new HashMap<String, String>();
          params.put("app_id", "shopapp");
          params.put("app_uid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
          params.put("device_id", token);
          params.put("byapps_core_ver", "6.2.2");
          return params;
        }
      };

      // Add the request to the RequestQueue.
      RequestManager.getInstance(appContext).getRequestQueue().add(push_request);
    }

    // Stored at once, before the request finishes. The error listener resets device_id if sending
    // fails.
    PreferenceStore.putString(appContext, "device_id", token);
    PreferenceStore.putLong(appContext, "reg_time", tsLong);
  }

  /** 푸시 동의 요청 UI 표시 */
  public void requestPushAgree() {
    Log.d(logTag, logTag + " ::: push_type askPushAgree :::");
    // 푸시 동의 요청 띄우기
    try {
      // The agree views are looked up on every call. A layout without them throws
      // NullPointerException, which is caught below.
      pushAgreeContainer = (RelativeLayout) findViewById(ViewIds.pushAgreeLayout);
      pushAgreeBackground = (RelativeLayout) findViewById(ViewIds.pushAgreeBackground);
      pushAgreeImage = (ImageView) findViewById(ViewIds.pushAgreeImage);
      pushDenyButton = (AppCompatButton) findViewById(ViewIds.pushAgreeNoButton);
      pushDenyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Refusing records today's date. checkStartupPrompts asks again only after push_confirm
          // days have passed.
          String pushAgreeCheckDate = AppUtil.getTodayDate();
          PreferenceStore.putString(appContext, "pushAgreeCheckDate", pushAgreeCheckDate);
          AppUtil.pushManager.setMessageAgree(false);
          AppUtil.pushManager.sendPushAgree("", "0");
          pushAgreeContainer.setVisibility(View.GONE);
          pushAgreeBackground.setVisibility(View.GONE);
        }
      });

      pushAllowButton = (AppCompatButton) findViewById(ViewIds.pushAgreeYesButton);
      pushAllowButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String pushAgreeCheckDate = AppUtil.getTodayDate();
          Context dialogContext = appContext;

          // If notifications are off at system level, the settings screen opens and
          // pushSettingsLauncher records agreement when the user comes back. If they are on,
          // agreement is recorded at once.
          if (!AppUtil.pushManager.isNotiEnabled("message")) {
            Intent intent;
            // Before API 26 there is no per-app notification screen, so the app details page is
            // opened by package URI. Newer versions open the notification settings with
            // EXTRA_APP_PACKAGE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
              intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              intent.setData(Uri.parse("package:" + dialogContext.getPackageName()));
            } else {
              intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
              intent.putExtra(Settings.EXTRA_APP_PACKAGE, dialogContext.getPackageName());
            }
            pushSettingsLauncher.launch(intent);
          } else {
            PreferenceStore.putString(dialogContext, "pushAgreeCheckDate", pushAgreeCheckDate);
            AppUtil.pushManager.setMessageAgree(true);
            AppUtil.pushManager.sendPushAgree("", "1");

            if (pushAgreeContainer != null && pushAgreeBackground != null) {
              pushAgreeContainer.setVisibility(View.GONE);
              pushAgreeBackground.setVisibility(View.GONE);
            }
          }
        }
      });

      pushAgreeContainer.setVisibility(View.VISIBLE);
      pushAgreeBackground.setVisibility(View.VISIBLE);

      // Image, text and colors all come from the push_agree_* settings stored by
      // applyInitResponse.
      Glide.with(appContext.getApplicationContext()).load(PreferenceStore.getString(appContext, "push_agree_img", ""))
        .into(pushAgreeImage);

      pushDenyButton.setText(PreferenceStore.getString(appContext, "push_agree_no_text", ""));
      pushDenyButton
        .setBackgroundColor(Color.parseColor(PreferenceStore.getString(appContext, "push_agree_no_background", "")));
      pushDenyButton.setTextColor(Color.parseColor(PreferenceStore.getString(appContext, "push_agree_no_color", "")));

      pushAllowButton.setText(PreferenceStore.getString(appContext, "push_agree_yes_text", ""));
      pushAllowButton
        .setBackgroundColor(Color.parseColor(PreferenceStore.getString(appContext, "push_agree_yes_background", "")));
      pushAllowButton.setTextColor(Color.parseColor(PreferenceStore.getString(appContext, "push_agree_yes_color", "")));
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onInstallReferrerSetupFinished(int responseCode) {
    Log.d(logTag, "onInstallReferrerSetupFinished:" + responseCode);
    // Referrer data is read only when setup returns OK. The connection is ended in every case
    // below.
    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
      // Connection established.
      try {
        ReferrerDetails response = installReferrerClient.getInstallReferrer();
        if (response != null) {
          String referrerData = response.getInstallReferrer();
          String referrerOpenUrl = "";

          if (!referrerData.equals("")) {
            // The referrer is a bare query string. Putting a base URL before it lets Uri parse the
            // parameters.
            String newlink = "http://referrer.example?" + referrerData;
            Uri uri = Uri.parse(newlink);
            String campaign = "";

            // Each UTM value present is appended as "&key=value", then the leading "&" is removed.
            // For example, "utm_source=a&utm_campaign=c&openurl=x" gives campaign
            // "utm_source=a&utm_campaign=c" and open URL "x".
            if (uri.getQueryParameter("utm_source") != null) {
              campaign += "&utm_source=" + uri.getQueryParameter("utm_source");
            }

            if (uri.getQueryParameter("utm_medium") != null) {
              campaign += "&utm_medium=" + uri.getQueryParameter("utm_medium");
            }

            if (uri.getQueryParameter("utm_campaign") != null) {
              campaign += "&utm_campaign=" + uri.getQueryParameter("utm_campaign");
            }

            if (!campaign.equals(""))
              campaign = campaign.substring(1);

            if (uri.getQueryParameter("openurl") != null) {
              referrerOpenUrl += uri.getQueryParameter("openurl");
            }

            // app_refer is sent with every app log request.
            PreferenceStore.putString(appContext, "app_refer", campaign);

            String withNotice = PreferenceStore.getString(appContext, "notice_confirm", "");

            // When notice_confirm already holds a value, the referrer's open URL is stored as
            // empty.
            if (!withNotice.equals("")) {
              referrerOpenUrl = "";
            }

            PreferenceStore.putString(appContext, "app_refer_openurl", referrerOpenUrl);
          }
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    installReferrerClient.endConnection();
  }

  @Override
  public void onInstallReferrerServiceDisconnected() {
  }

  /** 탭메뉴 뱃지 갱신 */
  public void refreshBadges() {
    // The total is only logged. The tab menu and home fragment read the badge settings themselves.
    int total = PreferenceStore.getInt(appContext, "badge_news", 0)
      + PreferenceStore.getInt(appContext, "badge_push", 0)
      + PreferenceStore.getInt(appContext, "badge_coupon", 0)
      + PreferenceStore.getInt(appContext, "badge_push_app", 0);

    Log.d(logTag, "badgeRefresh: " + total);

    if (pageHolder != null && pageHolder.webView != null && pageHolder.webView.tabMenu != null) {
      pageHolder.webView.tabMenu.refreshBadges();
    }

    if (homeFragment != null) {
      homeFragment.updateBadges();
    }
  }

  /** 주입 스크립트 다운로드 */
  public void downloadInjectScript() {
    final String uuid = PreferenceStore.getString(appContext, "app_uid", "");
    final String CurrentLang = AppUtil.getLangShort(appContext);
    final String app_ver = AppUtil.getAppVersion(appContext);

    Log.d(logTag, "download_inject_script:" + ServerConfig.SERVER_URL + ServerConfig.APP_SCRIPT);

    StringRequest inject_request = new StringRequest(Request.Method.POST, ServerConfig.SERVER_URL + ServerConfig.APP_SCRIPT,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          // An empty body keeps the previously stored script.
          if (!response.equals("")) {
            PreferenceStore.putString(appContext, "inject_js_set", response);
            MessageHelper.showDebug(appContext, "inject_js_set download success");
            // After 500 ms the web view's thread decides whether the page needs a reload for the
            // new script. needsReload is true only when AppUtil.isVersionUpToDate holds. The
            // message is shown only in debug mode.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
              public void run() {
                try {
                  pageHolder.webView.post(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        String text;
                        if (AppUtil.isVersionUpToDate(MainActivity.this)) {
                          Log.d(logTag, "download_inject_script(지금 최신 버전입니다) :" + ServerConfig.SERVER_URL + ServerConfig.APP_SCRIPT);
                          pageHolder.webView.needsReload = true;
                          text = "지금 최신 버전입니다.";
                        } else {
                          Log.d(logTag, "download_inject_script(지금 최신 버전 아닙니다) :" + ServerConfig.SERVER_URL + ServerConfig.APP_SCRIPT);
                          pageHolder.webView.needsReload = false;
                          text = "지금 최신 버전 아닙니다!";
                        }

                        MessageHelper.showDebug(appContext, text);
                      } catch (Exception e) {
                      }
                    }
                  });
                } catch (Exception e) {
                }
              }
            }, 500);
          }
        }
      }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }) {
      // Same cookie handling as the other requests: save Set-Cookie, send Cookie when one is
      // saved.
      @Override
      protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        String cookie = headers.get("Set-Cookie");
        AppUtil.saveDefaultPref(MainActivity.appContext, "cookie", cookie);
        return super.parseNetworkResponse(response);
      }

      @Override
      public Map getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        if (!AppUtil.getCookiePref(MainActivity.appContext, "cookie").equals(""))
          headers.put("Cookie", AppUtil.getCookiePref(MainActivity.appContext, "cookie"));
        return headers;
      }

      @Override
      protected Map getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", "shopapp");
        params.put("app_uid", uuid);
        params.put("app_os", "android");
        params.put("app_lang", CurrentLang);
        params.put("byapps_ver", "6.2");
        params.put("app_ver", app_ver);
        params.put("byapps_core_ver", "6.2.2");
        String hostName = PreferenceStore.getString(appContext, "host_name", "cafe24");
        params.put("host_name", hostName);
        return params;
      }
    };

    // Add the request to the RequestQueue.
    RequestManager.getInstance(appContext).getRequestQueue().add(inject_request);
  }

  /** URL 열기 (byapps:// 스킴 또는 웹 URL) */
  public void openUrl(String url) {
    handleUrlScheme(url, null);
  }

  /** URL 스킴 처리 */
  public void handleUrlScheme(String url, String inSite) {
    try {
      if (url.startsWith("byapps://")) {
        final String jsCode;

        if (url.startsWith("byapps://js_")) {
          jsCode = url.replaceFirst("byapps://js_", "");

          runOnUiThread(new Runnable() {
            public void run() {
              // evaluateJavascript must be called on the UI thread, hence runOnUiThread.
              pageHolder.webView.evaluateJavascript(jsCode, null);
            }
          });
        } else if (url.equals("byapps://clearCache")) {
          pageHolder.webView.clearCache(true);
          pageHolder.webView.closeAllWebviews(null);
          showToast(getString(StringIds.cacheClearedMessage));
        } else if (url.equals("byapps://deBug")) {
          WebView.setWebContentsDebuggingEnabled(true);
          showToast("Debugging Enabled");
        } else if (url.equals("byapps://showSettings")) {
          pageHolder.webView.openSettings();
        } else {
          url = url.replaceFirst("byapps://", ( !TextUtils.isEmpty("https://m.shop.example") ? "https://" : "http://"));
          AppUtil.goMainWebWithUrl(url, "", true);
        }
      } else {
        // Plain URLs pass inSite through. openUrl passes null.
        AppUtil.goMainWebWithUrl(url, inSite, true);
      }
    } catch (Exception ignored) {
    }
  }

  /** 시작 팝업 확인 (푸시동의, 공지사항) */
  public void checkStartupPrompts() {
    String pushAgreeCheckDate = PreferenceStore.getString(appContext, "pushAgreeCheckDate", "");
    int isPushAgree = (AppUtil.pushManager.getMessageAgree() == 1) ? 1 : 0;
    int pushConfirmDays = PreferenceStore.getInt(appContext, "push_confirm", 0);
    String notice_confirm = PreferenceStore.getString(appContext, "notice_confirm", "");

    applyStatusBarColor();

    // The notice screen comes first, but only when notice_confirm is empty and the locale is
    // exactly Korean in Korea. suppressPopups holds back the start popups, and the notice launcher
    // asks for push agreement when the screen closes.
    if (notice_confirm.equals("") && Locale.getDefault().equals(Locale.KOREA)) {
      // 공지 화면이 닫힐 때까지 시작 팝업 보류
      suppressPopups = true;
      Intent intent = new Intent(appContext, NoticeActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
      noticeLauncher.launch(intent);
    } else if (isPushAgree == 0 && (pushAgreeCheckDate.equals("") || (pushConfirmDays > 0 && AppUtil.daysSince(pushAgreeCheckDate) >= pushConfirmDays))) {
      if (PreferenceStore.getString(appContext, "push_type", "").equals("custom")) {
        Log.d(logTag, logTag + " ::: push_type askPushAgree :::");
        requestPushAgree();
      } else {
        AppUtil.pushManager.showPushAgreeDialog(pushSettingsLauncher);
      }
    }

    // Runs whichever branch was taken, so a queued popup URL still opens.
    showPendingPopup();
  }

  @Override
  public void onBackPressed() {
    try {
      // Web history and popups are used unless the pager shows item 0 and has exactly two
      // children. In that case back goes straight to the exit check.
      if (viewPager.getCurrentItem() != 0 || viewPager.getChildCount() != 2) {
        // With no popup open, back steps through the main web view's history first.
        if (!pageHolder.webView.popupOpen && pageHolder.webView.canGoBack()) {
          pageHolder.webView.goBack();
          return;
        }

        // With a popup open, back steps through the popup's history and closes it once that
        // history is empty. It returns while the popup web view is not yet created.
        if (pageHolder.webView.popupOpen) {
          if (pageHolder.webView.popupWebView == null) {
            return;
          }
          if (!pageHolder.webView.popupWebView.canGoBack()) {
            pageHolder.webView.closePopup();
          } else {
            pageHolder.webView.popupWebView.goBack();
          }
          return;
        }

        if (pageHolder.webView.canGoBack()) {
          pageHolder.webView.popupShowing = false;
          pageHolder.webView.goBack();
          return;
        }

        if (!pageHolder.webView.popupShowing && !pageHolder.webView.canGoBack()) {
          // Two presses within 2000 ms are needed. For example, presses at t and t+1500 lead on to
          // handleBackNavigation, and a press at t+2500 only shows the toast again.
          if (System.currentTimeMillis() > lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showToast(getString(StringIds.backPressExitMessage));
          } else {
            handleBackNavigation();
          }
          return;
        }

        if (!pageHolder.webView.popupShowing) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ByappsApplication.firstStart = false;
          }
          return;
        }
      } else if (!pageHolder.webView.popupShowing) {
        // Home-tab page: the same double-press rule, applied without web history.
        if (System.currentTimeMillis() > lastBackPressTime + 2000) {
          lastBackPressTime = System.currentTimeMillis();
          showToast(getString(StringIds.backPressExitMessage));
        } else {
          handleBackNavigation();
        }
        return;
      }

      // Reached when popupShowing is true. Back then only clears the flag and does not exit.
      pageHolder.webView.popupShowing = false;
    } catch (Exception e) {
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    try {
      // Both orientations set the web view height to the current display height, so the page fills
      // the screen after rotating.
      if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        Log.d(logTag, "세로모드" + height);
        try {
          ViewGroup.LayoutParams params = pageHolder.webView.getLayoutParams();
          params.height = height;
          pageHolder.webView.setLayoutParams(params);
        } catch (Exception e) {
        }
      }
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        Log.d(logTag, "가로모드" + height);
        try {
          ViewGroup.LayoutParams params = pageHolder.webView.getLayoutParams();
          params.height = height;
          pageHolder.webView.setLayoutParams(params);
        } catch (Exception e) {
        }
      }

      // On phones, landscape sets keyboardShown. onResume clears it again when the device is back
      // in portrait.
      if (!AppUtil.isTablet(appContext)) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
          pageHolder.webView.keyboardShown = true;
        } else {
          pageHolder.webView.keyboardShown = false;
        }
      }

      // A fullscreen video or page skips the bottom menu rebuild.
      if (pageHolder.webView.isFullscreen) {
        return;
      }

      // Looked up lazily. The delayed run below uses it only to post onto the view's thread.
      if (tabMenu == null) {
        tabMenu = (TabMenu) findViewById(ViewIds.tabMenu);
      }

      // Waits 400 ms for the new layout to settle, then rebuilds the bottom menu.
      new Handler().postDelayed(new Runnable() {
        public void run() {
          tabMenu.post(new Runnable() {
            @Override
            public void run() {
              pageHolder.webView.setupBottomMenu();
            }
          });
        }
      }, 400L);
    } catch (Exception e) {
    }
  }

    /** 뒤로가기로 앱 종료 처리 (종료 팝업, 종료 확인) */
    private void handleBackNavigation() {
        Boolean finishPopup = PreferenceStore.getBoolean(appContext, "finish_popup", false);
        Boolean finishAppPopup = PreferenceStore.getBoolean(appContext, "finish_app_popup", false);
        String notTodayRp = PreferenceStore.getString(appContext, "notToday_rp", "");

        // Exit steps in order: the exit banner once, then the server's finish popup once per
        // instance unless hidden today, then a confirm dialog if finish_popup is on, and otherwise
        // a further double-press check.
        if (!ePopIdx.equals("") && !ePopImg.equals("") && !ePopUrl.equals("")) {
            showPopBanner(ePopIdx, ePopUrl, ePopImg, ServerConfig.SERVER_URL + "/API6.1/app_finish_popup.php");
            // Cleared so the next back press moves on to the later steps.
            ePopIdx = "";
            ePopUrl = "";
            ePopImg = "";
            ePopTitle = "";
        } else if (!finishPopupShown && finishAppPopup && !notTodayRp.equals(AppUtil.getTodayDate())) {
            openPopupUrl(ServerConfig.SERVER_URL + "/API6.1/app_finish_popup.php");
            finishPopupShown = true;
        } else if (finishPopup) {
            // Yes finishes this activity and closes any open live shopping activities. No clears
            // the web view's popup flag and stays.
            updateDialog = new CustomDialog(appContext, getString(StringIds.appName),
              String.format(getString(StringIds.exitConfirmMessage), getString(StringIds.appName)),
              Gravity.CENTER, getString(android.R.string.yes), getString(android.R.string.no),
              new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      finish();
                      if (ShoppingLive.appContext != null) {
                          ((ShoppingLive) ShoppingLive.appContext).closeActivity();
                      }
                      if (ShoppingLive2.activeContext != null) {
                          ((ShoppingLive2) ShoppingLive2.activeContext).closeActivity();
                      }
                      updateDialog.dismiss();
                  }
              }, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  pageHolder.webView.popupShowing = false;
                  updateDialog.dismiss();
              }
          });
            updateDialog.show();
        } else {
            // Reached from onBackPressed's second press, which was already inside the 2000 ms
            // window, so this usually finishes at once.
            if (System.currentTimeMillis() > lastBackPressTime + 2000) {
                lastBackPressTime = System.currentTimeMillis();
                showToast(getString(StringIds.backPressExitMessage));
            } else {
                finish();
                if (ShoppingLive.appContext != null) {
                    ((ShoppingLive) ShoppingLive.appContext).closeActivity();
                }
                if (ShoppingLive2.activeContext != null) {
                    ((ShoppingLive2) ShoppingLive2.activeContext).closeActivity();
                }
            }
        }
    }

    /** 앱 마켓 열기 */
    private void openAppMarket() {
        String packageName = PreferenceStore.getString(appContext, "packagename", "");
        if (packageName.equals("")) {
            packageName = appContext.getPackageName();
        }
        if (packageName.equals("byapps")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.example/market/?id=shopapp"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
    }

    /** 앱 초기 세션 설정 (UUID, GAID, 푸시 토큰 등) */
    private void initSession() {
        String storedUid = PreferenceStore.getString(appContext, "app_uid", "");
        String storedDeviceId = PreferenceStore.getString(appContext, "device_id", "");
        String storedGaid = PreferenceStore.getString(appContext, "app_gaid", "");
        Long regTime = PreferenceStore.getLong(appContext, "reg_time", 0L);

        // Asks for the push token at the start of every session. It is asked again below when the
        // stored token is missing, old or in the legacy format.
        fetchFirebaseToken();

        // With no UUID yet, it is read and stored without the popup or log side effects. Otherwise
        // the stored UUID cookie is refreshed for another 7 days.
        if (storedUid.equals("")) {
            storeDeviceUuid(false);
        } else {
            setUuidCookie("bars_uuid=" + storedUid, 7);
        }

        // When refreshing is enabled, a token registered more than 14 days ago (1209600 seconds)
        // counts as missing. The advertising ID is cleared as well, so both are fetched again.
        if (ServerConfig.tokenRefreshEnabled) {
            if (!storedDeviceId.equals("") &&
              regTime + (60 * 60 * 24 * 14) < System.currentTimeMillis() / 1000) {
                storedDeviceId = "";
                storedGaid = "";
            }
        }

        // Tokens starting with "APA9" are also fetched again. checkPlayServices runs only when a
        // fetch is due, because && stops at the first false.
        if ((storedDeviceId.equals("") || storedDeviceId.startsWith("APA9"))
          && checkPlayServices()) {
            fetchFirebaseToken();
        }

        // The advertising ID is fetched off the main thread by GaidFetchTask, and only when none
        // is stored.
        if (storedGaid.equals("")) {
            new GaidFetchTask().execute();
        }
    }

    /**
     * 설정 로드 완료 후 처리:
     * 팝업 표시, 만료/업데이트 체크, 캐시 삭제, 단축키 등
     */
    private void onSettingsLoaded() {
        Log.d(logTag, "loaded_settings");
        // Retarget scheduling and the status bar color do not need the web view. Everything after
        // them waits for pageHolder and its web view.
        AppUtil.retargetPush.reschedule();
        applyStatusBarColor();
        if (pageHolder != null) {
            if (pageHolder.webView != null) {
              ((MainActivity) appContext).refreshBadges();
              // The badges were refreshed just before this, through appContext cast to
              // MainActivity.
              updateSplashIfChanged();

                // 시작 팝업 표시
                if (!suppressPopups) {
                    Log.d(logTag, "sPopIdx:" + sPopIdx + "/sPopImg:" + sPopImg + "/sPopUrl:" + sPopUrl);
                    if (!sPopIdx.equals("") && !sPopImg.equals("") && !sPopUrl.equals("") && ByappsApplication.firstStart) {
                        // A 1000 ms delay, then a post on the web view's thread, so the banner
                        // opens after the page is attached.
                        Handler smHandler = new Handler();
                        smHandler.postDelayed(new Runnable() {
                            public void run() {
                              pageHolder.webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPopBanner(sPopIdx, sPopUrl, sPopImg,
                                          ServerConfig.SERVER_URL + "/API6.1/app_popup.php");
                                    }
                              });
                            }
                        }, 1000L);
                    } else if (appPopupPending && ByappsApplication.firstStart) {
                        appPopupPending = false;
                        Handler poHandler = new Handler();
                        poHandler.postDelayed(new Runnable() {
                            public void run() {
                                openPopupUrl(ServerConfig.SERVER_URL + "/API6.1/app_popup.php");
                            }
                        }, 1000L);
                    }
                }

                // Marks the date settings last loaded. onResume compares it with today to send a
                // new daily log.
                lastCheckDate = AppUtil.getTodayDate();

                // An expired app gets a dialog that cannot be cancelled and whose OK finishes this
                // activity. Otherwise an update dialog is shown when one is needed.
                if (PreferenceStore.getString(appContext, "expire", "").equals("Y")) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(appContext);
                    alertbox.setCancelable(false);
                    alertbox.setIcon(MipmapIds.appIcon).setTitle(getString(StringIds.appName))
                      .setMessage(getString(StringIds.expiredMessage))
                      .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                } else {
                    if (updateNeeded) {
                        showUpdateDialog();
                    }
                }

                // If the UUID is still missing, it is stored now, the pending popup opens and the
                // log is sent again.
                if (PreferenceStore.getString(appContext, "app_uid", "").equals("")) {
                    storeDeviceUuid(true);
                }

                if (clearCacheNeeded) {
                  pageHolder.webView.clearCache(true);
                  pageHolder.webView.closeAllWebviews(null);
                }

                // Dynamic shortcuts need API 26, and they are rebuilt from appShortcut on each
                // settings load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setupDynamicShortcuts();
                }

                // Lets onResume run its full path from now on, instead of returning early.
                ByappsApplication.firstStart = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        // Registers this activity with the user info helper first, since the auto-login in
        // applyInitResponse goes through it.
        AppUtil.userInfo.setActivity(this);

        // A saved language such as "ko_KR" is split on "_" into language and country, and applied
        // before setContentView so the layout loads in that locale.
        String set_lang = PreferenceStore.getString(MainActivity.this, "set_lang", "");
        if (!set_lang.equals("")) {
            String[] parts = set_lang.split("_");
            Locale locale = new Locale(parts[0], parts[1]); // ko_KR
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setLocale(locale);
            this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
        }

    // Without rotation support the screen is locked to portrait, and the rotation observer is
    // never registered.
    if (!ServerConfig.rotationEnabled) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so web input fields stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        // Set before any later call reads appContext, such as the PreferenceStore calls below and
        // the Volley callbacks.
        appContext = MainActivity.this;
        activity = this;

        AppUtil.clearLeaveTime(this);

    CookieManager.getInstance().setAcceptCookie(true);

    // The referrer result arrives later in onInstallReferrerSetupFinished.
    installReferrerClient = InstallReferrerClient.newBuilder(this).build();

    installReferrerClient.startConnection(this);

    setContentView(LayoutIds.activityMainLayout);

    viewPager = (CustomViewPager) findViewById(ViewIds.viewPager);

        // With a cached reply, the pager is built now from its app_landing value, so the page
        // shows before the network answers. Otherwise applyInitResponse builds it.
        String appLogData = PreferenceStore.getString(appContext, "applogData", "");
        if (!appLogData.equals("")) {
            setupPager(PreferenceStore.getString(appContext, "app_landing", "N"));
        }

    if (ServerConfig.rootCheckEnabled) {
      showRootPrompt();
    }

        // The splash screen is shown while the session, app log and script requests run. Their
        // replies come back on the main thread after onCreate returns, by which time the four
        // launchers below are registered.
        startSplashActivity();
        startService(new Intent(this, ClearService.class));
        initSession();
        sendAppLog();
        downloadInjectScript();
        registerPushSettingsLauncher();
        registerNoticeLauncher();
        registerRetargetLauncher();
        registerFileChooserLauncher();

        // API 33 added the POST_NOTIFICATIONS runtime permission. Code 1013 marks this request in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 33) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, notificationPermissions, 1013);
            } else {
                MessageHelper.showDebug(this, "notification 권한 신청 성공");
            }
        }
    }

  @Override
  protected void onDestroy() {
    Log.d(logTag, "onDestory");
    // The web view is torn down in order: clear the cache, close the extra views, stop loading,
    // detach the clients, remove the children, destroy it, then drop the references. Any failure
    // skips the rest of the cleanup.
    try {
      pageHolder.webView.clearCache(true);

            pageHolder.webView.closeAllWebviews(null);

            pageHolder.webView.stopLoading();
            pageHolder.webView.setWebChromeClient(null);
            pageHolder.webView.setWebViewClient(null);
            pageHolder.webView.removeAllViews();
            pageHolder.webView.destroy();
            pageHolder.webView = null;
            pageHolder = null;

            // The observer is unregistered and portrait is restored, so the activity that follows
            // does not inherit free rotation.
            if(ServerConfig.rotationEnabled) {
                getContentResolver().unregisterContentObserver(rotationObserver);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            ((ByappsApplication) getApplication()).rotation = 0;
            ((ByappsApplication) getApplication()).pendingValue = "";

            if (ShoppingLive.appContext != null) {
                ((ShoppingLive) ShoppingLive.appContext).closeActivity();
            }
            if (ShoppingLive2.activeContext != null) {
                ((ShoppingLive2) ShoppingLive2.activeContext).closeActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "ondestory - -end");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(logTag, "onNewIntent");
        Log.d(logTag, "onNewIntent : " + intent.getAction());
        Log.d(logTag, "onNewIntent : " + intent.getCategories());
        try {
            // Launcher and MAIN intents return early, so tapping the app icon again keeps the
            // current page. Other intents become the activity's intent and are handled as deep
            // links.
            if(intent.getAction() == Intent.ACTION_MAIN || intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                return;
            }

            setIntent(intent);
            AppUtil.setDeeplink(intent, "");

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "onPause: ");

        try {
            // Pauses the web view's timers and media. The leave time saved below is sent as
            // leave_time in the next app log.
            pageHolder.webView.onPause();

            if(ServerConfig.rotationEnabled) {
                getContentResolver().unregisterContentObserver(rotationObserver);
            }

            AppUtil.saveLeaveTime(MainActivity.this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Code 1013 is the notification request from onCreate, and its result only produces a
            // debug message. Other codes go to the web view for permissions that page content
            // asked for.
            if (requestCode == 1013) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MessageHelper.showDebug(this, "notification 권한 신청 성공");
                } else {
                    MessageHelper.showDebug(this, "notification 권한 신청 실패");
                }
            } else {
                pageHolder.webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume isRunning:" + ByappsApplication.firstStart);

        // During first start the settings have not loaded yet. onSettingsLoaded clears firstStart,
        // and later resumes run the full path.
        if(ByappsApplication.firstStart)
            return;
        try {
            pageHolder.webView.onResume();
            // Tabs are rebuilt on each resume, so settings changed while away take effect.
            pageHolder.tabMenu.rebuildTabs();

      if (ServerConfig.rotationEnabled) {
        getContentResolver().registerContentObserver(
          android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION),
          true, rotationObserver);
      }

      // On phones, coming back in portrait after landscape clears keyboardShown and sets
      // systemUiVisible, which triggers the delayed bottom menu rebuild below.
      if (pageHolder.webView.keyboardShown && !AppUtil.isTablet(appContext)) {
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
          pageHolder.webView.keyboardShown = false;
          pageHolder.webView.systemUiVisible = true;
        }
      }

      // The flag is cleared before the rebuild is scheduled, so each trigger rebuilds only once.
      if (pageHolder.webView.systemUiVisible) {
        pageHolder.webView.systemUiVisible = false;
        Handler tmHandler = new Handler();
        tmHandler.postDelayed(new Runnable() {
          public void run() {
            try {
              tabMenu.post(new Runnable() {
                @Override
                public void run() {
                  pageHolder.webView.setupBottomMenu();
                }
              });
            } catch (Exception ex) {
            }
          }
        }, 400L);
      }

      // Badges refresh only after settings have loaded at least once.
      if (!lastCheckDate.equals("init")) {
        refreshBadges();
      }

      // If settings were loaded on an earlier day, the log is sent again so this day is counted
      // and fresh settings are fetched.
      if (!lastCheckDate.equals("init") && !lastCheckDate.equals(AppUtil.getTodayDate())) {
        sendAppLog();
      }

            if (!pendingAction.equals("")) {
                if (pendingAction.equals("reload")) {
                  pageHolder.webView.reload();
                } else {
                    AppUtil.goMainWeb(pendingAction);
                }
                pendingAction = "";
            }

            // Reloads the page when AppUtil.isNeedRefresh says so.
            if (AppUtil.isNeedRefresh(this)) {
                Log.d(logTag, "webView is refresh. ");
                pageHolder.webView.reload();
            }
        } catch (Exception e) {
            Log.d(logTag, "onresume error:" + e.getMessage());
        }
        Log.d(logTag, "-----------------------");
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d(logTag, "onUserLeaveHint:" + ((ByappsApplication) this.getApplication()).getRunningState());
        super.onUserLeaveHint();
        // Leaving through the home key removes the rotation observer and restores portrait.
        // onResume registers the observer again.
        if(ServerConfig.rotationEnabled) {
            getContentResolver().unregisterContentObserver(rotationObserver);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

  /** 스플래시 GIF 다운로드용 AsyncTask */
  private class SplashGifDownloadTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
      // Runs on a background thread. It writes to splash.gif in the files directory and replaces
      // any earlier GIF.
      String destinationPath = MainActivity.this.getFilesDir().getAbsolutePath();
      File storageDir = new File(destinationPath);
      if (!storageDir.exists())
        storageDir.mkdirs();
      File imageFile = new File(destinationPath + "/splash.gif");

      try {
        imageFile.createNewFile();
        String urlString = params[0];
        InputStream in = new URL(urlString).openStream();

        try {
          OutputStream out = new FileOutputStream(imageFile);
          try {
            int size;
            byte[] buf = new byte[2048];
            // Copies 2048 bytes at a time until read returns -1 at end of stream. The finally
            // blocks close both streams even if a write fails.
            while ((size = in.read(buf, 0, buf.length)) >= 0) {
              out.write(buf, 0, size);
            }
          } finally {
            out.close();
          }
        } finally {
          in.close();
        }

        // The same bookkeeping as the PNG path: the new file path and the fetched URL are recorded
        // only after the copy finishes. A failure leaves both unchanged, so a later launch tries
        // again.
        String oldSplash = PreferenceStore.getString(appContext, "splash", "");
        PreferenceStore.putString(appContext, "newsplash", destinationPath + "/splash.gif");
        PreferenceStore.putString(appContext, "savedsplash", oldSplash);
      } catch (Exception e) {
      }
      return null;
    }
  }

  /** Google Advertising ID (GAID) 가져오기용 AsyncTask */
  private class GaidFetchTask extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
      return fetchGaid();
    }

    @Override
    protected void onPostExecute(String adId) {
      // onPostExecute runs on the main thread with the ID from doInBackground.
      storeGaid(adId);
    }

    private String fetchGaid() {
      // Returns an empty string when the user limited ad tracking or the lookup fails. For
      // example, with Play services missing no ID is stored, and initSession tries again next
      // launch.
      String adId = "";
      try {
        AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
        if (!adIdInfo.isLimitAdTrackingEnabled())
          adId = adIdInfo.getId();
      } catch (IOException | com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return adId;
    }

    private void storeGaid(String adId) {
      // Only a non-empty ID is stored, so an empty result leaves app_gaid empty and it is fetched
      // again later.
      if (!adId.equals(""))
        PreferenceStore.putString(appContext, "app_gaid", adId);
    }
  }

}
