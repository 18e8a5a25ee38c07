/*
 * Image view whose playAnimation loads the rotation animation fresh on each call and starts it on
 * itself.
 */
package com.app.nizi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.AnimIds;

/**
 * Thin subclass that adds a rotation animation loaded from AnimIds.progressRotate.
 */
public class ProgressView extends AppCompatImageView {
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation(final int start, final int end) {
        Animation rotate;
        rotate = AnimationUtils.loadAnimation(getContext(), AnimIds.progressRotate);
        // Overrides the resource's duration with end in milliseconds, e.g. end = 1000 gives
        // one-second rotation.
        rotate.setDuration(end);
        startAnimation(rotate);
    }
}
