/*
 * Keeps a weighted list of products, keyed by product code and saved as JSON in preferences, and
 * arranges reminder notifications about the top-ranked entries. addItem merges weights and builds
 * a numeric ranking key; getItem picks the entry ranked at a given 1-based reminder step.
 * scheduleAlarm, reached through reschedule or setTargetTime, either sets an exact alarm that
 * broadcasts to NotiReceiver or asks the server to push. Its delays come from targetTimes unless
 * server settings, fetched asynchronously during construction, override them.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;

import com.app.nizi.NotiReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RetargetPush {
    String logTag = "*>FunRetargetPush";
    /**
     * Only the exact value "Y" lets addItem store items and scheduleAlarm run; it is loaded from
     * the "retarget" preference and can be replaced by resetRetarget.
     */
    String retargetEnabled = "N";
    Handler handler;
    /**
     * Delay per reminder step, in seconds, under keys "TM1" to "TM3"; scheduleAlarm reads TM1 for
     * step 1, TM2 for step 2 and TM3 for any other step.
     */
    HashMap targetTimes = new HashMap();
    Context context;
    /**
     * Maps each product code to its stored item JSON, which addItem extends with gtype, tm and the
     * numeric key used for ranking.
     */
    JSONObject retargetList;
    Long startTime;
    /**
     * The 1-based reminder step; it selects the delay in targetTimes and is saved together with
     * the list.
     */
    int retargetNo = 1;
    /**
     * Server delay in seconds; when non-zero it replaces the targetTimes delay, and it stays 0
     * until a response with result 1 arrives.
     */
    int targetTime = 0;
    /**
     * Set by the server: 1 schedules a local exact alarm, 2 asks the server to push, and any other
     * value schedules nothing.
     */
    int targetType = 1;

    public RetargetPush(Context context){
        Log.d(logTag, "RetargetPush:"+context.toString());
        // 초기화
        this.context = context;
        // The request is asynchronous, so targetTime and targetType keep their defaults 0 and 1
        // until the response arrives, possibly after scheduling has already used them.
        requestBasicSettings(context);
        // Seconds since the epoch.
        this.startTime = (System.currentTimeMillis()/1000);
        this.retargetList = new JSONObject();
        // 기본 설정값
        this.targetTimes.put("TM1", AppUtil.parseIntSafe( PreferenceStore.getString(context, "retarget_time"   , "0")) * 3600);
        this.targetTimes.put("TM2",                        AppUtil.parseIntSafe( PreferenceStore.getString(context, "retarget_time2"  , "0")) );
        this.targetTimes.put("TM3",                        AppUtil.parseIntSafe( PreferenceStore.getString(context, "retarget_time3"  , "0")) );
        this.retargetEnabled = PreferenceStore.getString(context, "retarget", "N");
        Log.d(logTag, "myn:"+this.retargetEnabled);
        // 저장된 정보 로드
        String mhistories = loadSettings();
        // If the stored JSON fails to parse, the error is logged and the list stays empty until
        // the next save overwrites the stored value.
        if(!mhistories.equals("")){
            try {
                retargetList = new JSONObject(mhistories);
            } catch (JSONException e) {
                Log.d(logTag, e.getMessage());
            }
        }
    }

    private String loadSettings() {
        // Restores the step as a side effect of loading the list, defaulting to step 1.
        retargetNo = PreferenceStore.getInt(context, "retarget_no", 1);
        return PreferenceStore.getString(context, "RetargetData", "");
    }

    private void saveSettings(){
        // The list and the current step are always written together, so every save also persists
        // retargetNo.
        PreferenceStore.putString(context, "RetargetData", retargetList.toString());
        PreferenceStore.putInt(context, "retarget_no", retargetNo);
    }

    private void requestBasicSettings(Context context) {
        //	리타겟팅 정보 수신 요청
        String serverURL = ServerConfig.SERVER_URL + "/API6.1/app_retarget_basic.php";
        Log.i(logTag, "sendRetargetBasic : "+ serverURL);
        Log.i(logTag, "sendRetargetBasic : YOUR_APP_ID");
        Map<String, String> op = new HashMap<>();
        op.put("op", "basic");
        op.put("app_id", "YOUR_APP_ID");
        StringRequest sendRequest = new StringRequest(Request.Method.POST, serverURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(logTag, "response:"+response);
                try {
                    JSONObject jsonOBJ = new JSONObject(response);
                    // These logging getInt calls run first, so a response lacking result,
                    // app_target_time or app_target_type throws before any field changes. A result
                    // other than 1 resets targetTime to 0, but targetType is still taken from the
                    // response.
                    Log.i(logTag, "result:"+jsonOBJ.getInt("result"));
                    Log.i(logTag, "result:"+jsonOBJ.getInt("app_target_time"));
                    Log.i(logTag, "result:"+jsonOBJ.getInt("app_target_type"));
                    if(jsonOBJ.getInt("result")==1) {
                        targetTime = jsonOBJ.getInt("app_target_time");
                    }else{
                        targetTime = 0;
                    }
                    targetType = jsonOBJ.getInt("app_target_type");
                } catch (JSONException e) {
                    Log.i(logTag, "jsonexception:" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving targetTime and targetType as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                // Volley sends this map as the form-encoded POST body.
                params.put("app_op"  , "retarget_push");
                params.put("app_id"  , "YOUR_APP_ID");
                return params;
            }
        };
        RequestManager.getInstance(context).getRequestQueue().add(sendRequest);
    }

    private void sendServerPush(Context context) {
        //	리타겟팅 서버 푸시 요청
        String        serverUrl = ServerConfig.SERVER_URL + "/API6.1/app_retarget_check_server.php";
        Log.i(logTag, "sendRetargetServer : "+serverUrl);
        Log.i(logTag, "sendRetargetServer : YOUR_APP_ID");
        // 기본 변수 지정
        final String appUid      = PreferenceStore.getString(context, "app_uid", "");
        final String deviceId    = PreferenceStore.getString(context, "device_id", "");
        final String appGaid     = PreferenceStore.getString(context, "app_gaid", "");
        final String memId       = PreferenceStore.getString(context, "loginID", "");
        final String memType     = PreferenceStore.getString(context, "mem_type", "1");
        final String lang        = AppUtil.getLangShort(context);
        // A fresh instance reloads the list and step from preferences, so it sees only what was
        // last saved; its constructor also sends another basic settings request.
        final RetargetPush   retarget = new RetargetPush(context);
        // send_code, send_weight and product_name always describe the top-ranked item, whatever
        // this instance's step is.
        JSONObject ret01 = retarget.getItem(1);
        Log.i(logTag, "sendRetargetServer : " + ret01.toString());
        Log.i(logTag, "sendRetargetServer retarget_no:" + 1);

        String code01 = ""; // 상품코드
        String weight01 = "0"; // 가중치
        String name01 = ""; // 상품명
        // With an empty list getItem returns an empty data object, so getString throws, the catch
        // below swallows it and no request is sent.
        try {
            code01 = ret01.getJSONObject("data").getString("code");
            weight01 = ret01.getJSONObject("data").getString("weight");
            name01 = ret01.getJSONObject("data").getString("title");

            // getItem falls back to the top item for steps 2 and 3 when fewer products exist. One
            // stored product X gives product_code "X,X,X", and two products ranked A over B give
            // "A,B,A".
            JSONObject ret1 = retarget.getItem(1);
            JSONObject ret2 = retarget.getItem(2);
            JSONObject ret3 = retarget.getItem(3);

            String code1 = ret1.getJSONObject("data").getString("code"); // 상품코드
            String weight1 = ret1.getJSONObject("data").getString("weight"); // 가중치
            String name1 = ret1.getJSONObject("data").getString("title"); // 상품명

            String code2 = ret2.getJSONObject("data").getString("code"); // 상품코드
            String weight2 = ret2.getJSONObject("data").getString("weight"); // 가중치
            String name2 = ret2.getJSONObject("data").getString("title"); // 상품명

            String code3 = ret3.getJSONObject("data").getString("code"); // 상품코드
            String weight3 = ret3.getJSONObject("data").getString("weight"); // 가중치
            String name3 = ret3.getJSONObject("data").getString("title"); // 상품명

            // 상품코드
            final String productCode = code1 + "," + code2 + "," + code3;
            // 가중치
            final String weightCode = weight1 + "," + weight2 + "," + weight3;
            // 상품명
            final String productName = name1 + "," + name2 + "," + name3;
            final String sendCode = code01;
            final String sendWeight = weight01;
            final String sendName = name01;
            String mem_name = AppUtil.userInfo.getInfo("NM").equals("") ? "고객" : AppUtil.userInfo.getInfo("NM");

            // This map mirrors the request parameters for the log line below; the request itself
            // sends the map built in getParams.
            Map<String, String> op = new HashMap<>();
            op.put("push_type"  , "server");
            op.put("send_no"  , 1+"");
            op.put("send_code"  , sendCode+"");
            op.put("send_weight"  , sendWeight+"");
            op.put("product_name"  , sendName+"");
            op.put("product_code"  , productCode+"");
            op.put("product_weight"  , weightCode+"");
            op.put("product_name_array"  , productName+"");
            op.put("app_id"  , "YOUR_APP_ID");
            op.put("app_uid" , appUid            );
            op.put("mem_id"  , memId        );
            op.put("mem_type", memType);
            op.put("app_gaid", appGaid);
            op.put("device_id", deviceId);
            op.put("app_os", "aos");
            op.put("app_ver", AppUtil.getAppVersion(context));
            op.put("app_lang", lang);
            op.put("mem_name", mem_name+"");
            Log.i(logTag, "sendRetargetServer params : "+ op);
            StringRequest sendRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i(logTag, "sendRetargetServer response:"+response);
                    try {
                        JSONObject jsonOBJ = new JSONObject(response);
                        Log.i(logTag, "sendRetargetServer result : " + jsonOBJ.getInt("result"));
                    } catch (JSONException e) {
                        Log.i(logTag, "sendRetargetServer jsonexception:" + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("push_type"  , "server");
                    params.put("send_no"  , 1+"");
                    params.put("send_code"  , sendCode+"");
                    params.put("send_weight"  , sendWeight+"");
                    params.put("product_name"  , sendName+"");
                    params.put("product_code"  , productCode+"");
                    params.put("product_weight"  , weightCode+"");
                    params.put("product_name_array"  , productName+"");
                    params.put("app_id"  , "YOUR_APP_ID");
                    params.put("app_uid" , appUid            );
                    params.put("mem_id"  , memId        );
                    params.put("mem_type", memType);
                    params.put("app_gaid", appGaid);
                    params.put("device_id", deviceId);
                    params.put("app_os", "aos");
                    params.put("app_ver", AppUtil.getAppVersion(context));
                    params.put("app_lang", lang);
                    params.put("mem_name", mem_name+"");
                    return params;
                }
            };
            // Access the RequestQueue through your singleton class.
            RequestManager.getInstance(context).getRequestQueue().add(sendRequest);

        } catch (JSONException e) {

        }


    }

    private void scheduleAlarm() {
        //	알람 설정
        Log.i(logTag,"retargetPush(리타겟 알람 설정) : "+ this.retargetNo);
        Log.i(logTag,"retargetPush(mYN) : "+ this.retargetEnabled);
        Log.i(logTag,"retargetPush(mList1) : "+ this.retargetList.toString());
        try {
            // A disabled setting returns before cancelAlarm, so an alarm set earlier stays in
            // place.
            if(!this.retargetEnabled.equals("Y")) return;
            if(this.retargetList == null)        return;
            Log.i(logTag,"retargetPush(mList2) : "+ this.retargetList.toString());
            // The pending alarm is cancelled before a new one is computed, so when the checks
            // below schedule nothing, no alarm remains.
            cancelAlarm();
            // 의전호출의 경우 해당시간 오전으로 조정
            Boolean appEtc = PreferenceStore.getBoolean(context, "ps_etiquette", true);
            long currentTime = System.currentTimeMillis();
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // Alarm 등록 & 실행
            Intent intent = new Intent(context, NotiReceiver.class);
            intent.putExtra("msg_type", "retarget_check");
            // Request code 1001 with the NotiReceiver target identifies this alarm. cancelAlarm
            // rebuilds the same PendingIntent to remove it, and the msg_type extra does not affect
            // the match because PendingIntent comparison ignores extras.
            PendingIntent itx = PendingIntent.getBroadcast(context, 1001, intent, PendingIntent.FLAG_IMMUTABLE);
            int itime = 0;
            if (this.retargetNo == 1) {
                // Concatenating with "" turns a missing TM entry into "null", which parseInt
                // rejects, ending the method in the catch below.
                itime = Integer.parseInt(""+this.targetTimes.get("TM1"));
            } else if (this.retargetNo == 2) {
                itime = Integer.parseInt(""+this.targetTimes.get("TM2"));
            } else {
                itime = Integer.parseInt(""+this.targetTimes.get("TM3"));
            }
            Log.i(logTag,"retargetPush(itime) : "+ itime);
            Log.i(logTag,"retargetPush(app_target_type) : "+ this.targetType);
            this.handler = new android.os.Handler(Looper.getMainLooper());
            this.handler.removeCallbacksAndMessages(null);
            if (this.targetType == 1 ) {
                if (itime > 0) {
                    // Example: TM1 of 86400 s with targetTime 0 gives 86,400,000 ms, while
                    // targetTime 600 gives 600,000 ms whatever itime is; itime only has to be
                    // positive. interval is an int, so it holds at most 2,147,483,647 ms, about
                    // 24.8 days.
                    int interval = this.targetTime == 0 ? itime * 1000 : this.targetTime * 1000;
                    long triggerTime = currentTime + interval;
                    // 의전호출의 경우 해당시간 오전으로 조정
                    if(appEtc) {
                        triggerTime = AppUtil.getMorningTime(currentTime+interval);
                    }
                    // 알림 시간 서버 정보 전송
                    requestInit(context);
                    // Without exact-alarm permission nothing is scheduled, and the old alarm is
                    // already gone.
                    if (AppUtil.canScheduleExactAlarms(context)) {
                        Log.i(logTag,logTag+"retargetPush(interval) : "+ interval);
                        Log.i(logTag,logTag+"retargetPush(trigger_time) : "+ triggerTime);
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, itx);
                    }
                }

            } else if (this.targetType == 2 ) {
                if (itime > 0) {
                    int interval = this.targetTime == 0 ? itime * 1000 : this.targetTime * 1000;
                    long triggerTime = currentTime + interval;
                    // 의전호출의 경우 해당시간 오전으로 조정
                    if (appEtc) {
                        triggerTime = AppUtil.getMorningTime(currentTime + interval);
                    }
                    // 서버 알림 요청
                    sendServerPush(context);
                }
            }

        } catch (Exception e) {
            // Any failure after cancelAlarm, such as the parse above, leaves no alarm set.
            e.printStackTrace();
        }
    }

    /**
     * Reports to the server that a retarget reminder was set for this app_uid; the response is
     * only logged and errors are ignored.
     */
    private void requestInit(Context context) {
        final String appUid = PreferenceStore.getString(context, "app_uid", "");
        AppUtil.getLangShort(context);
        String url = ServerConfig.SERVER_URL + "/API6.1/app_retarget_init.php";
        StringRequest sendRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logResponse(response);
            }
            public void logResponse(String response) {
                Log.i(logTag,response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("app_id"  , "YOUR_APP_ID");
                params.put("app_os"  , "aos");
                params.put("app_uid" , appUid);
                params.put("etiquette", "retarget_push");
                params.put("retarget_set", "retarget_push");
                return params;
            }
        };

        RequestManager.getInstance(context).getRequestQueue().add(sendRequest);
    }

    private void cancelAlarm() {
        // 리타겟 알람 제거
        Log.d(logTag,"리타겟 알람 제거");
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, NotiReceiver.class);
            // This intent carries no extras yet still matches the scheduled one; if none exists,
            // getBroadcast creates one, which is cancelled straight away.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well drops it from the system, so the next
            // getBroadcast builds a new one.
            pendingIntent.cancel();
        } catch(Exception e){

        }
    }

    public JSONObject addItem( String item ){
        Log.d(logTag, "Add:"+item);
        JSONObject rs = new JSONObject();
        // When disabled, the item is neither stored nor saved and an empty object is returned.
        if(!this.retargetEnabled.equals("Y")) return rs;
        if(!item.equals("")) {
            try {
                long tm = (System.currentTimeMillis()/1000);
                rs = new JSONObject(item);
                // gtype keeps this item's own weight, while weight below becomes the running total
                // for the code: adding weight 3 to a code already at 5 stores weight 8 and gtype
                // 3.
                rs.put("gtype",rs.getInt("weight"));
                // Seconds since the epoch, so items of every instance compare.
                rs.put("tm", tm);
                // 상품담을시 기존 가중치도 추가되도록 처리
                String code = rs.getString("code");
                if(retargetList.has(code)) {
                    JSONObject curRs = retargetList.getJSONObject(code);
                    rs.put("weight", curRs.getInt("weight")+rs.getInt("weight"));
                }
                // 가중치+유형+최신성 순으로 정렬 키 생성 (type and time at fixed widths, so weight leads)
                rs.put("key", Long.valueOf(String.format(Locale.ROOT, "%d%02d%010d", rs.getInt("weight") + 100, rs.getInt("gtype"), rs.getLong("tm")).replaceAll("-", "")));
                // Replaces any earlier entry for the same code, so each code appears once.
                retargetList.put(code, rs);
            } catch (JSONException e) {
                // On bad JSON or a missing code or weight the list is untouched, and rs, as far as
                // it was built, is still saved over and returned.
                Log.d(logTag, e.getMessage());
            }
        }
        saveSettings();
        return rs;
    }

    public void clear(){
        reset(true);
    }

    public void reset(boolean resetList){
        this.retargetNo = 1;
        // Without resetList the step returns to 1 only in memory until the next saveSettings.
        if(resetList) {
            this.retargetList = new JSONObject();
            saveSettings();
        }
        // The alarm is cancelled either way, but nothing new is scheduled here.
        cancelAlarm();
    }

    public void removeItem( String code){
        // Iterates over a copy so entries can be removed safely.
        if(this.retargetList.length()>0){
            try {
                JSONObject json = new JSONObject(this.retargetList.toString());
                Iterator<String> keys = json.keys();
                while(keys.hasNext())
                {
                    String key = keys.next();
                    if(key.equals(code)){
                        this.retargetList.remove(key);
                    }
                }
                // Codes are unique keys, so at most one entry goes; an unknown code still triggers
                // a save, but an empty list does not.
                saveSettings();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns result false with an empty data object unless an entry is chosen for step
     * retarget_no; then result is true and data is the stored item.
     */
    public JSONObject getItem(int retarget_no) {
        //	리타겟팅 상품코드 조회
        JSONObject rs = new JSONObject();
        Log.i(logTag,"retargetPush(mList) NotiReceiver "+ this.retargetList.toString());
        try {
            rs.put("result", false);
            rs.put("data", new JSONObject());
            if (this.retargetList.length() >= 0) {
                String code = "";
                JSONObject tmpRs = new JSONObject();
                List<Long> list = new ArrayList<Long>();
                Iterator<String> iter = this.retargetList.keys();
                while (iter.hasNext()) {
                    String item = iter.next();
                    JSONObject dat = (JSONObject) this.retargetList.get(item);
                    list.add(dat.getLong("key"));
                    // tmpRs indexes items by their key as a string, so two items with an equal key
                    // leave only the later one in tmpRs, while list holds the key twice.
                    tmpRs.put(String.valueOf(dat.getLong("key")), this.retargetList.get(item));
                }
                // Descending order puts the highest key first: keys for weights 8, 5 and 2 sort in
                // that order, and step 2 gets the weight-5 item.
                Collections.sort(list, Collections.reverseOrder());
/*	**	알림 순환 처리 **
*	1개면 1개
*	2개면 2개
*	3개이상은 키 순으로 3가지 발송
* */
                if ((this.retargetList.length() == 1) && (retarget_no == 2)){
                    // One product is returned again for step 2, and with one or two products step
                    // 3 returns the top one, so steps 1 to 3 never come back empty while the list
                    // has entries.
                    Log.i(logTag,"retargetPush(mList) retarget_no 2 "+ retarget_no);
                    rs.put("result", true);
                    code = String.valueOf(list.get(0));
                }else if ((this.retargetList.length() == 1 || this.retargetList.length() == 2) && (retarget_no == 3)){
                    Log.i(logTag,"retargetPush(mList) retarget_no 3 "+ retarget_no);
                    rs.put("result", true);
                    code = String.valueOf(list.get(0));
                }else {
                    // Otherwise the item at index retarget_no - 1 is taken, so a step below 1 or
                    // beyond the list size matches nothing and result stays false.
                    for (int idx = 0; idx < list.size(); idx++) {
                        Log.i(logTag,"retargetPush(mList) retarget_no "+ idx);
                        Log.i(logTag,"retargetPush(mList) retarget_no 1 "+ retarget_no);
                        if((idx+1) == retarget_no){
                            rs.put("result", true);
                            code = String.valueOf(list.get(idx));
                            break;
                        }
                    }
                }
                if(code != "") {
                    // 상품 코드 데이터 저장
                    rs.put("data", tmpRs.getJSONObject(code));
                }
            }
        } catch (JSONException e) {
        }
        return rs;
    }

    public void resetRetarget(String enabled, int hours) {
        Log.d(logTag, "retargetReset:"+hours);
        this.retargetEnabled 		= enabled;
        // The change is in memory only: the preferences keep their values, and no alarm changes
        // until reschedule or setTargetTime runs.
        this.targetTimes.put("TM1"	, hours * 3600		); // 시간 처리를 초로 처리하도록 처리함.
    }


    public void reschedule() {
        // Recomputes the alarm from in-memory state, cancelling the current one first unless
        // retargeting is disabled.
        scheduleAlarm();
    }

    public void setTargetTime( int idx, int time ){
        Log.d(logTag, "setNextTarget:"+idx);
        // time is kept in seconds with no hour conversion: idx 2 with time 7200 makes step 2
        // current and, with targetTime 0, sets the alarm 7,200,000 ms ahead.
        this.retargetNo = idx;
        this.targetTimes.put("TM"+idx, time);
        // For idx 2 the key is "retarget_time2", which the constructor reads for TM2. An idx
        // outside 1–3 sets a TM entry scheduleAlarm never reads, since any step other than 1 or 2
        // uses TM3.
        PreferenceStore.putString(context, "retarget_time" + idx, String.valueOf(time));
        saveSettings();
        scheduleAlarm();
    }

}
