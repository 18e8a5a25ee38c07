/*
 * A full-screen translucent dialog with a dimmed backdrop, showing a title, a message, an optional
 * network-loaded icon and one or two buttons. Constructors only store their arguments; onCreate
 * inflates the layout, binds the views, then fills them in the order text, message and icon, then
 * listeners, because each later step reads views set by bindViews. Leaving out the negative
 * listener switches the dialog to single-button mode. Pressing back does not run the base dialog's
 * key handling.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class CustomDialog extends Dialog {
    private String title, message;
    private String iconUrl;
    private Button positiveButton, negativeButton;
    private String positiveText, negativeText;
    private View.OnClickListener positiveClickListener, negativeClickListener;
    private TextView titleView, messageView;
    private ImageView iconView;
    private NetworkImageView iconImage;
    /**
     * Gravity applied to the message text only; the title gets its own gravity in setMessage.
     */
    private int gravity;
    private Context context;
    private String TAG = "*>CustomDialog";
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Single-button constructor: negativeClickListener stays null, so setClickListeners hides the
     * negative button and its divider.
     */
    public CustomDialog(Context context, String title, String message, String iconUrl, int gravity, String positiveText, View.OnClickListener positiveClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.message = message;
        this.iconUrl = iconUrl;
        this.gravity = gravity;
        this.positiveText = positiveText;
        this.positiveClickListener = positiveClickListener;
    }
    public CustomDialog(Context context, String title, String message, String iconUrl, int gravity, String positiveText, String negativeText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.message = message;
        this.iconUrl = iconUrl;
        this.gravity = gravity;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveClickListener = positiveClickListener;
        this.negativeClickListener = negativeClickListener;
    }
    /**
     * Passes an empty iconUrl, so setMessage hides both icon views and centres and bolds the
     * title.
     */
    public CustomDialog(Context context, String title, String message, int gravity, String positiveText, String negativeText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.message = message;
        this.iconUrl = "";
        this.gravity = gravity;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveClickListener = positiveClickListener;
        this.negativeClickListener = negativeClickListener;
    }
    /**
     * Same as the constructor above, plus a dismiss listener that onCreate registers only when it
     * is non-null.
     */
    public CustomDialog(Context context, String title, String message, int gravity, String positiveText, String negativeText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener, DialogInterface.OnDismissListener dismissListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.title = title;
        this.message = message;
        this.iconUrl = "";
        this.gravity = gravity;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveClickListener = positiveClickListener;
        this.negativeClickListener = negativeClickListener;
        this.dismissListener = dismissListener;
    }
    /**
     * Handles two cases: both listeners set, or only the positive one. If positive is null, no
     * listener is attached and both buttons stay visible.
     */
    private void setClickListeners(View.OnClickListener positive, View.OnClickListener negative) {
        Log.d(TAG, "setClickListener");
        if(positive != null && negative != null) {
            positiveButton.setOnClickListener(positive);
            negativeButton.setOnClickListener(negative);
        } else if(positive != null && negative == null) {
            // single-button mode: hide the negative button and its divider
            positiveButton.setOnClickListener(positive);
            negativeButton.setVisibility(View.GONE);
            findViewById(ViewIds.dialogButtonDivider).setVisibility(View.GONE);
        }
    }
    /**
     * An empty iconUrl selects the no-icon layout. Otherwise the icon view is shown and the image
     * is fetched through RequestManager's Volley ImageLoader.
     */
    private void setMessage(String msg) {
        messageView.setText(msg);
        messageView.setGravity(this.gravity);
        if(iconUrl.equals("")) {
            iconView.setVisibility(View.GONE );
            iconImage.setVisibility( View.GONE );
            titleView.setGravity(Gravity.CENTER);
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        } else {
            iconView.setVisibility( View.VISIBLE );
            iconImage.setImageUrl(iconUrl, RequestManager.getInstance(context).getImageLoader());
        }
    }
    /**
     * Must run after setContentView, since findViewById only finds views once the layout is
     * inflated.
     */
    private void bindViews() {
        iconView = findViewById(ViewIds.dialogIcon);
        titleView = findViewById(ViewIds.dialogTitle);
        messageView = findViewById(ViewIds.dialogMessage);
        iconImage = findViewById(ViewIds.dialogIconImage);
        positiveButton = findViewById(ViewIds.dialogPositiveButton);
        negativeButton = findViewById(ViewIds.dialogNegativeButton);
    }
    /**
     * Also sets the title text, not only the button labels. A null negativeText leaves that button
     * without a label.
     */
    private void setButtonTexts(String title) {
        titleView.setText(title);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
    }
    /**
     * Maps both null and "" to "", so callers never receive null.
     */
    public String getMessage() {
        if(TextUtils.isEmpty(message))
        {
            return "";
        } else {
            return message;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes with the dim flag and a 0.3 dim
        // amount, so the screen behind is darkened to about 30%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.3f;
        getWindow().setAttributes(lpWindow);
        // The layout must be inflated before bindViews and every later step that touches the
        // views.
        setContentView(LayoutIds.customDialog);
        bindViews();
        setButtonTexts(title);
        setMessage(message);
        Log.d("coldddaa>>", title);
        // Listeners are attached last, after bindViews has filled in positiveButton and
        // negativeButton.
        setClickListeners(positiveClickListener, negativeClickListener);
        if(dismissListener != null)
            setOnDismissListener(dismissListener);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown");
        switch (keyCode) {
            // Returning false without calling super skips Dialog's own back-key handling.
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
