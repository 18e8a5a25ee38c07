/*
 * Compound loading indicator created from XML. The two-argument constructor inflates the loading
 * layout into this LinearLayout and at once starts the ProgressView animation with arguments 0 and
 * 1000, so the animation runs from the moment the view exists.
 */
package com.app.nizi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.LayoutIds;
import app.ui.ViewIds;

public class LoadingView extends LinearLayout{
    private TextView messageView;
    private ProgressView progressView;
    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(attributeSet);
    }
    private void initView(AttributeSet attributeSet) {
        // Inflating with this view as root attaches the layout's children to it, and the returned
        // v is this view itself.
        View v = LayoutInflater.from(getContext()).inflate(LayoutIds.loadingView, this);
        messageView = (TextView)v.findViewById(ViewIds.loadingMessage);
        progressView = (ProgressView) v.findViewById(ViewIds.loadingProgress);
        progressView.playAnimation(0, 1000);
    }
}
