package com.app.nizi;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A transparent full-screen overlay that tells when the soft keyboard shows or hides: with adjustResize
 * the visible part of the window shrinks by more than a quarter of the screen while it is up. It takes no
 * touches.
 */
public class KeyboardAwareLayout extends FrameLayout {
    public interface OnShownKeyboardListener {
        void onKeyboardShown();
    }

    public interface OnHiddenKeyboardListener {
        void onKeyboardHidden();
    }

    private OnShownKeyboardListener shownListener;
    private OnHiddenKeyboardListener hiddenListener;
    private boolean keyboardShown = false;

    public KeyboardAwareLayout(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
        // Every layout pass, including the resize when the keyboard opens or closes, rechecks the
        // state.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public void setOnShownKeyboard(OnShownKeyboardListener listener) {
        shownListener = listener;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
        hiddenListener = listener;
    }

    void checkKeyboard() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getHeight();
        // Example: height 2400, visible bottom 1500 gives 900 > 600, so the keyboard counts as
        // shown. A height of 0 before the first layout never counts as shown.
        boolean shown = screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
        // Listeners fire only when the state changes, not on every layout pass.
        if (shown == keyboardShown) return;
        keyboardShown = shown;
        if (shown && shownListener != null) shownListener.onKeyboardShown();
        if (!shown && hiddenListener != null) hiddenListener.onKeyboardHidden();
    }
}
