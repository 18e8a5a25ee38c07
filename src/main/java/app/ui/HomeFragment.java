/*
 * Landing screen that asks the server for a page of landing data and fills its layout from the
 * JSON reply: the navigation bar colour, icons and badges, the logo, a banner slider and a product
 * grid. loadLanding queues a form POST carrying the page number. applyLanding parses the reply,
 * clears the grid for page 1, stores the server's next page in nextPage and sets canLoadMore
 * again. The scroll listener calls loadLanding once the footer comes into view, and a next page of
 * "0" ends paging. A Timer started in applyLanding turns the banner through BannerTimerTask and
 * BannerTick, which read autoPlay and bannerPager through the static accessors at the end;
 * onDestroy cancels it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.nizi.CustomViewPager;
import com.app.nizi.MainActivity;
import com.app.nizi.SettingsActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Relies on the Fragment lifecycle order: onCreate stores appContext, onCreateView inflates
 * rootView, and onViewCreated wires the listeners and requests page 1, using both.
 */
public class HomeFragment extends Fragment {
    /**
     * Captured in onCreate. Preference reads, the adapters and the request queue all use this copy
     * rather than calling getContext() again.
     */
    private Context appContext;
    public Activity hostActivity;

    private LandingAdapter productAdapter;
    private RecyclerView recyclerView;

    /** This instance's inflated layouts. */
    public ViewGroup rootView;
    public ViewGroup altRootView;

    private String logTag = "*>FragmentLanding";

    /**
     * Page number kept as a string, taken from the reply's "next" field. "1" makes applyLanding
     * clear the grid first, and "0" makes loadLanding return at once and the scroll listener stop
     * asking.
     */
    private String nextPage = "1";
    private boolean isLoading = false;
    /**
     * Null until a page-1 reply with banners arrives; replaced on each such reply.
     */
    private Timer sliderTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread from posting more BannerTick runs to a pager whose fragment is
        // gone; it is null when no banner was ever shown.
        if (sliderTimer != null) sliderTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated with attachToRoot false, and only rootView is returned, so the
        // container attaches rootView alone.
        rootView = (ViewGroup) inflater.inflate(LayoutIds.landing, container, false);
        altRootView = (ViewGroup) inflater.inflate(LayoutIds.landingAlt, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the later click, scroll and network callbacks use these stored
        // references.
        this.appContext = getContext();
        this.hostActivity = getActivity();
    }

    // Icon map
    private Map iconMap = new HashMap();

    /**
     * Set from navi_left and navi_right in applyLanding. updateBadges uses them to pick which
     * stored count each side's badge shows, and they stay empty until the first reply.
     */
    public String leftNaviKey = "";
    public String rightNaviKey = "";

