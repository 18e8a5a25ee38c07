/*
 * Shows one or more images in a ViewPager of zoomable pages, with a "current / total" counter and
 * a loading dialog that closes on the first image result or error. onCreate parses the "imgurl"
 * extra into static fields that the static adapter reads when it builds each page and requests its
 * bitmap.
 */
package com.app.nizi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.AppUtil;
import app.ui.LayoutIds;
import app.ui.StyleIds;
import app.ui.ViewIds;

import java.util.ArrayList;
import java.util.regex.Pattern;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class TouchImageViewActivity extends AppCompatActivity {

	/**
	 * Static so the static adapter can reach them; onCreate resets them each time.
	 */
	public static ArrayList imageUrls;
	public static int maxZoom;
	private TextView pageCounter;
	private ViewPager viewPager;
	public static Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		setContentView(LayoutIds.activity_imagemagnifier);

		loadingDialog = new Dialog(this, StyleIds.loadingDialog);
		View loadingView = LayoutInflater.from(this).inflate(LayoutIds.loading, null);
		loadingDialog.setContentView(loadingView);
		loadingDialog.show();

		String intentRes = getIntent().getStringExtra("imgurl");
		String[] qus;
		// For example "3|a.jpg|b.jpg" gives zoom 3 and two pages, and "a.jpg" gives one page at
		// zoom 4. "a.jpg|b.jpg" has no leading number, so only a.jpg is shown.
		if(intentRes.contains("|")) {
			qus = intentRes.split(Pattern.quote("|"));
		}else{
			qus = new String[] { intentRes };
		}

		// an optional leading number gives the maximum zoom
		maxZoom = 4;
		imageUrls = new ArrayList();
		if(qus.length > 1 && TextUtils.isDigitsOnly(qus[0])) {
			maxZoom = Integer.parseInt(qus[0]);
			for(int i = 1; i < qus.length; i++){
				imageUrls.add(qus[i]);
			}
		}else {
			imageUrls.add(qus[0]);
		}

		pageCounter = (TextView) findViewById(ViewIds.pageCounter);
		pageCounter.setText("1 / "+imageUrls.size());

		viewPager = (ViewPager) findViewById(ViewIds.imagePager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// Keeping every page alive means all images are built and requested at once and none are
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(imageUrls.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				pageCounter.setText((position+1)+" / "+imageUrls.size());
			}});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the activity ends before any image result arrives.
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
	}

	static class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		@Override
		public int getCount() {
			return imageUrls.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public View instantiateItem(final ViewGroup container, final int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(LayoutIds.touch_image_view, container, false);
			final TouchImageView imageView = (TouchImageView) view.findViewById(ViewIds.touchImageView);
			imageView.setMaxZoom(maxZoom);

			((ViewPager) container).addView(view);
			// Only the first result finds the shared dialog showing; later pages just set their
			// bitmap.
			final Response.Listener<Bitmap> onLoaded = new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					showBitmap(response);
				}
				public void showBitmap(Bitmap bitmap) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
					// Each newly loaded image starts unzoomed.
					imageView.setZoom(1.0f);
				}
			};

			final Response.ErrorListener onError = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			};
			AppUtil.requestImage(container.getContext(), "TouchImageViewActivity", (String) imageUrls.get(position), onLoaded, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, onError);
			return view;
		}
	}

}
