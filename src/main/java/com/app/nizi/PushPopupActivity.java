/*
 * Shows a push message as a full-screen popup that can appear over the lock screen and turn the
 * screen on. It displays the message text, an optional network image, and two buttons. Open
 * forwards openurl, openType and pushCheckIdx to MainActivity and closes the popup. Close, or
 * back, just finishes. The isPaused flag makes the popup close itself on its second pause.
 */
package com.app.nizi;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AnimIds;
import app.ui.ColorIds;
import app.ui.LayoutIds;
import app.ui.RequestManager;
import app.ui.ViewIds;

import com.android.volley.toolbox.NetworkImageView;

public class PushPopupActivity extends AppCompatActivity {
    private String tag = "*>PushPopupActivity";
    private boolean isPaused = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");

        // Shows the popup over the lock screen, dismisses a non-secure keyguard and turns the
        // screen on when it starts.
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        );
        // Hides the status bar and lets the window draw its own system bar backgrounds instead of
        // a translucent status bar.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        setContentView(LayoutIds.activityPushPopup);

        Intent intent = getIntent();
        final String msg = intent.getStringExtra("msg");
        final String openUrl = intent.getStringExtra("openurl");
        String imgUrl = intent.getStringExtra("imgurl");
        final String openType = intent.getStringExtra("openType");
        final String pushCheckIdx = intent.getStringExtra("pushCheckIdx");

        // 배경 이미지 둥근 테두리
        ImageView topView = findViewById(ViewIds.top);
        // Eight values give x/y radius pairs for the four corners, 5 px each. The 30 px inset on
        // every side cuts out an inner rounded rectangle, so the drawable is a white frame 30 px
        // thick.
        float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        RectF inset = new RectF(30, 30, 30, 30);
        float[] innerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, inset, innerR));
        drawable.getPaint().setColor(getResources().getColor(ColorIds.colorWhite));
        drawable.getPaint().setAntiAlias(true);
        topView.setBackground(drawable);
        ((TextView) findViewById(ViewIds.msgText)).setText(msg);

        NetworkImageView imageView = (NetworkImageView) findViewById(ViewIds.img);
        // An empty image URL removes the image view from the layout instead of loading it.
        if(imgUrl.equals(""))
            imageView.setVisibility(View.GONE);
        else imageView.setImageUrl(imgUrl, RequestManager.getInstance(this).getImageLoader());

        Button submitBtn = (Button) findViewById(ViewIds.openBtn);
        Button closeBtn = (Button) findViewById(ViewIds.close);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent mainIntent = new Intent(PushPopupActivity.this, MainActivity.class);
                // Brings an existing MainActivity to the front if one is running, with the push
                // data as extras.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // 전달 매개변수 생성
                mainIntent.putExtra("openurl", openUrl);
                mainIntent.putExtra("openType", openType);
                mainIntent.putExtra("pushCheckIdx", pushCheckIdx);
                startActivity(mainIntent);

                closeActivity();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                closeActivity();
            }
        });
    }

    @Override public void onBackPressed() {
        closeActivity();
    }

    @Override protected void onPause() {
        super.onPause();

        // The first pause only sets the flag; the next pause while it is set closes the popup.
        if(isPaused)
            closeActivity();
        else isPaused = true;
    }

    private void closeActivity() {
        // finish() itself leads to onPause, so the flag is cleared first; that pause then only
        // sets the flag instead of calling closeActivity again.
        isPaused = false;
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitUp);
    }
}
