/*
 * Shows a row of tab buttons, one per item map added through addItem or addItemMap, and reports
 * releases on an enabled tab to the registered OnItemClickListener. rebuildTabs turns items into
 * views, and tabViews keeps the button and badge of each tab at the same index as its item, so the
 * two lists must stay in step. An icon comes from a drawable resource, from a PNG cached in the
 * app files, or from the network through Glide while background threads download and cache both
 * colour variants. setBgColor and setTabStyle choose the variant and resource names used by the
 * next build, which is why setStyle calls them before rebuildTabs. Badges come from stored
 * "badge_"+name counts rather than from the items.
 */
package com.app.nizi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.ui.AppUtil;
import app.ui.LayoutIds;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class TabMenu extends RelativeLayout {
    public Context context;
    private OnItemClickListener itemClickListener;
    private String logTag = "*>TabMenu";
    private View rootLayout;
    private LinearLayout tabContainer;
    /**
     * Each entry is a HashMap with the keys "url", "img", "bcnt", "name" and "disable"; its index
     * is the tab position passed to the click listener.
     */
    public ArrayList items = new ArrayList();
    /**
     * One map per built tab holding "layout", "btn" and "badge"; rebuildTabs replaces the list, so
     * indexes here match items only after a rebuild.
     */
    public ArrayList tabViews = new ArrayList();
    private String bgColor = "#ffffff";

    /**
     * Writes the bitmap as PNG to files/<imgType><mode>.png and stores that path under the key
     * imgType+mode. A null bm (content that is not an image) saves nothing.
     */
    private void saveBitmap(Bitmap bm, String imgType, String mode){
        if (bm == null) return;
        String filesPath = context.getFilesDir().getAbsolutePath();
        File tempFile = new File(filesPath);
        String tempFileName = "/"+imgType+mode+".png";
        // The files directory is created first so that the FileOutputStream below has a parent to
        // write into.
        if(!tempFile.exists()){
            tempFile.mkdirs();
        }
        File file = new File(filesPath+tempFileName);
        try{
            // createNewFile just returns false when the file already exists, and the stream then
            // truncates it, so a new download overwrites the older icon.
            file.createNewFile();
            OutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The path is stored only after the write succeeded; an IOException leaves the
            // previous stored path unchanged.
            PreferenceStore.putString(context, imgType+mode, filesPath+tempFileName);
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }
    }

    // downloads the normal and the white icon variant and caches both in the app files
    private void loadRemoteIcons(ImageView btn, int n){
        String imgType = (String) ((HashMap)items.get(n)).get("name");
        String imgName = (String) ((HashMap)items.get(n)).get("img");
        // The second URL is the "_w" variant, which applyIcon uses on a dark background.
        final String imgUrl = "https://cdn1.tabhost.example/tabmenu/store/" + imgName + ".png",
                imgUrl_w = "https://cdn1.tabhost.example/tabmenu/store/" + imgName + "_w.png";

        String imgName_reg = PreferenceStore.getString(context, imgType, "");
        // Downloads run only when the stored value under the bare tab name differs from the image
        // name; the first download stores the image name there, so they run once for it.
        if(!imgName_reg.equals(imgName) || imgName_reg.equals("")){
            // The two downloads run on separate threads and can finish in either order; only this
            // one records the image name and redraws the tab.
            new Thread() {
                @Override
                public void run() {
                try{
                    URL url = new URL(imgUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    Bitmap bm = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    httpURLConnection.disconnect();

                    saveBitmap(bm, imgType, "_url");
                    // An IOException above skips this line, so the stored name still differs and
                    // the next call downloads again.
                    PreferenceStore.putString(context, imgType, imgName);
                    // This uses the current darkBackground value, not the value in effect when the
                    // download started. applyIcon touches the view, so it runs on the UI thread.
                    btn.post(new Runnable() {
                        @Override
                        public void run() {
                            applyIcon(btn, n, darkBackground);
                        }
                    });
                }catch (MalformedURLException e){
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }
                }
            }.start();
            new Thread() {
                @Override
                public void run() {
                    try{
                        URL url = new URL(imgUrl_w);
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.connect();
                        InputStream inputStream = httpURLConnection.getInputStream();
                        Bitmap bm = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        httpURLConnection.disconnect();

                        saveBitmap(bm, imgType, "_url_w");
                    }catch (MalformedURLException e){
                        e.printStackTrace();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private boolean darkBackground = false;
    /**
     * Picks the icon source from the item: a known name with empty img uses a resource, a known
     * name with an image uses the cached file or the network, and an unknown name uses the generic
     * tab_new drawable. For example, with tabStyle "default_1", name "home" and darkBg true, the
     * resource looked up is "tab_default_1_home_w".
     */
    private void applyIcon(ImageView btn, int n, boolean darkBg){
        String imgType = (String) ((HashMap)items.get(n)).get("name");
        String imgName = (String) ((HashMap)items.get(n)).get("img");
        if(isKnownTab(imgType)){
            if(imgName.equals("")){
                // getIdentifier returns 0 when no drawable has that name, and
                // setBackgroundResource(0) then clears the background.
                int imgid = context.getResources().getIdentifier("tab_"+tabStyle+"_"+imgType+(darkBg?"_w":"")+"", "drawable", context.getPackageName());
                btn.setBackgroundResource(imgid);
            }else{
                final String bitmapPath = context.getFilesDir().getAbsolutePath()+"/"+
                        imgType+"_url"+(darkBg?"_w":"")+".png";
                File file = new File(bitmapPath);
                if(file.exists()){
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                                // Scaled to 35dp square so a cached icon matches the size Glide
                                // uses for the network icon.
                                Bitmap resized = Bitmap.createScaledBitmap(bitmap, AppUtil.dpToPx(getContext(), 35.0f), AppUtil.dpToPx(getContext(), 35.0f), true);
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resized);
                                btn.setBackground(drawable);
                            } catch (Exception e) {
                            }
                        }
                    });
                }else{
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String imgUrl = "https://cdn1.tabhost.example/tabmenu/store/" + imgName + (darkBackground ? "_w" : "") + ".png";

                                Glide.with(context.getApplicationContext()).load(imgUrl)
                                        .override(AppUtil.dpToPx(context, 35.0f),AppUtil.dpToPx(context, 35.0f)).into(btn);

                                // Glide shows the icon now while loadRemoteIcons fills the cache,
                                // so later calls take the file branch.
                                loadRemoteIcons(btn, n);
                            }catch(Exception ex){}
                        }
                    });
                }
            }
        }else{
            int imgid = context.getResources().getIdentifier("tab_new"+(darkBg?"_w":"")+"", "drawable", context.getPackageName());
            btn.setBackgroundResource(imgid);
        }
    }

    /**
     * Every item with the given name gets the badge; any positive count shows the fixed text "N",
     * not the number.
     */
    private void updateBadge(String _type, int _cnt){
        if(items.size()>0) {
            for (int i = 0; i < items.size(); i++) {
                String type = (String) ((HashMap) items.get(i)).get("name");
                if (type.equals(_type)) {
                    TextView badge = (TextView) ((HashMap) tabViews.get(i)).get("badge");
                    if (_cnt > 0) {
                        badge.setText("N");
                        badge.setVisibility(View.VISIBLE);
                    } else {
                        badge.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Walks the known tab names, not the items, and reads each count from the stored "badge_"+name
     * value; a name with no tab matches nothing in updateBadge.
     */
    public void refreshBadges(){
        boolean chk = false;
        if (tabNames.length > 0) {
            for (int i = 0; i < tabNames.length; i++) {
                int bcnt = PreferenceStore.getInt(context, "badge_"+tabNames[i], 0);
                updateBadge(tabNames[i], bcnt);

                if(bcnt>0 && ("news".equals(tabNames[i]) || "push".equals(tabNames[i]) || "coupon".equals(tabNames[i]))){
                    chk = true;
                }
            }

            // a news, push or coupon badge also marks the settings tab
            if(chk) {
                // With the current tabNames, index 14 is "settings" and the array has 18 entries,
                // so this test passes unless that list changes.
                if (tabNames != null && tabNames.length > 15 && tabNames[14].equals("settings")) {
                    updateBadge(tabNames[14], 1);
                }
            }
        }
    }

    public void rebuildTabs() {
        // Old views and their maps are dropped together, so addTabView's indexes start from 0
        // again.
        tabContainer.removeAllViews();
        tabViews = new ArrayList();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                addTabView(i, (HashMap) items.get(i));
            }
        }
        refreshBadges();
    }

    /**
     * For "prev" and "next" the WebView history alone decides the state and _disable is ignored;
     * for example "prev" stays enabled while canGoBack() is true even if _disable is true. Other
     * names take _disable as given. An exception, such as when MainActivity is not available,
     * leaves the tab as it was.
     */
    public void updateNavState(String _type, boolean _disable){
        try {

            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    String type = (String) ((HashMap) items.get(i)).get("name");
                    if (type.equals(_type)) {
                        try {
                            if( (_type.equals("next") && ((MainActivity) MainActivity.appContext).pageHolder.webView.canGoForward())||
                                    (_type.equals("prev") && ((MainActivity) MainActivity.appContext).pageHolder.webView.canGoBack()) ) {
                                setTabDisabled(i, false);
                            }else if((_type.equals("next") && !((MainActivity) MainActivity.appContext).pageHolder.webView.canGoForward())||
                                    (_type.equals("prev") && !((MainActivity) MainActivity.appContext).pageHolder.webView.canGoBack()) ){
                                setTabDisabled(i, true);
                            }else {
                                setTabDisabled(i, _disable);
                            }
                        }catch (Exception ex){}
                    }
                }
            }
        }catch (Exception ex){}
    }

    /**
     * Dims the icon and its background to alpha 90 of 255 and records "Y" in the item, which the
     * touch handler checks before it reports a click.
     */
    private void setTabDisabled(int n, boolean disabled){
        // The only guard is a non-empty list, so n must be an index that already has a built tab.
        if (tabViews.size() > 0) {
            ImageView btn = (ImageView) ((HashMap) tabViews.get(n)).get("btn");
            // An icon loaded from the network has an image and no background.
            btn.setAlpha(disabled ? 90 : 255);
            if (disabled) {
                if (btn.getBackground() != null) btn.getBackground().setAlpha(90);
                btn.setClickable(false);
                ((HashMap) items.get(n)).put("disable", "Y");
            } else {
                if (btn.getBackground() != null) btn.getBackground().setAlpha(255);
                btn.setClickable(true);
                ((HashMap) items.get(n)).put("disable", "N");
            }
        }
    }

    private boolean isKnownTab(final String _name){
        for(String item:tabNames){
            if(item.equals(_name))return true;
        }
        return false;
    }

    /**
     * Only "prev" and "next" follow the WebView's history.
     */
    private boolean isNavTab(String tabType){
        String[] navTabs = {"prev", "next"};
        for(int i = 0; i < navTabs.length; i++) {
            if(navTabs[i].equals(tabType))return true;
        }
        return false;
    }

    private void addTabView(int n, HashMap item){
        // Only the parent for the tab's layout parameters; it is not attached to this view.
        ViewGroup layout = (ViewGroup) View.inflate(context, LayoutIds.tabmenu_item, null);
        final View tabView = LayoutInflater.from(context).inflate(LayoutIds.tabmenu_item, layout, false);
        tabContainer.addView(tabView);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        // The integer share is the same for every tab, so all tabs get equal widths; with 3 items
        // each weight is 100/3 = 33.
        lp.weight = (100/items.size());
        tabView.setLayoutParams(lp);

        final ImageView btn = (ImageView) tabView.findViewById(ViewIds.tabIcon);
        final TextView badge = (TextView) tabView.findViewById(ViewIds.tabBadge);

        final HashMap tabViewMap = new HashMap();
        tabViewMap.put("layout", tabView);
        tabViewMap.put("btn", btn);
        tabViewMap.put("badge", badge);
        tabViews.add(tabViewMap);

        // Captured for the touch listener, which looks the item up again on each release to read
        // its current "disable" flag.
        final int pos = n;
        final String imgType = (String) item.get("name");
        final String imgName = (String) item.get("img");
        final String linkUrl = (String) item.get("url");

        String imgName_reg = PreferenceStore.getString(context, imgType, "");
        // A tab with no image, or whose image name was already downloaded, is drawn at once from a
        // resource or the cache; otherwise it is loaded from the network and cached in the
        // background.
        if(imgName.equals("") || imgName_reg.equals(imgName)){
            applyIcon(btn, n, darkBackground);
        }else{
            String imgUrl = "https://cdn1.tabhost.example/tabmenu/store/"+imgName+(darkBackground?"_w":"")+".png";

            final String imgUrl_fin = imgUrl;
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context.getApplicationContext()).load(imgUrl_fin)
                            .override(AppUtil.dpToPx(context, 35.0f),AppUtil.dpToPx(context, 35.0f)).into(btn);

                    if(imgType.equals("prev") || imgType.equals("next")){
                        // Navigation tabs start dimmed until updateNavState below sets their real
                        // state.
                        btn.setAlpha(90);
                    }

                    loadRemoteIcons(btn, pos);
                }
            });
        }

        // Returning true consumes every event, so the button's own click handling never runs and
        // clicks are reported only from ACTION_UP here.
        btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled touch redraws the icon with the current background colour.
                        applyIcon(btn, pos, darkBackground);
                        break;
                    case MotionEvent.ACTION_UP:
                        // addItemMap always sets "disable", so the cast and comparison have a
                        // value for every added item.
                        if(!((String)((HashMap)items.get(pos)).get("disable")).equals("Y")) {
                            itemClickListener.onItemClick(view, pos, imgType, linkUrl);
                        }
                        break;
                }
                return true;
            }
        });

        // Nav tabs take their first enabled state from the WebView as soon as they are built.
        if(isNavTab(imgType)) {
            updateNavState(imgType, true);
        }
    }

    /**
     * The badge count is kept in the item, but refreshBadges shows stored counts instead of it.
     */
    public void addItem(String _type, String _img, String _url, int _badgeCnt) {
        if(!_type.equals("none")) {
            HashMap item = new HashMap();
            item.put("url", _url);
            item.put("img", _img);
            item.put("bcnt", _badgeCnt);
            item.put("name", _type);
            addItemMap(item);
        }
    }

    /**
     * The map must contain "name"; items are only collected here and appear after rebuildTabs.
     */
    public void addItemMap(HashMap item) {
        if(!item.get("name").equals("none")) {
            if(!item.containsKey("disable"))item.put("disable", "N");
            items.add(item);
        }
    }

    /**
     * The built views and tabViews stay on screen until the next rebuildTabs.
     */
    public void clearItems(){
        items = new ArrayList();
    }

    /**
     * Names with built-in drawables and badge keys; refreshBadges relies on "settings" being at
     * index 14.
     */
    private String[] tabNames = {"naverlive", "prev", "next", "home", "reload", "close", "cart", "viewed", "news", "push", "coupon", "my", "delivery", "category", "settings", "share", "instagram", "more"};

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(final Context context) {
        Log.d(logTag, "init");
        this.context = context;
        // Passing this view as the root attaches the inflated layout to it, so tabContainer is
        // found inside it.
        View rootView = View.inflate(context, LayoutIds.tabmenu_layout, TabMenu.this);
        rootLayout = rootView;

        tabContainer = (LinearLayout) rootView.findViewById(ViewIds.tabContainer);
    }

    /**
     * Color.parseColor accepts "#RRGGBB" or a colour name such as "white" and throws
     * IllegalArgumentException for anything else. darkBackground only affects icons applied later,
     * so call rebuildTabs to redraw existing tabs.
     */
    public void setBgColor(String _bgColor){
        Log.d(logTag, "setBgColor:"+_bgColor);
        String color = _bgColor;
        color = color.equals("")?"white":color;
        color = color.equals("default")?"white":color;
        bgColor = color;

        darkBackground = AppUtil.isDarkColor(color);
        tabContainer.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Forms the middle of the drawable name "tab_<style>_<name>" used for tabs without an image.
     */
    private String tabStyle = "default_1";

    public void setTabStyle(String _tabStyle){
        tabStyle = _tabStyle;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        Log.d(logTag, "setOnItemClickListener");
        itemClickListener = listener;
    }

    /**
     * Expects "colour|style", for example "black|default_2"; without a "|" the array has one entry
     * and qus[1] throws ArrayIndexOutOfBoundsException.
     */
    public void setStyle(String arg){
        String[] qus = arg.split(Pattern.quote("|"));
        setBgColor(qus[0]);
        setTabStyle(qus[1]);
        rebuildTabs();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String type, String url);
    }
}
