/*
 * Shows one message dialog built from the intent extras (text, optional image URL and a link) and
 * finishes as soon as the dialog is answered. An empty openUrl gives a single-button dialog that
 * only closes; otherwise confirming starts MainActivity with the link, open type and push index,
 * while cancelling just closes.
 */
package com.app.nizi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CustomDialog;
import app.ui.StringIds;

public class ShowMSGActivity extends AppCompatActivity {
    private String openUrl;
    private String openType;
    private String pushCheckIdx;

    private CustomDialog messageDialog;
    private String logTag = "*>ShowMSGActivity";

    /**
     * MainActivity receives the link under the lowercase key "openurl", along with "openType" and
     * "pushCheckIdx". FLAG_ACTIVITY_BROUGHT_TO_FRONT is set on the intent.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent activityIntent = new Intent(ShowMSGActivity.this, MainActivity.class);

            activityIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activityIntent.putExtra("openurl",openUrl);
            activityIntent.putExtra("openType",openType);
            activityIntent.putExtra("pushCheckIdx", pushCheckIdx);
            startActivity(activityIntent);
            // The dialog is dismissed before finish so its window is not leaked with the activity.
            messageDialog.dismiss();

            finish();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageDialog.dismiss();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");

        Intent intent = getIntent();
        String message = intent.getStringExtra("msg");
        String imageUrl = intent.getStringExtra("imgUrl");
        openUrl = intent.getStringExtra("openUrl");
        openType = intent.getStringExtra("openType");
        pushCheckIdx = intent.getStringExtra("pushCheckIdx");

        // openUrl must be non-null; the empty string selects the one-button form, whose yes button
        // runs cancelListener.
        if (openUrl.equals("")) {
            messageDialog = new CustomDialog(ShowMSGActivity.this, getString(StringIds.dialogTitle), message, imageUrl, Gravity.CENTER, getString(android.R.string.yes), cancelListener);
        } else {
            messageDialog = new CustomDialog(ShowMSGActivity.this, getString(StringIds.dialogTitle), message, imageUrl, Gravity.CENTER, getString(StringIds.openButton), getString(StringIds.closeButton), confirmListener, cancelListener);
        }
        messageDialog.show();
    }
}
