/*
 * Shows a dimmed, dialog-style notice whose text is a format string filled with the app name. The
 * back key is ignored, so only the OK button or a permission result with request code 2020 closes
 * it. Both paths go through confirm(), which stores today's date, reports RESULT_OK and finishes
 * with a close animation.
 */
package com.app.nizi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.LayoutIds;
import app.ui.PreferenceStore;
import app.ui.StringIds;
import app.ui.ViewIds;

public class NoticeActivity extends AppCompatActivity {
    private Context context;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dims whatever is behind this window to 30% so the notice looks like a modal popup.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.3f;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        setContentView(LayoutIds.notice);
        context = NoticeActivity.this;

        ((TextView) findViewById(ViewIds.okText)).setText(String.format(getString(StringIds.noticeText1), getString(StringIds.appName)));

        Button okBtn = (Button) findViewById(ViewIds.submit);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                confirm();
            }
        });
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Left empty so the notice can't be dismissed without recording confirmation.
     */
    @Override public void onBackPressed() {}

    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not inspected: any callback with request code 2020 counts as
        // confirmation.
        switch (requestCode) {
            case 2020: {
                confirm();
            }
        }
    }

    private void confirm() {
        PreferenceStore.putString(context, "notice_confirm", AppUtil.getTodayDate());
        // setResult has to come before finish() for the launching activity to receive RESULT_OK.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitUp);
    }
}
