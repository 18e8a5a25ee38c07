/*
 * Turns Firebase data messages into notifications through AppUtil.pushManager, and forwards
 * refreshed push tokens to the main screen. onMessageReceived acts only on messages that carry a
 * data payload, and only when the push agreement value equals 1. sendNotification may first report
 * receipt to the server. It then either fetches the image named by "image_url" and passes the
 * bitmap along, or calls pushManager.sendNotification at once with a null bitmap. A failed image
 * fetch still produces the notification, just without a picture.
 */
package com.app.nizi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.ui.AppUtil;
import app.ui.ServerConfig;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    String logTag = "*>MyFireBaseMessagingService";

    private void sendNotification(RemoteMessage remoteMessage, final Context context) {

        Log.d(logTag, "sendNotification:" + remoteMessage.getData().toString());
        final Map<String, String> data = remoteMessage.getData();
        Log.d(logTag, data.toString());
        final String msgType = data.get("msg_type");
        final String messageIndex = data.get("msg_idx");
        String imageUrl = data.get("image_url");
        String pushBack = data.get("push_back");
        Log.d(logTag,"push_back: "+pushBack);

        // Defaults to 0 when the message has no "set_time_count" key. The value is passed through
        // unchanged as an int.
        final int set_time_count = data.containsKey("set_time_count")
                ? Integer.parseInt(data.get("set_time_count")) : 0;

        // report the push receipt back to the server
        if ("Y".equals(pushBack)) {
            String url = ServerConfig.SERVER_URL+"/API6.1/push_checker.php";
            if (!TextUtils.isEmpty(url)) {
                AppUtil.pushManager.sendPushReceiveCheck(context, "rv", messageIndex, msgType, url, true);
            }
        }

        // A missing or empty image URL skips the network fetch and notifies right away.
        if (imageUrl != null && !imageUrl.equals("")) {
            // The success and error listeners pass the same payload fields; only the bitmap
            // argument differs. This means a notification is posted whether or not the image
            // loads.
            Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    AppUtil.pushManager.sendNotification (context
                            , data.get("msg_type")
                            , data.get("title")
                            , data.get("notice_title")
                            , data.get("msg")
                            , data.get("popup")
                            , data.get("image_url")
                            , data.get("short_cut")
                            , data.get("text_color")
                            , data.get("msg_idx")
                            , set_time_count, bitmap
                            , data.get("click_url"));
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AppUtil.pushManager.sendNotification (context
                            , data.get("msg_type")
                            , data.get("title")
                            , data.get("notice_title")
                            , data.get("msg")
                            , data.get("popup")
                            , data.get("image_url")
                            , data.get("short_cut")
                            , data.get("text_color")
                            , data.get("msg_idx")
                            , set_time_count, null
                            , data.get("click_url"));
                }
            };
            AppUtil.requestImage(context, logTag, imageUrl, responseListener, 0, 0,
                    ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, errorListener);
        } else {
            AppUtil.pushManager.sendNotification(context
                    , data.get("msg_type")
                    , data.get("title")
                    , data.get("notice_title")
                    , data.get("msg")
                    , data.get("popup")
                    , data.get("image_url")
                    , data.get("short_cut")
                    , data.get("text_color")
                    , data.get("msg_idx")
                    , set_time_count, null
                    , data.get("click_url"));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "onMessageReceived");
        if (remoteMessage.getData().size() > 0) {
            // Any agreement value other than 1 drops the message silently.
            if (AppUtil.pushManager.getMessageAgree() == 1) { //push alarm on
                sendNotification(remoteMessage, this);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(logTag, "onNewToken:" + token);
        // Empty tokens are ignored. If the main screen is not alive, the new token is only logged
        // and is not sent anywhere from here.
        if (token != null && !token.equals("")) {
            if (MainActivity.appContext != null) {
                Log.d(logTag, "onNewToken: storeRegistrationId");
                ((MainActivity) MainActivity.appContext).sendPushToken(token);
            } else {
                Log.d(logTag, "onNewToken: mContext is null!");
            }
        }
    }
}
