/*
 * Shows a splash screen, static, GIF or animated, for a stored number of seconds, then finishes.
 * onCreate draws the window under a transparent status bar, saves the screen size, and calls
 * loadSplashContent. That method chooses a downloaded splash from preferences or a bundled GIF
 * resource, then either starts an entrance animation or schedules the finish directly. Every path
 * ends in scheduleFinish, whose delayed task calls finishSplash; that asks MainActivity to run its
 * startup prompts before closing with the splash transition.
 */
package com.app.nizi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.ServerConfig;
import app.ui.LayoutIds;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;

public class SplashActivity extends AppCompatActivity {
    private Context context;
    /**
     * Receives the GIF bytes and plays them, either from the downloaded file through
     * GifDownloadTask or from the bundled resource.
     */
    private GifImageView splashGif;

    private String logTag = "*>SplashActivity";
    /**
     * Read from "splash_showtime" with a default of 2, raised to 1 when zero or negative, and
     * lowered by one when an animation runs.
     */
    private int showSeconds;
    /**
     * Set only just before finishing, so back presses are ignored for the whole visible time.
     */
    private boolean canFinish = false;

    /**
     * Any exception from reaching MainActivity, for example when appContext is null or not a
     * MainActivity, is swallowed so the splash still closes.
     */
    private void finishSplash() {
        canFinish = true;

        try {
            ((MainActivity) MainActivity.appContext).checkStartupPrompts();
        } catch (Exception e) {
        }

        finish();
        // Called after finish to replace the default exit transition with the splash animations.
        overridePendingTransition(AnimIds.splashEnter, AnimIds.splashExit);
    }

    /**
     * Stores the display's pixel height and width as strings under "height" and "width".
     */
    private void recordScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;

