/*
 * Shows a dimmed pop-up login form for an id and a password and sends them through
 * AppUtil.userInfo.loginWithId. attemptLogin validates both fields, hides the keyboard, shows the
 * loading dialog and sends. The callback parses the JSON reply: on result "Y" it closes the
 * settings screen if one is open and then this one; otherwise it shows a failure dialog. Up to two
 * link buttons come from stored titles and URLs. Their target depends on the intent extras: the
 * web view screen, the settings screen's pending URL, or the main screen. The login button is
 * tinted from the stored navigation color.
 */
package com.app.nizi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppUtil;
import app.ui.AnimIds;
import app.ui.ColorIds;
import app.ui.CustomDialog;
import app.ui.LayoutIds;
import app.ui.MessageHelper;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.StyleIds;
import app.ui.ViewIds;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText emailInput;
    private EditText passwordInput;
    private Dialog loadingDialog;
    /**
     * Read from the launching intent in onCreate. fromPopview is checked before fromSettings, so
     * it wins when both are set.
     */
    private boolean fromSettings = false;
    private boolean fromPopview = false;
    private CustomDialog errorDialog;

    private String logTag= "*>LoginActivity";
    public static Context appContext;
    /**
     * Shared across instances and reset to empty whenever this screen closes.
     */
    public static String pendingMessage = "";

    /**
     * Returns true only when both fields are non-empty. The id field is checked first, so only one
     * message shows at a time. Text made only of spaces counts as filled in.
     */
    private boolean validateInput() {
        if (emailInput.getText().toString().equals("")) {
            MessageHelper.showMessage(appContext, getString(StringIds.enterId));
        } else if (passwordInput.getText().toString().equals("")) {
            MessageHelper.showMessage(appContext, getString(StringIds.enterPassword));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Hides the loading dialog only if it is up, resets pendingMessage, and sets the upward close
     * animation before finishing. Back, the close button, both links and a successful login all
     * end here.
     */
    private void dismissAndClose() {
        Log.d(logTag,"close_pop-s");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        pendingMessage = "";
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExitUp);
        finish();
        Log.d(logTag,"close_pop-2");
    }

    private void sendLoginInfo() {
        Log.d(logTag,"login send_info");
        // The callback gets the server reply as a JSON string whose "result" field is "Y" on
        // success.
        AppUtil.userInfo.loginWithId(emailInput.getText().toString(), passwordInput.getText().toString()
                , new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.d(logTag,"send_info");
                        try {
                            JSONObject jSONObject = new JSONObject(s);
                            if (jSONObject.getString("result").equals("Y")) {
                                // Opened from a page, there is no settings screen to close.
                                if (SettingsActivity.appContext != null) ((SettingsActivity) SettingsActivity.appContext).finish();
                                dismissAndClose();
                            } else {
                                // A failure reply shows the error dialog and hides the loading
                                // dialog, leaving the form open for another try.
                                showErrorDialog(appContext
                                        , getString(StringIds.loginFailed));
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException jSONException) {
                            // A reply that is not JSON, or that has no "result" key, lands here
                            // and gets the same failure dialog.
                            jSONException.printStackTrace();
                            showErrorDialog(appContext, getString(StringIds.loginFailed));
                            loadingDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Nothing is sent unless validation passes. The keyboard is hidden from both fields, since
     * either may hold focus, before the loading dialog covers the form.
     */
    private void attemptLogin() {
        if (validateInput()) {
            InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            loadingDialog.show();
            sendLoginInfo();
        }
    }

    /**
     * One-button dialog. It is kept in a field so its own listener can dismiss it.
     */
    public void showErrorDialog(Context context, String str) {
        errorDialog = new CustomDialog(context, context.getString(StringIds.dialogTitle), str
                , "", Gravity.CENTER, context.getString(android.R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, including the close animation.
        dismissAndClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ServerConfig.rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        appContext = this;

        // The locale is applied before setContentView so the form's strings use the chosen
        // language.
        AppUtil.applyLocale(this);

        // Get the size of the visible display frame
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Uses the frame's bottom rather than its height, so the area above the frame's top is
        // counted too. The window is sized to this before the layout is set.
        int screenHeight = displayRectangle.bottom;
        int screenWidth = displayRectangle.width();
        // Set the pop-up window width and height
        int popupWidth = screenWidth;
        int popupHeight = screenHeight; // the bottom navigation bar will not be covered

        getWindow().setLayout(popupWidth, popupHeight);

        // Dim the background, keeping the popup size set above
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // FLAG_DIM_BEHIND with dimAmount 0.5 half-darkens whatever lies behind the pop-up.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f; // 0.0f no dimming, 1.0f fully dimmed
        getWindow().setAttributes(layoutParams);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The keyboard stays hidden when the screen opens, and the window resizes when the
        // keyboard appears so the fields stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setWindowAnimations(android.R.style.Animation_Toast);

        setContentView(LayoutIds.activityLogin);
        // Created once and reused by every login attempt. It is shown in attemptLogin and hidden
        // on reply, on close and on pause.
        loadingDialog = new Dialog(this, StyleIds.loadingDialog);
        loadingDialog.setContentView(LayoutInflater.from(this).inflate(LayoutIds.loadingDialog, (ViewGroup) null));
        Intent intent = getIntent();
        fromSettings = intent.getBooleanExtra("fromSettings", false);
        fromPopview = intent.getBooleanExtra("fromPopview", false);
        // Same color fallback as the language screen: "navi_set", or else the first part of
        // "tabstyle".
        String navi_set = PreferenceStore.getString(LoginActivity.appContext, "navi_set", "");
        if(navi_set.equals("")) {
            String tabstyle = PreferenceStore.getString(LoginActivity.appContext, "tabstyle", "default|default_4");
            String tab_style[] = tabstyle.split(Pattern.quote("|"));
            navi_set = tab_style[0];
        }
        emailInput = findViewById(ViewIds.idInput);
        passwordInput = findViewById(ViewIds.passwordInput);
        ((ImageButton) findViewById(ViewIds.backButton))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dismissAndClose();
                    }
                });

        Button loginBtn = (Button) findViewById(ViewIds.loginButton);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                attemptLogin();
            }
        });

        //make link button
        String lc_title1 = PreferenceStore.getString(LoginActivity.appContext, "lc_title1", "");
        String lc_url1 = PreferenceStore.getString(LoginActivity.appContext, "lc_url1", "");
        String lc_title2 = PreferenceStore.getString(LoginActivity.appContext, "lc_title2", "");
        String lc_url2 = PreferenceStore.getString(LoginActivity.appContext, "lc_url2", "");
        // The second link is considered only when the first one has a title, and the divider
        // appears only with the second button.
        if (!lc_title1.equals("")) {
            Button linkBtn = (Button) findViewById(ViewIds.linkButton1);
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setText(lc_title1);
            linkBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // An empty URL skips navigation, but the click still closes the pop-up.
                    if (!lc_url1.equals("")) {
                        // The URL goes to whichever screen opened this one. From settings it is
                        // only stored in pendingUrl for that screen to handle.
                        if(fromPopview) {
                            ((WebviewActivity)WebviewActivity.appContext).handleScheme(lc_url1);
                        } else if(fromSettings) {
                            ((SettingsActivity) SettingsActivity.appContext).pendingUrl = lc_url1;
                        } else {
                            ((MainActivity) MainActivity.appContext).openUrl(lc_url1);
                        }
                    }
                    dismissAndClose();
                }
            });
            if (!lc_title2.equals("")) {
                findViewById(ViewIds.linkDivider).setVisibility(View.VISIBLE);
                Button linkBtn2 = (Button) findViewById(ViewIds.linkButton2);
                linkBtn2.setVisibility(View.VISIBLE);
                linkBtn2.setText(lc_title2);
                linkBtn2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if(!lc_url2.equals("")) {
                            if(fromPopview) {
                                ((WebviewActivity)WebviewActivity.appContext).handleScheme(lc_url2);
                            } else if(fromSettings) {
                                ((SettingsActivity)SettingsActivity.appContext).pendingUrl=lc_url2;
                            } else {
                                ((MainActivity)MainActivity.appContext).openUrl(lc_url2);
                            }
                        }
                        dismissAndClose();
                    }
                });
            }
        }
        // rounded background for the image view
        ImageView emptyImageView = (ImageView) findViewById(ViewIds.guideImage);
        // With a 30 px inset on every side and 5 px corner radii, RoundRectShape paints a rounded
        // frame 30 px wide and leaves the inner area unpainted.
        float[] outerRadii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        RectF insetRect = new RectF(30, 30, 30, 30);
        float[] innerRadii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, insetRect, innerRadii));
        shapeDrawable.getPaint().setColor(getResources().getColor(ColorIds.guideImageBackground));
        shapeDrawable.getPaint().setAntiAlias(true);
        emptyImageView.setBackground(shapeDrawable);
        // Here "default" is mapped to white before the darkness test, so it is judged as white.
        if(navi_set.equals("default"))
            navi_set = "#ffffff";

        boolean darkcolor = AppUtil.isDarkColor(navi_set);
        if(!darkcolor)
            loginBtn.setTextColor(AppUtil.getColorCompat(appContext, ColorIds.loginButtonTextDark));
        // SRC_IN replaces the background's colors with the bar color while keeping its shape and
        // transparency. If that throws, for example on an unparsable color, the button keeps its
        // default look.
        if(!navi_set.equals("#ffffff")) {
            try {
                loginBtn.getBackground().setColorFilter(Color.parseColor(navi_set), PorterDuff.Mode.SRC_IN);
            } catch (Exception ex) { }
        } else{
            // A white bar would make a bar-colored button invisible, so fixed text and button
            // colors are used instead.
            loginBtn.setTextColor(AppUtil.getColorCompat(appContext,ColorIds.loginButtonTextOnWhite));
            try {
                loginBtn.getBackground().setColorFilter(AppUtil.getColorCompat(appContext, ColorIds.loginButtonOnWhite), PorterDuff.Mode.SRC_IN);
            } catch (Exception ex) { }
        }
        // Enter key released in the password field submits the login
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP makes one Enter press trigger a single attempt instead
                // of two (down and up). Returning true consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog whenever the screen leaves the foreground, so it is not left on
        // screen behind a pending reply.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
