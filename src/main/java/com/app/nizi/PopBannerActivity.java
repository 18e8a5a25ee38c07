/*
 * Shows one promotional banner over a dimmed screen, configured entirely by intent extras: image
 * URL, link URL, popup index and API URL. An image URL containing ".gif" is downloaded by
 * GifDownloadTask into the GIF view. Any other image loads through the Volley image loader into
 * the NetworkImageView, and only the matching view is visible. Tapping the image may report the
 * click to MainActivity, then opens the link and closes the popup. When the API URL is the
 * finish-popup endpoint, both buttons close the whole task, and the "not today" date goes under
 * its own key.
 */
package com.app.nizi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.MessageHelper;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;
import app.ui.RequestManager;

import com.android.volley.toolbox.NetworkImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

public class PopBannerActivity extends AppCompatActivity {
    /**
     * openUrl and apiUrl are overwritten from the intent in onCreate, then read later by the click
     * handlers, openLinkAndClose and setNotTodayPref.
     */
    private String
        tag = "*>PopBannerActivity",
        openUrl = "",
        apiUrl = "";

    private Context context;
    private GifImageView gifImage;
    private NetworkImageView bannerImage;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams LP = new WindowManager.LayoutParams();
        LP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        LP.dimAmount = 0.3f;
        getWindow().setAttributes(LP);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        setContentView(LayoutIds.activity_pop_banner);
        context = PopBannerActivity.this;

        Intent intent = getIntent();
        final String openidx = intent.getStringExtra("openidx");
        openUrl = intent.getStringExtra("openurl");
        String imgUrl = intent.getStringExtra("imgurl");
        apiUrl = intent.getStringExtra("apiurl");

        // Decoding is best-effort: if it throws, the raw extra is kept, and the ".gif" checks
        // below run on that.
        try { imgUrl = URLDecoder.decode(imgUrl, "UTF-8"); }
        catch(Exception e) {}

        bannerImage = (NetworkImageView) findViewById(ViewIds.banner);
        gifImage = (GifImageView) findViewById(ViewIds.gifBanner);

        // Matched by substring anywhere in the URL, so "a.gif?x=1" also takes the GIF path.
        if(imgUrl.contains(".gif")) {
            gifImage.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
        } else {
            gifImage.setVisibility(View.GONE);
            bannerImage.setVisibility(View.VISIBLE);
        }

