/*
 * Shows an animated image from a byte array. setBytes only stores the array; play decodes it with
 * ImageDecoder on the calling thread, then posts to the view's thread to set the drawable and
 * start it.
 */
package com.app.nizi;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An ImageView that plays an animated GIF given as bytes.
 */
public class GifImageView extends AppCompatImageView {
    private byte[] bytes;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Decodes the bytes and starts the animation; may be called from any thread. */
    public void play() {
        // With no bytes set, play leaves the view unchanged.
        if (bytes == null) return;
        final Drawable drawable;
        try {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
        } catch (IOException e) {
            // A decode failure only writes a debug log, and the current drawable stays.
            Log.d("*>GifImageView", "not an image: " + e);
            return;
        }
        // Setting the drawable touches the view, so it is posted to the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(drawable);
                // Still images decode to a plain drawable and are shown without starting.
                if (drawable instanceof AnimatedImageDrawable) ((AnimatedImageDrawable) drawable).start();
            }
        });
    }

}
