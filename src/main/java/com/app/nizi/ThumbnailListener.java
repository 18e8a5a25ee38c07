/*
 * Receives the downloaded retarget thumbnail and shows the notification with it, taking the
 * receiver, context and intent from the RetargetCheckListener that created it.
 */
package com.app.nizi;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class ThumbnailListener implements Response.Listener<Bitmap> {
    final RetargetCheckListener retargetListener;
    final JSONObject data;
    final JSONObject response;

    ThumbnailListener(RetargetCheckListener retargetListener, JSONObject data, JSONObject response) {
        this.retargetListener = retargetListener;
        this.data = data;
        this.response = response;
    }

    @Override
    public void onResponse(Bitmap response) {

        Log.d(NotiReceiver.getLogTag(retargetListener.receiver), "a-1");

        // The parameter named response is the bitmap, while this.response is the server's JSON
        // reply, needed for the message template and push_idx.
        NotiReceiver.showNotification(retargetListener.receiver, retargetListener.context, retargetListener.intent, data, this.response, response);

    }
}
