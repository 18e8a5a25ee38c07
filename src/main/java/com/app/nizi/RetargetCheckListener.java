/*
 * Handles the retarget check server reply for one stored item. Result 1 shows the notification,
 * downloading the thumbnail first when the item's thum is non-empty, and schedules the next item
 * from next_retarget_time. Result 2 only schedules the next item, with a fixed offset. Any other
 * result logs the reply's message. The thumbnail listeners read the receiver, context and intent
 * back from this object.
 */
package com.app.nizi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import app.ui.RetargetPush;
import app.ui.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

class RetargetCheckListener implements Response.Listener<String> {

    final NotiReceiver receiver;
    final JSONObject retargetData;
    final Context context;
    final Intent intent;
    final RetargetPush retargetPush;
    final int retargetNo;

    RetargetCheckListener(NotiReceiver receiver, JSONObject retargetCheckData, Context context, Intent intent, RetargetPush retargetPush, int retargetNo) {

        this.receiver = receiver;
        this.retargetData = retargetCheckData;
        this.context = context;
        this.intent = intent;
        this.retargetPush = retargetPush;
        this.retargetNo = retargetNo;
    }

    @Override
    public void onResponse(String response) {
        Log.d(NotiReceiver.getLogTag(receiver), "response:"+response);

        try {

            final JSONObject retargetResultData = new JSONObject(response);

            Log.d(NotiReceiver.getLogTag(receiver), "result:"+retargetResultData.getInt("result"));


            if (retargetResultData.getInt("result") == 1) {

                Log.d(NotiReceiver.getLogTag(receiver), retargetData.toString());

                final JSONObject data = retargetData.getJSONObject("data");

                if(data.getString("thum").equals("")){ 	//썸네일 없을 시
                   NotiReceiver.showNotification(receiver, context, intent, data, retargetResultData, null);
                }else{										//썸네일 있을 시

                    //추출된 상품 리타겟팅에 대한 notification 구현


                    ImageRequest imageRequest = new ImageRequest(
                            data.getString("thum"),
                            new ThumbnailListener(this, data, retargetResultData), 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,

                            new ThumbnailErrorListener(this, data, retargetResultData));

                    RequestManager.getInstance(context).getRequestQueue().add(imageRequest);

                }

                // A zero or negative next_retarget_time schedules nothing; e.g. 3 hours becomes 3
                // * 60 * 60 = 10800 below, set for item retargetNo + 1.
                if (retargetResultData.getInt("next_retarget_time") > 0) {
                	
                    int addTime = (retargetResultData.getInt("next_retarget_time") * 60 * 60);	//시간단위로 계산되는 속성
                    retargetPush.setTargetTime(retargetNo + 1, addTime); //다음 푸쉬 시작(시간)의 retaget 푸쉬 셋팅

                }

            } else if (retargetResultData.getInt("result") == 2) {

                if (retargetResultData.getInt("next_retarget_time") > 0) {

                    // Here the reply's value only has to be positive, and the offset is fixed at
                    // 10.
                    int addTime = 10;
                    retargetPush.setTargetTime(retargetNo + 1, addTime); //다음 푸쉬 시작(시간)의 retaget 푸쉬 셋팅
                }

            } else {    //다른 의도치 않은 결과의 응답

                Log.d(NotiReceiver.getLogTag(receiver) , retargetResultData.getString("message"));
            }

        } catch (JSONException e) {


            // A malformed reply or a missing field stops the remaining steps, but a notification
            // or download already queued still goes ahead.
            Log.d(NotiReceiver.getLogTag(receiver), "jsonexception:"+e.getMessage());

        }

    }
}
