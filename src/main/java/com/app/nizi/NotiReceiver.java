/*
 * Handles incoming push broadcasts and decides, from the msg_type extra and the stored agreement
 * flags, whether and how to show a notification. Reminder, pop-banner and other messages are shown
 * directly through AppUtil.sendNotificationSimple. An optional thumbnail is first downloaded on
 * the shared Volley queue, and a missing image or a failed download falls back to a notification
 * without it. A retarget_check message starts a longer path: requestRetargetCheck posts the stored
 * retarget item to the server, RetargetCheckListener handles the reply, and the thumbnail
 * listeners then reach the private buildNotification through the static showNotification bridge.
 * Other messages also report their send count to the push checker endpoint.
 */
package com.app.nizi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.RetargetPush;
import app.ui.ServerConfig;
import app.ui.StringIds;
import app.ui.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiReceiver extends BroadcastReceiver {

    /**
     * Log tag shared with the listener classes through getLogTag.
     */
    private String logTag = "*>NotiReceiver";

    /**
     * Static accessor so the separate listener classes in this package can log under this
     * receiver's tag.
     */
    static String getLogTag(NotiReceiver receiver) {
        return receiver.logTag;
    }

    /**
     * Static bridge that lets RetargetCheckListener and the thumbnail listeners call the private
     * buildNotification; bitmap may be null, which gives a notification without an image.
     */
    static void showNotification(NotiReceiver receiver, Context context, Intent intent, JSONObject data, JSONObject response, Bitmap bitmap) {
        receiver.buildNotification(context, intent, data, response, bitmap);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below reads its data from these extras by key, and msg_type picks which of
        // the three branches runs.
        Bundle msgBundle = intent.getExtras();
        String msgType = msgBundle.getString("msg_type");

        Log.d(logTag, "onReceive : " + msgBundle.getString("msg_type"));
        Log.d(logTag, "onReceive msg_type :" + msgBundle.getString("msg_type"));

        // Normalizes the stored agreement to 1 or 0, so any value other than 1 counts as not
        // agreed.
        int pushAgree = AppUtil.pushManager.getMessageAgree() == 1 ? 1: 0;

        // Retargeting has its own per-type flag, and only the last branch checks it.
        int pushReceiveOn = AppUtil.pushManager.getNotiAgree("retarget") == 1 ? 1: 0;
        // A retarget check needs only the general message agreement; no notification is shown
        // here, only after the server replies.
        if(msgType.equals("retarget_check") && pushAgree == 1){

            this.requestRetargetCheck(context, intent);

        }else if(msgType.contains("_reminder") || msgType.contains("popbanner")){   //리마인더 또는 팝배너 메시지


            // Reminder and pop-banner messages are gated by the general agreement and the local
            // ps_reminder preference, which counts as true when it was never set.
            Boolean psReminder = PreferenceStore.getBoolean(context, "ps_reminder", true);
            if(pushAgree == 1 && psReminder){   //기본 푸쉬 수신동의 및 리마인드 설정값이 참일 시

                String imageUrl = msgBundle.getString("image_url");
                // A missing or empty image_url skips the download and sends a text-only
                // notification at once.
                if(imageUrl != null && !imageUrl.equals("")){

                    //푸쉬 썸네일
                    ImageRequest imageRequest = new ImageRequest(
                            imageUrl,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    Log.d(logTag, "1");
                                    // This runs after onReceive has returned, once Volley finishes
                                    // the download, so the notification appears only then.
                                    AppUtil.sendNotificationSimple(context, null, intent, response);
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,

                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d(logTag, "2");
                                    // A failed download still shows the notification, just without
                                    // the image, so the message is not lost.
                                    AppUtil.sendNotificationSimple(context, null, intent, null);
                                }
                            });
                    // Queues the thumbnail download; the 0, 0 size limits passed above tell Volley
                    // not to scale the decoded bitmap.
                    RequestManager.getInstance(context).getRequestQueue().add(imageRequest);

                }else{
                    Log.d(logTag, "3");
                    AppUtil.sendNotificationSimple(context, null, intent, null);
                }

            }
        }else if(pushAgree == 1 && pushReceiveOn == 1) { //기본 푸쉬 수신동의 시 및 리타겟팅 설정값이 참일 시

            // set_time_count defaults to 0 when the extra is absent and is sent to the push
            // checker as send_no.
            int setTimeCount = intent.getIntExtra("set_time_count", 0);
            String imageUrl = msgBundle.getString("image_url");

            // The report is queued before, and independently of, the notification; its reply is
            // only logged.
            this.requestPushCheck(context, setTimeCount);

            // Same image handling as the reminder branch: download when a non-empty URL is given,
            // otherwise show the text-only notification.
            if(imageUrl != null && !imageUrl.equals("")){

                ImageRequest imageRequest = new ImageRequest(
                        imageUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                Log.d(logTag, "4");
                                AppUtil.sendNotificationSimple(context, null, intent, response);
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,

                        new Response.ErrorListener(){
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(logTag, "5");
                                AppUtil.sendNotificationSimple(context, null, intent, null);
                            }
                        });
                RequestManager.getInstance(context).getRequestQueue().add(imageRequest);

            }else{
                Log.d(logTag, "6");
                // Without an image URL the notification goes out straight away.
                AppUtil.sendNotificationSimple(context, null, intent, null);
            }

        }
    }


    /**
     * Posts a form-encoded report to push_checker.php with the app, install id, version, language
     * and send number; the reply is only logged and errors are ignored, so nothing waits on it.
     */
    private void requestPushCheck(final Context context, final int sendNo) {

        // Read into final locals because the anonymous request reads them later, when Volley
        // builds the body.
        final String appUid = PreferenceStore.getString(context, "app_uid", "");
        final String langShort = AppUtil.getLangShort(context);

        String url = ServerConfig.SERVER_URL + "/API6.1/push_checker.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(logTag, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Declares the form encoding that matches the body built from getParams.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it sends and encodes the map as the POST body; sendNo
                // becomes text, e.g. 3 is sent as "3".
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_op", "retarget_push");
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_uid", appUid);
                params.put("app_os", "android");
                params.put("app_ver", AppUtil.getAppVersion( context));
                params.put("app_lang", langShort);
                params.put("send_no", ""+sendNo);
                params.put("byapps_core_ver", "6.2.2");
                return params;
            }
        };
        RequestManager.getInstance(context).getRequestQueue().add(request);

    }


    /**
     * Looks up the stored retarget item for the current retarget_no. When its result flag is true,
     * it posts the item's code, weight and title with the install and member details to the
     * retarget check endpoint. RetargetCheckListener receives the reply and carries on from there.
     */
    private void requestRetargetCheck(final Context context, final Intent intent) {

        final String appUid = PreferenceStore.getString(context, "app_uid", "");
        final String deviceId = PreferenceStore.getString(context, "device_id", "");
        final String appGaid = PreferenceStore.getString(context, "app_gaid", "");
        final String loginId = PreferenceStore.getString(context, "loginID", "");
        // mem_type falls back to 1 when it was never stored.
        final String memType = PreferenceStore.getString(context, "mem_type", "1");
        final String langShort = AppUtil.getLangShort(context);

        // retarget_no picks which stored item to check; after a successful reply
        // RetargetCheckListener schedules item retarget_no + 1.
        final int retargetNo = PreferenceStore.getInt(context, "retarget_no", 0);

        RetargetPush retargetPush = new RetargetPush(context);
        // The returned object carries a boolean result and a data object holding the code, weight
        // and title read below and the thum and link fields used later.
        final JSONObject retargetCheckData = retargetPush.getItem(retargetNo);

        Log.d(logTag, "retargetData:"+retargetCheckData.toString());
        Log.d(logTag, "retarget_no:"+retargetNo);

        try {

            // A false result ends the flow with nothing sent; any missing field throws
            // JSONException, which is caught below, and likewise nothing is sent.
            if (retargetCheckData.getBoolean("result")) {

                final String sendCode = retargetCheckData.getJSONObject("data").getString("code");
                final String sendWeight = retargetCheckData.getJSONObject("data").getString("weight");
                final String productName = retargetCheckData.getJSONObject("data").getString("title");

                // The member name comes from the stored user info, with a fixed fallback word when
                // it is empty; buildNotification uses the same fallback for #USER#.
                String memName = AppUtil.userInfo.getInfo("NM").equals("")?"고객":AppUtil.userInfo.getInfo("NM");

                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("op", "fetch");
                requestParams.put("app_id", "YOUR_APP_ID");
                requestParams.put("app_uid", appUid);
                requestParams.put("app_gaid", appGaid);
                requestParams.put("device_id", deviceId);
                requestParams.put("app_os", "android");
                requestParams.put("app_ver", AppUtil.getAppVersion(context));
                requestParams.put("app_lang", langShort);
                requestParams.put("mem_id", loginId);
                requestParams.put("mem_type", memType);
                requestParams.put("send_no", "" + retargetNo);
                requestParams.put("send_code", "" + sendCode);
                requestParams.put("send_weight", "" + sendWeight);
                requestParams.put("product_name", "" + productName);
                requestParams.put("mem_name", "" + memName);

                // The listener keeps the item, intent, RetargetPush and number so that, once the
                // reply arrives, it can build the notification and schedule the next item.
                StringRequest request = new StringRequest(Request.Method.POST,
                        ServerConfig.SERVER_URL + "/API6.1/app_retarget_check_v2.php",

                        new RetargetCheckListener(this, retargetCheckData, context, intent, retargetPush, retargetNo),

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        // Built when Volley sends the request, after this method has returned,
                        // which is why every value used here is a final local.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("op", "fetch");
                        params.put("app_id", "YOUR_APP_ID");
                        params.put("app_uid", appUid);
                        params.put("app_gaid", appGaid);
                        params.put("device_id", deviceId);
                        params.put("app_os", "android");
                        params.put("app_ver", AppUtil.getAppVersion(context));
                        params.put("app_lang", langShort);
                        params.put("mem_id", loginId);
                        params.put("mem_type", memType);
                        params.put("send_no", "" + retargetNo);
                        params.put("send_code", "" + sendCode);
                        params.put("send_weight", "" + sendWeight);
                        params.put("product_name", "" + productName);
                        params.put("mem_name", "" + memName);
                        params.put("byapps_core_ver", "6.2.2");
                        return params;
                    }
                };
                RequestManager.getInstance(context).getRequestQueue().add(request);
            }

        } catch (JSONException e) {
        }

    }

    /**
     * Builds the final retarget notification. It fills the retarget_msg template from the server
     * reply, writes every notification field into the intent's extras, then reads them back and
     * passes them with the optional bitmap to pushManager.sendNotification.
     */
    private void buildNotification(final Context context, final Intent intent, JSONObject data, JSONObject response, Bitmap bitmap){

	    String msgTypeTmp ="";
		String titleTmp = "";
		String noticeTitleTmp = "";
		String msgTmp ="";
		String popupTmp ="";
		String imageUrlTmp = "";
		String shortCutTmp = "";
		String textColorTmp = "";
		String msgIdxTmp = "";
		int setTimeCountTmp = 0;

        try {
            String msgTmpStr = response.getString("retarget_msg");
            // Placeholder example: the template "Hi #USER#, #PRODUCT# is back" with the name Kim
            // and the title Shoes becomes "Hi Kim, Shoes is back".
            msgTmpStr = msgTmpStr.replace("#USER#", AppUtil.userInfo.getInfo("NM").equals("")?"고객":AppUtil.userInfo.getInfo("NM"));
            msgTmpStr = msgTmpStr.replace("#PRODUCT#", data.getString("title"));

            Log.d(logTag, "msg:"+msgTmpStr);

            // An empty product title falls back to the app's default title string.
            if(!TextUtils.isEmpty(data.getString("title"))) {
                intent.putExtra("title", data.getString("title"));
            }else {
                intent.putExtra("title", context.getString(StringIds.defaultTitle));
            }

            intent.putExtra("notice_title", "");   //팝업 타이틀은 공백 처리
            intent.putExtra("msg", msgTmpStr);
            // Overwrites the incoming msg_type, so from here on the intent is marked as a retarget
            // message.
            intent.putExtra("msg_type", "retarget");
            intent.putExtra("popup", "");
            intent.putExtra("image_url", data.getString("thum"));
            intent.putExtra("short_cut", data.getString("link"));
            intent.putExtra("text_color", "");
            // Retarget notifications always carry a set_time_count of 0.
            intent.putExtra("set_time_count", 0);

            // push_idx from the reply becomes msg_idx, and an empty value is stored as an empty
            // string.
            if(!TextUtils.isEmpty(response.getString("push_idx"))){
                intent.putExtra("msg_idx", response.getString("push_idx"));
            }else{
                intent.putExtra("msg_idx", "");
            }

        } catch (JSONException e) {
            // A missing field in the reply or in the item aborts here without showing anything.
            Log.d(logTag, "efefe:"+e.getMessage());
            return;
        }

        if(intent != null){          
	        // Reading the extras back hands sendNotification exactly the values written above.
	        Bundle msgBundle = intent.getExtras();
			
	              msgTypeTmp = msgBundle.getString("msg_type");
	              titleTmp = msgBundle.getString("title");
	              noticeTitleTmp = msgBundle.getString("notice_title");
	              msgTmp = msgBundle.getString("msg");
	              popupTmp = msgBundle.getString("popup");
	              imageUrlTmp = msgBundle.getString("image_url");
	              shortCutTmp = msgBundle.getString("short_cut");
	              textColorTmp = msgBundle.getString("text_color");
	              msgIdxTmp = msgBundle.getString("msg_idx");
	              // getInt gives 0 when the key is absent.
	              setTimeCountTmp = msgBundle.getInt("set_time_count");
		}


        // Passes every field, the bitmap (possibly null) and ServerConfig.pushClickUrl to the push
        // manager's sendNotification.
        AppUtil.pushManager.sendNotification(context, msgTypeTmp, titleTmp, noticeTitleTmp, msgTmp, popupTmp, imageUrlTmp, shortCutTmp, textColorTmp, msgIdxTmp, setTimeCountTmp, bitmap, ServerConfig.pushClickUrl);
    }
}