    /**
     * Either "" or "_w". It is appended to a navigation key to pick the plain or the white icon
     * from iconMap.
     */
    private String naviSuffix;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(logTag, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        // Initialize icon map
        iconMap.put("home", DrawableIds.naviHome);
        // The "_w" entries are the white icons, picked by applyLanding when navi_set is a dark
        // colour. The map is filled on each onViewCreated, and repeated puts overwrite the same
        // keys.
        iconMap.put("home_w", DrawableIds.naviHomeWhite);
        iconMap.put("cart", DrawableIds.naviCart);
        iconMap.put("cart_w", DrawableIds.naviCartWhite);
        iconMap.put("search", DrawableIds.naviSearch);
        iconMap.put("search_w", DrawableIds.naviSearchWhite);
        iconMap.put("settings", DrawableIds.naviSettings);
        iconMap.put("settings_w", DrawableIds.naviSettingsWhite);
        iconMap.put("mypage", DrawableIds.naviMypage);
        iconMap.put("mypage_w", DrawableIds.naviMypageWhite);
        iconMap.put("btnclose", DrawableIds.naviClose);
        iconMap.put("btnclose_w", DrawableIds.naviCloseWhite);

        // First-run guide start
        String guideyn = PreferenceStore.getString(appContext, "guideyn", "");

        // An empty stored value means the guide was never closed. The overlay is then shown, and
        // main-pager swiping is turned off until the close button stores "Y" and turns swiping
        // back on.
        if (guideyn.equals("")) {
            ((MainActivity) MainActivity.appContext).setSwipeEnabled(false);
            final RelativeLayout guideLayout = (RelativeLayout) rootView.findViewById(ViewIds.guideLayout);
            // Raises the guide above its sibling views so it covers the landing content.
            guideLayout.bringToFront();

            TextView textView = (TextView) rootView.findViewById(ViewIds.guideText);
            textView.setText(getString(StringIds.guideMessage));

            ImageView guideImg = (ImageView) rootView.findViewById(ViewIds.guideClose);
            guideImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayout.setVisibility(View.GONE);
                    // After "Y" is stored, the check above is false on later views, so the guide
                    // appears only until it is closed once.
                    PreferenceStore.putString(appContext, "guideyn", "Y");
                    ((MainActivity) MainActivity.appContext).setSwipeEnabled(true);
                }
            });

            guideLayout.setVisibility(View.VISIBLE);
        }
        // First-run guide end

        // Swipe refresh
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.swipeRefresh);
        refreshLayout.setColorSchemeResources(ColorIds.refreshColor1, ColorIds.refreshColor2, ColorIds.refreshColor3);
        // A pull starts paging again from page 1 through reloadLanding.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadLanding();
            }
        });

        // Product grid
        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.productList);
        // The outer NestedScrollView does the scrolling, so its listener below sees the whole
        // content move and can trigger paging; the grid does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // Starts with two columns; selectTab swaps in a manager with one, two or three.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(appContext, 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        productAdapter = new LandingAdapter(appContext);
        // PREVENT keeps the RecyclerView from restoring saved layout state while this adapter
        // keeps that policy.
        productAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        recyclerView.setAdapter(productAdapter);

        // Grid layout tabs
        final int[] iconIds = {ViewIds.gridIcon1, ViewIds.gridIcon2, ViewIds.gridIcon3};
        // The four arrays are parallel, so index i in each belongs to tab i. selectTab loops over
        // iconIds.length and reads the other arrays at the same index.
        final int[] labelIds = {ViewIds.gridLabel1, ViewIds.gridLabel2, ViewIds.gridLabel3};
        final int[] unselectedDrawables = {DrawableIds.gridIcon1Off, DrawableIds.gridIcon2Off, DrawableIds.gridIcon3Off};
        final int[] selectedDrawables = {DrawableIds.gridIcon1On, DrawableIds.gridIcon2On, DrawableIds.gridIcon3On};

        for (int i = 0; i < 3; i++) {
            // The loop variable is copied into a final local so the listeners can capture it. Tab
            // 0 gives one grid column, tab 1 two and tab 2 three.
            final int index = i;
            rootView.findViewById(labelIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(rootView, index, iconIds, labelIds, unselectedDrawables, selectedDrawables);
                }
            });
            rootView.findViewById(iconIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(rootView, index, iconIds, labelIds, unselectedDrawables, selectedDrawables);
                }
            });
        }

        // Scroll behavior
        final NestedScrollView contentScrollView = (NestedScrollView) rootView.findViewById(ViewIds.scrollView);
        // The sticky copy of the product header, shown in place of the inline header once that
        // header scrolls past the top.
        final RelativeLayout overlayLayout = (RelativeLayout) rootView.findViewById(ViewIds.productHeaderSticky);
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(ViewIds.swipeRefresh);
        final RelativeLayout fixedHeader = (RelativeLayout) rootView.findViewById(ViewIds.naviBar);

        overlayLayout.bringToFront();

        // Returning true consumes every touch on the sticky header, and the next listener does the
        // same on the navigation bar, so touches there do not reach the scrolling content
        // underneath.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;  // Block touch events
            }
        });

        fixedHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;  // Block touch events
            }
        });

        // This listener does two jobs on every scroll: it requests the next page near the bottom,
        // and it swaps between the inline and the sticky product header. setupScrollListener may
        // later replace it, because the view keeps only one such listener.
        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View child = (View) contentScrollView.getChildAt(0);

                try {
                    // Distance from the visible bottom plus the footer to the content's bottom.
                    // For example, child bottom 3000, view height 1800, scrollY 1100 and footer
                    // 150 give 3000 - 3050 = -50, which counts as reached.
                    int scrollDiff = (child.getBottom() - (contentScrollView.getHeight() + contentScrollView.getScrollY() + ((View) view.findViewById(ViewIds.footer)).getHeight()));

                    // canLoadMore is cleared before the request so further scroll events do not
                    // send the same page again. A parsed reply or a failed request sets it true
                    // again.
                    if (scrollDiff <= 0 && !nextPage.equals("0") && canLoadMore) {
                        canLoadMore = false;
                        loadLanding(nextPage);
                    }
                } catch (Exception e) {
                    // If any lookup above throws, nextPage is requested without checking or
                    // clearing canLoadMore; loadLanding still returns at once for "0".
                    loadLanding(nextPage);
                }

                LinearLayout productHeader = (LinearLayout) rootView.findViewById(ViewIds.productHeader);
                RelativeLayout fixedNavBar = (RelativeLayout) rootView.findViewById(ViewIds.productHeaderSticky);

                // The header's top in content coordinates is compared with scrollY. With top 800,
                // a scrollY of 700 keeps the inline header, while 900 shows the sticky copy
                // instead.
                if (productHeader.getTop() >= scrollY) {
                    fixedNavBar.setVisibility(View.INVISIBLE);
                    productHeader.setVisibility(View.VISIBLE);
                } else {
                    fixedNavBar.setVisibility(View.VISIBLE);
                    productHeader.setVisibility(View.INVISIBLE);
                }
            }
        });

        recyclerView.addItemDecoration(new BottomSpaceDecoration(25));

        // Page 1 is asked for only after every view above is wired, since the reply handler writes
        // into them.
        loadLanding("1");
    }

    /**
     * Set only when a reply shows banners. onConfigurationChanged resizes it inside try blocks
     * that also cover it still being null.
     */
    private RelativeLayout bannerLayout;
    /**
     * BannerTick reads this through getBannerPager from the timer's posted runnable.
     */
    private ViewPager bannerPager;
    /**
     * While false, BannerTick skips the automatic page turn. The page-change listener in
     * applyLanding switches it.
     */
    private boolean autoPlay = true;
    /**
     * Written by BannerTick with the page it moved to; 0 after wrapping.
     */
    public int bannerIndex = 0;

    /**
     * Guards the scroll listener from sending a second page request while one is outstanding.
     */
    public boolean canLoadMore = true;

    /**
     * Installs a scroll listener in place of the one from onViewCreated. It pages in the same way
     * but can skip the header swap. Its one caller passes "N", after hiding the product header.
     */
    private void setupScrollListener(String loadMore) {
        final NestedScrollView contentScrollView = (NestedScrollView) rootView.findViewById(ViewIds.scrollView);

        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View child = (View) contentScrollView.getChildAt(0);

                try {
                    int scrollDiff = (child.getBottom() - (contentScrollView.getHeight() + contentScrollView.getScrollY() + ((View) view.findViewById(ViewIds.footer)).getHeight()));

                    if (scrollDiff <= 0 && !nextPage.equals("0") && canLoadMore) {
                        canLoadMore = false;
                        loadLanding(nextPage);
                    }
                } catch (Exception e) {
                    loadLanding(nextPage);
                }

                LinearLayout productHeader = (LinearLayout) rootView.findViewById(ViewIds.productHeader);
                RelativeLayout fixedNavBar = (RelativeLayout) rootView.findViewById(ViewIds.productHeaderSticky);

                // With "N" the product header was set GONE, and this skip keeps scrolling from
                // making it, or its sticky copy, visible again.
                if (!loadMore.equals("N")) {
                    if (productHeader.getTop() >= scrollY) {
                        fixedNavBar.setVisibility(View.INVISIBLE);
                        productHeader.setVisibility(View.VISIBLE);
                    } else {
                        fixedNavBar.setVisibility(View.VISIBLE);
                        productHeader.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        recyclerView.addItemDecoration(new BottomSpaceDecoration(25));
    }

    /**
     * Queues an asynchronous form POST. Its reply, if not empty, goes to applyLanding with the
     * same page number, and a failure only sets canLoadMore again. A page of "0" returns before
     * anything is built.
     */
    public void loadLanding(final String pageNum) {
        if (pageNum.equals("0")) return;

        String requestUrl = ServerConfig.SERVER_URL + "/API6.1/app_landing.php";
        Log.d(logTag, "url:" + requestUrl);

        // Read now, because getParams runs later, when the queue builds the request body.
        final String langCode = AppUtil.getLangShort(getContext());

        StringRequest request = new StringRequest(Request.Method.POST, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is dropped without changing canLoadMore.
                        if (!response.equals("")) {
                            applyLanding(response, pageNum);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // not loaded: the next scroll to the footer asks again
                        canLoadMore = true;
                    }
                }) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("next", pageNum);
                params.put("app_uid", PreferenceStore.getString(appContext, "app_uid", ""));
                params.put("app_os", "android");
                params.put("app_ver", AppUtil.getAppVersion(HomeFragment.this.getContext()));
                params.put("app_lang", langCode);
                params.put("mem_id", AppUtil.userInfo.getInfo("ID"));
                params.put("mem_type", AppUtil.userInfo.getShopNumber());
                params.put("app_gaid", PreferenceStore.getString(appContext, "app_gaid", ""));
                params.put("byapps_core_ver", "6.2.2");
                Log.d(logTag, params.toString());
                return params;
            }
        };

        RequestManager.getInstance(appContext).getRequestQueue().add(request);
    }

    /**
     * Resets paging so the reply clears the grid before refilling it. The refresh spinner stops
     * right away, not when that reply arrives.
     */
    private void reloadLanding() {
        nextPage = "1";
        loadLanding(nextPage);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Page 1 also sets the list title and banner. Every page sets the navigation bar, the logo,
     * nextPage and the products. A JSONException, such as a missing "products", "navi_set",
     * "navi_left", "navi_right" or "next" key, ends parsing at that point and leaves canLoadMore
     * as it was.
     */
    private void applyLanding(String responseStr, String pageNum) {
        if (pageNum.equals("1")) {
            // The grid is cleared before parsing, so a page-1 reply that then fails to parse still
            // leaves it empty.
            productAdapter.clear();
        }

        try {
            JSONObject jsonData = new JSONObject(responseStr);
            JSONArray products = jsonData.getJSONArray("products");

            String productsGroupUse = "N";
            // A missing or empty value counts as "N". Only "Y" adds products to the grid; any
            // other value hides the product header.
            if (jsonData.has("products_group_use") && !jsonData.getString("products_group_use").equals("")) {
                productsGroupUse = jsonData.getString("products_group_use");
            }

            RelativeLayout navBar = (RelativeLayout) rootView.findViewById(ViewIds.naviBar);

            if (pageNum.equals("1")) {
                // The title defaults to "BEST", a non-empty align_title replaces it, and
                // align_title_use "N" blanks it. The inline and sticky headers get the same text.
                String alignTitle = "BEST";
                if (jsonData.has("align_title") && !jsonData.getString("align_title").equals("")) {
                    alignTitle = jsonData.getString("align_title");
                }
                if (jsonData.has("align_title_use") && jsonData.getString("align_title_use").equals("N")) {
                    alignTitle = "";
                }

                TextView alignTitleView = (TextView) rootView.findViewById(ViewIds.alignTitle);
                alignTitleView.setText(alignTitle);

                TextView alignTitleFixedView = (TextView) rootView.findViewById(ViewIds.alignTitleSticky);
                alignTitleFixedView.setText(alignTitle);

                // The banner is hidden when banner_use is missing or "N", or when the banner array
                // is missing or empty. The || short-circuits before getJSONArray could throw on a
                // missing key.
                if (!jsonData.has("banner_use") || jsonData.getString("banner_use").equals("N") ||
                        !jsonData.has("banner") || jsonData.getJSONArray("banner").length() <= 0) {
                    RelativeLayout bannerContainer = (RelativeLayout) rootView.findViewById(ViewIds.bannerContainer);
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    JSONArray banners = jsonData.getJSONArray("banner");
                    ArrayList imageList = new ArrayList();
                    ArrayList linkList = new ArrayList();

                    // link and img at the same index form one banner, so the two lists line up for
                    // the adapter.
                    for (int i = 0; i < banners.length(); i++) {
                        linkList.add(banners.getJSONObject(i).getString("link"));
                        imageList.add(banners.getJSONObject(i).getString("img"));
                    }

                    bannerPager = (ViewPager) rootView.findViewById(ViewIds.bannerPager);
                    LandingBannerAdapter bannerAdapter = new LandingBannerAdapter(appContext, imageList, linkList, jsonData.getString("banner_size"));
                    bannerPager.setAdapter(bannerAdapter);

                    TabLayout tabLayout = (TabLayout) rootView.findViewById(ViewIds.bannerIndicator);
                    // Clears the dots from an earlier page-1 load so a refresh does not append a
                    // second set.
                    tabLayout.removeAllTabs();

                    // The first dot starts "on" because the pager starts at page 0. The listener
                    // below switches dot icons as the selection moves.
                    TabLayout.Tab firstTab = tabLayout.newTab();
                    firstTab.setIcon(DrawableIds.tabDotOn);
                    tabLayout.addTab(firstTab);

                    for (int i = 1; i < bannerAdapter.getCount(); i++) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setIcon(DrawableIds.tabDotOff);
                        tabLayout.addTab(tab);
                    }

                    // Pager swipes select the matching tab, and tab selection sets the pager's
                    // item, which keeps the dots and pages in step.
                    bannerPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            tab.setIcon(DrawableIds.tabDotOff);
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            tab.setIcon(DrawableIds.tabDotOn);
                            bannerPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }
                    });

                    bannerLayout = (RelativeLayout) rootView.findViewById(ViewIds.bannerContainer);
                    ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

                    String bannerSizeStr = jsonData.getString("banner_size");
                    String[] sizeParts = bannerSizeStr.split(Pattern.quote("x"));
                    // Height for full screen width at the banner_size aspect ratio, computed in
                    // integers before the float cast. "750x400" on a 1080 px screen gives 400 *
                    // 1080 / 750 = 576; "750x401" gives 577, with the fraction dropped. A value
                    // without "x" or with non-numeric parts throws an exception that is not a
                    // JSONException.
                    float calculatedHeight = (float) (Integer.parseInt(sizeParts[1]) * displayMetrics.widthPixels / Integer.parseInt(sizeParts[0]));

                    layoutParams.width = displayMetrics.widthPixels;
                    layoutParams.height = (int) calculatedHeight;
                    bannerLayout.setLayoutParams(layoutParams);

                    // Each page-1 load replaces the timer that ticks every 5 seconds; destroy stops it.
                    if (sliderTimer != null) sliderTimer.cancel();
                    sliderTimer = new Timer();
                    // The image list goes along so BannerTick knows where to wrap back to page 0.
                    sliderTimer.schedule(new BannerTimerTask(this, imageList), 5000L, 5000L);

                    // isFirstScroll starts true and only onPageSelected clears it, so until a page
                    // is first selected, onPageScrolled leaves autoPlay alone. After that, any
                    // scroll callback sets autoPlay false, and a selection or scroll-state change
                    // sets it true again.
                    bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        private boolean isFirstScroll = true;

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (isFirstScroll) {
                                isFirstScroll = true;
                            } else {
                                autoPlay = false;
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            autoPlay = true;
                            isFirstScroll = false;
                        }

                        @Override
                        public void onPageScrollStateChanged(int position) {
                            autoPlay = true;
                        }
                    });

                    // Inside the banner branch, with grouping "N", the header is hidden and the
                    // scroll listener is replaced with one that will not show it again.
                    if (productsGroupUse.equals("N")) {
                        LinearLayout listHeader = (LinearLayout) rootView.findViewById(ViewIds.productHeader);
                        listHeader.setVisibility(View.GONE);
                        setupScrollListener(productsGroupUse);
                    }
                }
            }

            // Reset on every reply so a light bar after a dark one goes back to the plain icons.
            naviSuffix = "";

            // navi_set is required: if the key is missing, getString throws and the rest of the
            // method is skipped.
            if (AppUtil.isDarkColor(jsonData.getString("navi_set"))) {
                naviSuffix = "_w";
            }

            // An empty navi_set leaves the bar's colour as it was. Color.parseColor throws
            // IllegalArgumentException on a value it cannot parse.
            if (!jsonData.getString("navi_set").equals("")) {
                navBar.setBackgroundColor(Color.parseColor(jsonData.getString("navi_set")));
            }

            if (!jsonData.getString("navi_left").equals("")) {
                ImageView leftNavImage = (ImageView) rootView.findViewById(ViewIds.naviLeft);
                // navi_left is "key{}link". The key picks the icon; a key with no icon shows none.
                String[] leftNavParts = jsonData.getString("navi_left").split(Pattern.quote("{}"));

                // String.split drops trailing empty strings. "settings{}" gives one part, so the
                // link stays "" and a click opens SettingsActivity. "cart" with a link gives two
                // parts, and a click opens that link.
                leftNaviKey = leftNavParts[0];
                leftNavImage.setImageResource((Integer) iconMap.getOrDefault(leftNaviKey + naviSuffix, 0));

                String leftLink = "";
                if (leftNavParts.length > 1) {
                    leftLink = leftNavParts[1];
                }
                setupNaviClick(leftNavImage, rootView, leftLink, leftNaviKey);
            }

            if (!jsonData.getString("navi_right").equals("")) {
                ImageView rightNavImage = (ImageView) rootView.findViewById(ViewIds.naviRight);
                // Parsed the same way as navi_left.
                String[] rightNavParts = jsonData.getString("navi_right").split(Pattern.quote("{}"));

                rightNaviKey = rightNavParts[0];
                rightNavImage.setImageResource((Integer) iconMap.getOrDefault(rightNaviKey + naviSuffix, 0));

                String rightLink = "";
                if (rightNavParts.length > 1) {
                    rightLink = rightNavParts[1];
                }
                setupNaviClick(rightNavImage, rootView, rightLink, rightNaviKey);
            }

            ImageView logoImage = (ImageView) rootView.findViewById(ViewIds.logoImage);
            TextView logoText = (TextView) rootView.findViewById(ViewIds.logoText);

            // With no logo URL, the text logo replaces the image. With one, Glide loads it with
            // the application context, which ties the load to the application's lifecycle rather
            // than this fragment's.
            if (!jsonData.has("logo") || jsonData.getString("logo").equals("")) {
                boolean isDarkTheme = AppUtil.isDarkColor(jsonData.getString("navi_set"));
                logoText.setText(StringIds.logoText);
                logoImage.setVisibility(View.GONE);

                if (isDarkTheme) {
                    // white or black, for contrast with the bar color
                    logoText.setTextColor(Color.WHITE);
                } else {
                    logoText.setTextColor(Color.BLACK);
                }
            } else {
                com.bumptech.glide.Glide.with(appContext.getApplicationContext())
                        .load(jsonData.getString("logo"))
                        .into(logoImage);
                logoText.setVisibility(View.GONE);
            }

            // The server decides paging. "0" stops further loads through the checks in loadLanding
            // and the scroll listener.
            nextPage = jsonData.getString("next");

            // Each product's "img" is stored under the adapter key "thum". The second argument to
            // addItem is the index within this reply and restarts at 0 for every page.
            if (productsGroupUse.equals("Y")) {
                if (products.length() > 0) {
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        HashMap<String, String> productData = new HashMap<>();
                        productData.put("title", product.getString("title"));
                        productData.put("price", product.getString("price"));
                        productData.put("link", product.getString("link"));
                        productData.put("thum", product.getString("img"));
                        productAdapter.addItem(productData, i);
                    }
                }
                // The whole grid is rebound once after the batch, not per item.
                productAdapter.notifyDataSetChanged();
            } else {
                LinearLayout listHeader = (LinearLayout) rootView.findViewById(ViewIds.productHeader);
                listHeader.setVisibility(View.GONE);
            }

            // canLoadMore is set again only after a reply parsed to the end, so the next scroll to
            // the footer can ask for nextPage. Badges come last because the navigation keys were
            // just set.
            isLoading = false;
            canLoadMore = true;
            updateBadges();
        } catch (JSONException e) {
        }
    }

    private SwipeRefreshLayout refreshLayout;

    /**
     * The column count is selectedIndex + 1, so index 2 gives three columns. All backgrounds are
     * reset to the unselected drawables before the chosen tab's pair is set, and a new layout
     * manager is built on each call.
     */
    public void selectTab(View view, int selectedIndex, int[] iconIds, int[] labelIds, int[] unselectedDrawables, int[] selectedDrawables) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), selectedIndex + 1);

        for (int i = 0; i < iconIds.length; i++) {
            view.findViewById(iconIds[i]).setBackgroundResource(unselectedDrawables[i]);
            view.findViewById(labelIds[i]).setBackgroundResource(unselectedDrawables[i]);
        }

        view.findViewById(iconIds[selectedIndex]).setBackgroundResource(selectedDrawables[selectedIndex]);
        view.findViewById(labelIds[selectedIndex]).setBackgroundResource(selectedDrawables[selectedIndex]);

        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getContext() is cast to Activity to reach its window manager, so the fragment must be
        // attached when this runs.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. Portrait makes
        // the banner square at screen width; landscape updates only the width and keeps the
        // height. The empty catches cover bannerLayout being null when no banner was shown.
        if (newConfig.orientation == 1) {
            try {
                ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth;
                bannerLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
            }
        }

        if (newConfig.orientation == 2) {
            try {
                ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
                layoutParams.width = screenWidth;
                bannerLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the keys news, push, coupon, cart, viewed and settings can show a badge; any other key,
     * including "", hides it. Counts come from preferences and default to 0.
     */
    private void updateBadge(TextView badgeView, String key) {
        if (badgeView == null) return;

        if (key.equals("news") || key.equals("push") || key.equals("coupon") ||
                key.equals("cart") || key.equals("viewed") || key.equals("settings")) {

            int badgeNews = PreferenceStore.getInt(getContext(), "badge_news", 0);
            int badgePush = PreferenceStore.getInt(getContext(), "badge_push", 0);
            int badgeCoupon = PreferenceStore.getInt(getContext(), "badge_coupon", 0);
            int badgeCart = PreferenceStore.getInt(getContext(), "badge_cart", 0);
            int badgeViewed = PreferenceStore.getInt(getContext(), "badge_viewed", 0);

            // Settings shows the sum of news, push and coupon, without cart or viewed. For
            // example, news 2, push 1 and coupon 0 show "3".
            int summaryBadge = badgeNews + badgePush + badgeCoupon;
            int badgeValue = 0;

            if (key.equals("news")) {
                badgeValue = badgeNews;
            } else if (key.equals("push")) {
                badgeValue = badgePush;
            } else if (key.equals("coupon")) {
                badgeValue = badgeCoupon;
            } else if (key.equals("cart")) {
                badgeValue = badgeCart;
            } else if (key.equals("viewed")) {
                badgeValue = badgeViewed;
            } else if (key.equals("settings")) {
                badgeValue = summaryBadge;
            }

            // A count of zero or less hides the badge instead of showing "0".
            if (badgeValue > 0) {
                badgeView.setText(String.valueOf(badgeValue));
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Public so other code can refresh the badges. The catch covers calls before onCreateView has
     * set rootView.
     */
    public void updateBadges() {
        try {
            TextView leftBadge = (TextView) rootView.findViewById(ViewIds.naviLeftBadge);
            updateBadge(leftBadge, leftNaviKey);

            TextView rightBadge = (TextView) rootView.findViewById(ViewIds.naviRightBadge);
            updateBadge(rightBadge, rightNaviKey);
        } catch (Exception e) {
        }
    }

    /**
     * A non-empty link is opened through AppUtil.goMainWebWithUrl whatever the key. Without a
     * link, home and btnclose move the main pager to item 1, settings opens SettingsActivity with
     * the extra "ani" set to "up", and other keys do nothing.
     */
    private void setupNaviClick(ImageView navImage, View parentView, final String link, final String key) {
        navImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomViewPager mainViewPager = (CustomViewPager) getActivity().findViewById(ViewIds.mainPager);

                if (link.equals("")) {
                    if (key.equals("home") || key.equals("btnclose")) {
                        mainViewPager.setCurrentItem(1);
                    } else if (key.equals("settings")) {
                        Intent settingsIntent = new Intent(appContext, SettingsActivity.class);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        settingsIntent.putExtra("ani", "up");
                        HomeFragment.this.startActivity(settingsIntent);
                    }
                } else {
                    AppUtil.goMainWebWithUrl(link, "", true);
                }
            }
        });
    }

    // Accessors for the banner timer classes
    static boolean getAutoPlay(HomeFragment fragment) {
        return fragment.autoPlay;
    }

    /**
     * Returns null until applyLanding has shown banners; the timer whose tasks call this starts
     * only after the pager is set.
     */
    static ViewPager getBannerPager(HomeFragment fragment) {
        return fragment.bannerPager;
    }
}