        PreferenceStore.putString(this, "height", String.valueOf(height));
        PreferenceStore.putString(this, "width", String.valueOf(width));
    }

    @Override
    public void onBackPressed() {
        if (canFinish) {
            finishSplash();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");

        // Lets the layout extend under the status bar, which is made transparent below, so the
        // splash fills the screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        setContentView(LayoutIds.splash);

        context = this;

        recordScreenSize();
        loadSplashContent();
    }

    private void loadSplashContent(){
        showSeconds = PreferenceStore.getInt(context, "splash_showtime", 2);
        String newSplash = PreferenceStore.getString(context, "newsplash", "");
        String savedSplash = PreferenceStore.getString(context, "savedsplash", "");
        String splashAni = PreferenceStore.getString(context, "splash_ani", "");

        if (showSeconds <= 0) {
            showSeconds = 1;
        }

        boolean isSplashAnimDefined = false;

        RelativeLayout splashContainer = findViewById(ViewIds.splashContainer);
        ImageView splashImageView = findViewById(ViewIds.splashImage);
        splashGif = findViewById(ViewIds.splashGif);

        // The preference holds "name|color", e.g. "left|#FFFFFF" sets the name "left" and a white
        // background. A missing color part or an unparsable color leaves the animation off, though
        // the name has already been replaced by its first part.
        if (!splashAni.equals("")) {
            try {
                String[] aniArr = splashAni.split(Pattern.quote("|"));
                splashAni = aniArr[0];

                // 색상 설정
                splashContainer.setBackgroundColor(Color.parseColor(aniArr[1]));
                isSplashAnimDefined = true;
            }catch(Exception e){
                isSplashAnimDefined = false;
            }
        }
        if (!newSplash.equals("")) {
            // Saved splashes marked "_ani." are widened to the larger of 450 dp and
            // 900*height/1280 px; at 1920 px height and density 2, 900 px versus 1350 px gives
            // 1350 px.
            if(savedSplash.contains("_ani.")){
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                int height = dm.heightPixels;
                int imageWidth = AppUtil.dpToPx(context, 450);
                int imageHeight = 900*height/1280;
                if(imageWidth<=imageHeight){
                    imageWidth = imageHeight;
                }
                splashImageView.getLayoutParams().width = imageWidth;
            }
            // The GIF's first frame is shown at once as a still bitmap, while the full bytes are
            // read in the background through a file URL and played over it.
            if (newSplash.contains(".gif")) {

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inSampleSize = 1;

                Bitmap bitmap= BitmapFactory.decodeFile(newSplash,bmOptions);
                splashImageView.setImageBitmap(bitmap);
                splashGif.setVisibility(View.VISIBLE);
                new GifDownloadTask().execute("file:///" + newSplash);
            } else {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inSampleSize = 1;

                Bitmap bitmap= BitmapFactory.decodeFile(newSplash,bmOptions);
                splashImageView.setImageBitmap(bitmap);
                splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A non-GIF "_ani." splash turns the animation on even without a splash_ani
                // preference; the name then stays empty and the default slide is used.
                if (savedSplash.contains("_ani.")) {
                    isSplashAnimDefined = true;
                }
            }
        } else {
            // Without a downloaded splash, the bundled drawable named "splash_android_gif" is
            // shown as a bitmap, and its raw bytes are read on the main thread through an
            // android.resource URI in 1 KB chunks. An IOException leaves only the still bitmap.
            if(ServerConfig.gifSplash){
                int id = getResources().getIdentifier("splash_android_gif", "drawable", getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
                splashImageView.setImageBitmap(bitmap);

                splashGif.setVisibility(View.VISIBLE);
                try {
                    Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(getResources().getResourcePackageName(id)).appendPath(getResources().getResourceTypeName(id)).appendPath(getResources().getResourceEntryName(id)).build();
                    InputStream is = getContentResolver().openInputStream(uri);
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    byte[] buffer = new byte[0x400];
                    int n = 0;
                    try {
                        while ((n = is.read(buffer)) != -1) {
                            bout.write(buffer, 0, n);
                        }
                        splashGif.setBytes(bout.toByteArray());
                        splashGif.play();

                    } finally {
                        bout.close();
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        if(isSplashAnimDefined){
            // Shortened by one second, but never below 1, to allow for the roughly one-second
            // animation: 3 becomes 2, while 1 stays 1.
            if(showSeconds>1){
                showSeconds--;
            }

            int SplashAnimDis = AppUtil.dpToPx(context, 90);
            // Default for an empty name: the image slides left by 90 dp from its place.
            Animation firstAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,Animation.ABSOLUTE, -SplashAnimDis,Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0);

            if(splashAni.contains("scale")){
                // "scaleup" grows from nothing to full size; any other name containing "scale"
                // shrinks from double size; both pivot on the view's centre.
                float sx = splashAni.equals("scaleup") ? 0.0f : 2.0f;
                float sy = splashAni.equals("scaleup") ? 0.0f : 2.0f;
                firstAnim = new ScaleAnimation(sx,1.0f,sy,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            }else if(!splashAni.equals("")){
                float fromX = 0.0f;
                float toX = 0.0f;
                float fromY = 0.0f;
                float toY = 0.0f;
                // Offsets are in units of the view's own size and always end at its place: "left"
                // starts one width to the right, "up" one height below. An unrecognised name gives
                // zero offsets, so nothing moves but the end listener still fires.
                if(splashAni.equals("left")){
                    fromX = 1.0f;
                }else if(splashAni.equals("up")){
                    fromY = 1.0f;
                }else if(splashAni.equals("right")){
                    fromX = -1.0f;
                }else if(splashAni.equals("down")){
                    fromY = -1.0f;
                }
                firstAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
            }
            // Keeps the final position; 100 ms delay plus 900 ms duration, with an overshoot at
            // the end.
            firstAnim.setFillAfter(true);
            firstAnim.setDuration(900);
            firstAnim.setStartOffset(100);
            firstAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
            firstAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hold time starts only after the animation, so the total time is about
                    // one second plus showSeconds.
                    scheduleFinish();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // nothing yet

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // nothing yet

                }

            });
            splashImageView.startAnimation(firstAnim);
        }
        else {
            scheduleFinish();
        }
    }

    private void scheduleFinish() {
        // Runs on the main thread after showSeconds * 1000 ms, e.g. 2 gives 2000 ms; the callback
        // is not cancelled when the activity goes away.
        new Handler().postDelayed(new DelayedFinishTask(), showSeconds * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When rotation is enabled, orientation is set back to portrait on leaving.
        if (ServerConfig.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        boolean single = ((ByappsApplication) getApplication()).isSingleActivity();
        if (single) {
            // Cleared only when the application reports a single activity.
            ByappsApplication.firstStart = false;
        }
    }

    private class DelayedFinishTask implements Runnable {
        @Override
        public void run() {
            canFinish = true;
            finishSplash();
        }
    }
    /**
     * Reads the whole stream from the given URL, here a file URL, in 1 KB chunks off the main
     * thread, then passes the bytes to splashGif and starts it from that background thread. An
     * IOException leaves the GIF view empty over the still first frame.
     */
    private class GifDownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... webPaths) {

            try {
                URL url = new URL(webPaths[0]);
                InputStream is = url.openStream();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] buffer = new byte[0x400];
                int n = 0;
                try {
                    while ((n = is.read(buffer)) != -1) {
                        bout.write(buffer, 0, n);
                    }
                    splashGif.setBytes(bout.toByteArray());
                    splashGif.play();

                } finally {
                    bout.close();
                    is.close();
                }

            } catch (IOException e) {
            }
            return null;
        }

    }
}
