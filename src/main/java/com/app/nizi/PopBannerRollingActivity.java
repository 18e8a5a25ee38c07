/*
 * Multi-banner popup: the openurl and imgurl extras are '|'-separated lists, paired by position
 * into BannerItems and paged in a ViewPager2 with a TabLayout indicator. Page clicks come back
 * from the adapter through onItemClick. When both the popup index and API URL are non-empty, the
 * click is reported to MainActivity first, then the page's link opens and the popup closes. The
 * buttons follow the finish-popup rule: for that endpoint both exit the task, and "not today" is
 * saved under a separate key.
 */
package com.app.nizi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.AppUtil;
import app.ui.AnimIds;
import common.BannerItem;
import app.ui.LayoutIds;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PopBannerRollingActivity
    extends AppCompatActivity
    implements BannerPagerAdapter.OnItemClickListener {

    private String apiUrl = "";
    private Context context;
    private String[] linkUrls, imageUrls;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams LP = new WindowManager.LayoutParams();
        LP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        LP.dimAmount = 0.3f;
        getWindow().setAttributes(LP);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        setContentView(LayoutIds.activity_pop_banner_rolling);
        context = PopBannerRollingActivity.this;

        Intent intent = getIntent();
        final String openidx = intent.getStringExtra("openidx");
        String openurl = intent.getStringExtra("openurl");
        String imageurl = intent.getStringExtra("imgurl");

        // Splits on a literal '|', e.g. "a|b" gives two links. Trailing empty parts are dropped,
        // so "a|b|" also gives two. An empty or missing extra leaves the array empty, so no page
        // gets a link.
        if(!TextUtils.isEmpty(openurl)
        && openurl.split("\\|").length > 0)
            linkUrls = openurl.split("\\|");
        else if(!TextUtils.isEmpty(openurl))
            linkUrls = new String[] { openurl };
        else linkUrls = new String[] {};

        // Image URLs are decoded before splitting, so an encoded separator also splits them; link
        // URLs are never decoded.
        try { imageurl = URLDecoder.decode(imageurl, "UTF-8"); }
        catch(Exception e) {}

        // Image count drives the pager; an image with no link at its position gets none.
        if(!TextUtils.isEmpty(imageurl)
        && imageurl.split("\\|").length > 0)
            imageUrls = imageurl.split("\\|");
        else if(!TextUtils.isEmpty(imageurl))
            imageUrls = new String[] { imageurl };
        else imageUrls = new String[] {};

        apiUrl = intent.getStringExtra("apiurl");

        viewPager = findViewById(ViewIds.bannerContainer);
        tabLayout = findViewById(ViewIds.tabLayout);

        List<BannerItem> items = new ArrayList<>();
        for (int i = 0; i < imageUrls.length; i++) {
            BannerItem bannerItem = new BannerItem();

            bannerItem.setImageUrl(imageUrls[i]);
            bannerItem.setLinkUrl(i < linkUrls.length ? linkUrls[i] : "");
            // Every page carries the same popup index, so a click on any page reports the same
            // value.
            bannerItem.setOpenIdx(openidx);

            items.add(bannerItem);
        }

        BannerPagerAdapter adapter = new BannerPagerAdapter(
            this, items, this
        );

        viewPager.setAdapter(adapter);

        // The indicator is hidden for zero or one page, but the mediator below is still attached.
        if(items.size() < 2)
            tabLayout.setVisibility(View.GONE);

        // The empty strategy leaves tabs without labels; the mediator only keeps the tab count and
        // selection in step with the pager.
        new TabLayoutMediator(
            tabLayout, viewPager,
            new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(
                    TabLayout.Tab tab, int position
                ) {}
            }
        ).attach();

        Button btn1 = (Button) findViewById(ViewIds.rollingNotTodayBtn);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // 오늘 하루 열지 않기 저장
                setNotTodayPref();

                // For the finish-popup endpoint, the whole affinity group in the task is finished
                // rather than just this popup.
                if(apiUrl.contains("/API6.1/app_finish_popup.php")) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    activity.finishAffinity();
                } else
                    closeActivity();
            }
        });

        Button btn2 = (Button) findViewById(ViewIds.rollingCloseBtn);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(apiUrl.contains("/API6.1/app_finish_popup.php")) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    activity.finishAffinity();
                } else
                    closeActivity();
            }
        });

        // Relabels the close button with the exit text to match its finishAffinity behaviour.
        if(apiUrl.contains("/API6.1/app_finish_popup.php"))
            btn2.setText(getString(StringIds.exitText1));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitUp);
    }

    /**
     * url must be non-null because startsWith is called on it; the popup closes whichever branch
     * runs.
     */
    private void openLinkAndClose(String url) {
        // 링크 열기
        if(url.startsWith("byapps://"))
            routeScheme(url);
        else {
            MainActivity mainActivity = (MainActivity) MainActivity.appContext;
            mainActivity.openUrl(url);
        }

        closeActivity();
    }

    /**
     * Exact matches open fixed server pages or settings. The window and safari prefixes keep
     * whatever follows "?" as the target, and an empty target opens nothing. Unknown schemes do
     * nothing.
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

    private void openWebView(String tmpUrl, boolean isTopbar) {
        // isApi is true only for these four endpoints, so the push feed page is opened with isApi
        // false.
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

    // 오늘 하루 열지 않기 저장
    private void setNotTodayPref() {
        String prefName = "notToday";
        if(apiUrl.contains("/API6.1/app_finish_popup.php"))
            prefName = "notToday_rp";

        PreferenceStore.putString(context, prefName, AppUtil.getTodayDate());
    }

    /**
     * Reports the item's popup index together with the activity-wide apiUrl, not the page's link,
     * before opening that link.
     */
    private void forwardToMain(String openidx, String url) {
        // MainActivity에 팝업 클릭 정보 전달
        MainActivity mainActivity = (MainActivity) MainActivity.appContext;
        mainActivity.sendClickPopup(openidx, apiUrl);

        openLinkAndClose(url);
    }

    @Override
    public void onItemClick(BannerItem item) {
        // A click is reported only when both the item's popup index and apiUrl are non-empty;
        // otherwise only the link opens.
        if(item.getOpenIdx().equals("") || apiUrl.equals(""))
            openLinkAndClose(item.getLinkUrl());
        else forwardToMain(item.getOpenIdx(), item.getLinkUrl());
    }
}
