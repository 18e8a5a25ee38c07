/*
 * When the retarget thumbnail download fails, still shows the notification without an image, using
 * the receiver, context and intent held by the RetargetCheckListener that created this listener.
 */
package com.app.nizi;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class ThumbnailErrorListener implements Response.ErrorListener {
    final RetargetCheckListener retargetListener;
    final JSONObject data;
    final JSONObject response;

    ThumbnailErrorListener(RetargetCheckListener retargetListener, JSONObject data, JSONObject response) {
        this.retargetListener = retargetListener;
        this.data = data;
        this.response = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NotiReceiver.showNotification(retargetListener.receiver, retargetListener.context, retargetListener.intent, data, response, null);
    }

}