        Button btn1 = (Button) findViewById(ViewIds.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // 오늘 하루 열지 않기 저장
                setNotTodayPref();

                // finishAffinity finishes this activity and the activities below it in the task
                // that share its affinity, not just the popup.
                if(apiUrl.contains("/API6.1/app_finish_popup.php")) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    activity.finishAffinity();
                } else
                    closeActivity();
            }
        });

        Button btn2 = (Button) findViewById(ViewIds.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Same exit rule as btn1, but no "not today" date is saved.
                if(apiUrl.contains("/API6.1/app_finish_popup.php")) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    activity.finishAffinity();
                } else
                    closeActivity();
            }
        });

        // Relabels the close button with the exit text to match the finishAffinity behaviour
        // above.
        if(apiUrl.contains("/API6.1/app_finish_popup.php"))
            btn2.setText(getString(StringIds.exitText1));

        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With an empty popup index or empty API URL there is nothing to report, so the
                // link opens directly. Otherwise MainActivity.appContext is cast, so it must hold
                // a MainActivity when the banner is tapped.
                if(openidx.equals("") || apiUrl.equals("")) {
                    openLinkAndClose();
                } else {
                    // MainActivity에 팝업 클릭 정보 전달
                    MainActivity mainActivity = (MainActivity) MainActivity.appContext;
                    mainActivity.sendClickPopup(openidx, apiUrl);

                    openLinkAndClose();
                }
            }
        });

        gifImage.setOnClickListener(new View.OnClickListener() {
            // Same click handling as the static banner, for the GIF view.
            @Override public void onClick(View v) {
                if(openidx.equals("") || apiUrl.equals("")) {
                    openLinkAndClose();
                } else {
                    // MainActivity에 팝업 클릭 정보 전달
                    MainActivity mainActivity = (MainActivity) MainActivity.appContext;
                    mainActivity.sendClickPopup(openidx, apiUrl);

                    openLinkAndClose();
                }
            }
        });

        if(imgUrl.contains(".gif")) {
            // The launcher icon stays as a placeholder until the download finishes, or for good if
            // it fails.
            gifImage.setImageResource(DrawableIds.ic_launcher);
            new GifDownloadTask().execute(imgUrl);
        }
        else loadImage(imgUrl);
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks, then passes the bytes to the GIF
     * view and starts playback. Every exception is swallowed, including ones from close() in the
     * finally block, which reach the outer catch.
     */
    private class GifDownloadTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                InputStream is = new URL(params[0]).openStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    byte[] bytes = new byte[1024];
                    int n;
                    while((n = is.read(bytes)) != -1)
                        baos.write(bytes, 0, n);

                    gifImage.setBytes(baos.toByteArray());
                    gifImage.play();
                } catch (Exception E) {} finally {
                    baos.close();
                    is.close();
                }
            } catch(Exception E) {}

            return null;
        }
    }

    /**
     * Back is ignored, so the popup closes only through its buttons or a banner tap.
     */
    @Override public void onBackPressed() {}

    private void closeActivity() {
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitUp);
    }

    /**
     * The news, push and coupon schemes need an exact match and open fixed server pages with a top
     * bar. The settings scheme is passed unchanged to MainActivity. For the window and safari
     * prefixes, replaceFirst strips everything up to "?" and keeps the rest as the target. Any
     * other scheme does nothing.
     */
    private void routeScheme(String scheme) {
        if(scheme.equals("byapps://shopNews"))
            openWebView(ServerConfig.SERVER_URL + "/API6.1/news_feed.php", true);
        else if(scheme.equals("byapps://shopPush"))
            openWebView(ServerConfig.SERVER_URL + "/API6.1/push_feed.php", true);
        else if(scheme.equals("byapps://shopCoupon"))
            openWebView(ServerConfig.SERVER_URL + "/API6.1/app_coupon.php", true);
        else if(scheme.equals("byapps://showSettings"))
            ((MainActivity) MainActivity.appContext).openUrl(scheme);
        else if(scheme.startsWith("byapps://window")) {
            String url = scheme.replaceFirst("byapps:\\/\\/window\\?", "");
            // A bare prefix with nothing after "?" leaves an empty string, so nothing opens.
            if (!url.equals(""))
                openWebView(url, false);
        } else if(scheme.startsWith("byapps://safari")) {
            String url = scheme.replaceFirst("byapps:\\/\\/safari\\?", "");
            if(!url.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    /**
     * closeActivity runs on both branches, so the popup closes even when routeScheme matched no
     * scheme.
     */
    private void openLinkAndClose() {
        // 링크 열기
        if(openUrl.startsWith("byapps://"))
            routeScheme(openUrl);
        else {
            MainActivity mainActivity = (MainActivity) MainActivity.appContext;
            mainActivity.openUrl(openUrl);
        }

        closeActivity();
    }

    // 오늘 하루 열지 않기 저장
    private void setNotTodayPref() {
        // The finish popup uses its own key, so dismissing one kind for today does not suppress
        // the other.
        String prefName = "notToday";
        if(apiUrl.contains("/API6.1/app_finish_popup.php"))
            prefName = "notToday_rp";

        PreferenceStore.putString(context, prefName, AppUtil.getTodayDate());
    }

    private void openWebView(String tmpUrl, boolean isTopbar) {
        // Only these four endpoints set isApi; the push feed opened from routeScheme goes out with
        // isApi false.
        boolean isApi = tmpUrl.contains("/API6.1/news_feed.php")
            || tmpUrl.contains("/API6.1/app_coupon.php")
            || tmpUrl.contains("/API6.1/reward_list.php")
            || tmpUrl.contains("/API6.1/app_retarget_cart.php");

        Intent intent = new Intent(context, WebviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION
        );

        intent.putExtra("isApi", isApi);
        intent.putExtra("isTopbar", isTopbar);
        intent.putExtra("title", "");
        intent.putExtra("url", tmpUrl);
        intent.putExtra("fromSettings", false);
        intent.putExtra("ani", "side");

        startActivity(intent);
        overridePendingTransition(AnimIds.slideInUp, AnimIds.fadeStill);
    }

    /**
     * Only an exception thrown by setImageUrl itself is caught here. In that case the default
     * image becomes the launcher icon and an error message is shown.
     */
    private void loadImage(String url) {
        try {
            bannerImage.setImageUrl(url, RequestManager.getInstance(context).getImageLoader());
        } catch(Exception e) {
            bannerImage.setDefaultImageResId(DrawableIds.ic_launcher);
            MessageHelper.show(context, getString(StringIds.imageLoadError));
        }
    }
}
