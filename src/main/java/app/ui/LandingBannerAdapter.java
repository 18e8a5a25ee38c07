/*
 * Supplies the pages of a swipeable banner strip. Each page is inflated from a layout and shows an
 * image fetched by Glide from the URL list. Tapping a page switches the main activity's pager and
 * loads the matching link in its web view. Both lists are read at the same position, and the page
 * view itself is the key object the pager hands back.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.nizi.MainActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LandingBannerAdapter extends PagerAdapter{

    private Context context;
    private ArrayList imageUrls;
    private ArrayList linkUrls;
    private LayoutInflater inflater ;
    private int bannerWidth;
    private int bannerHeight;
    private String tag = "*>LandingBannerAdapter";

    public LandingBannerAdapter(Context context, ArrayList imageUrls, ArrayList linkUrls, String imageSize) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.linkUrls = linkUrls;
        // 이미지 사이즈 저장
        int pos = imageSize.indexOf("x");
        // imageSize must read width "x" height: "720x300" gives bannerWidth 720 and bannerHeight
        // 300. Without an "x", indexOf returns -1 and substring(0, -1) throws; a non-numeric side
        // makes parseInt throw.
        this.bannerWidth = Integer.parseInt(imageSize.substring(0, pos));
        this.bannerHeight = Integer.parseInt(imageSize.substring(pos+1));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 배너 페이지 백그라운드
        View v = inflater.inflate(LayoutIds.bannerPage, container, false);
        // 배너 이미지 삽입
        ImageView imageView = (ImageView) v.findViewById(ViewIds.bannerImage);
        // The image is always resized to a 235dp square, and the placeholder shows until loading
        // finishes.
        Glide.with(this.context).load((String) imageUrls.get(position))
                .override(AppUtil.dpToPx(this.context, 235.0F), AppUtil.dpToPx(this.context, 235.0F))
                .placeholder(DrawableIds.bannerPlaceholder)
                .into(imageView);
        // 배너 링크 설정
        String url = (String) linkUrls.get(position);
        // A tap animates the main activity's pager to index 2, then loads this page's link into
        // its shared webView; the cast needs MainActivity.appContext to hold a MainActivity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 메인 페이지 오픈
                ((MainActivity)MainActivity.appContext).viewPager.setCurrentItem(2, true);
                // 기본 페이지 오픈
                ((MainActivity)MainActivity.appContext).pageHolder.webView.loadUrl(url);
            }
        });
        // inflate ran with attachToRoot false, so the page is attached here, and the same view is
        // returned as the key for isViewFromObject and destroyItem.
        container.addView(v);

        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so changed lists show at
        // once.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The count comes from linkUrls alone, so imageUrls.get throws IndexOutOfBoundsException
        // if imageUrls is shorter.
        return linkUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }


    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == ((View)obj);
    }
}
