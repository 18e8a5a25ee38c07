/*
 * Keeps the app's web-shop login state in a JSON object persisted under the "loginInfo"
 * preference, and drives login by running byJS page scripts in the activity's WebView. Stored or
 * entered credentials go to an auth server for encryption, then get wrapped with device and shop
 * fields and passed to byJS.loginAct. Outcomes come back through handleLoginResult (also fed
 * directly by handleAuthRedirect) and handleLoginState. A success sets the YN and IS flags, stores
 * the credentials and calls sendLogin on the app server for points, the logout path and messages.
 * A failure either goes to a pending callback or retries autoLogin until loginAttempts reaches 3.
 */
package com.app.nizi;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import app.ui.MessageHelper;
import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.ServerConfig;

import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Prefix for every Log.d call in this class.
     */
    private String logTag = "*>FunLogin";
    private int loginTimeout = 20;

    private Context context;
    private MainActivity activity;
    /**
     * Read from the "host_name" preference in the constructor. requestEncryptedLogin and
     * parseSnsType both do nothing useful unless it equals their one accepted host string.
     */
    private String hostName = "";
    private String hostId = "";
    /**
     * Date of the last daily server check. When unset it defaults to today, so a fresh install
     * does not trigger checkDailyLogin on its first day.
     */
    private String checkDay;
    private String shopNumber = "1";
    /**
     * Holds YN (read as the auto-login flag by isAutoLoginEnabled), IS (read as the logged-in flag
     * by isLoggedIn), TY, ID, PW and NM. PW is kept AES-encrypted, so it must be read through
     * getInfo.
     */
    private JSONObject loginData;
    /**
     * Login tries since the last success. Each autoLogin or loginWithId call adds one, and a
     * success resets it. Retries in handleLoginResult and handleLoginState stop once it reaches 3.
     */
    private int loginAttempts = 0;
    private int appPoint = 0;
    private String logoutUrl = "";
    /**
     * One-shot receiver set by loginWithId. While it is set, handleLoginResult hands the result to
     * it and clears it, instead of retrying or clearing state.
     */
    private ValueCallback loginCallback;

    /**
     * Two steps. It posts the credentials as a JSON auth_string with auth_mode "encrypt", then
     * treats the response as encrypted_str and wraps it with app, device and shop fields. The
     * callback receives that whole JSON text, not the bare encrypted string.
     */
    private void requestEncryptedLogin(ValueCallback callback) {
        // On an early return the callback is never called, so autoLogin and loginWithId produce no
        // script, but their attempt has already been counted.
        if (getInfo("ID").equals("") || getInfo("PW").equals("")) return;
        if (!hostName.equals("cafe24")) return;

        JSONObject authJson = new JSONObject();
        try {
            // getInfo("PW") returns the decrypted password, so the auth server receives plain text
            // inside auth_string.
            authJson.put("adminLoginForm::member_id", getInfo("ID"));
            authJson.put("adminLoginForm::member_passwd", getInfo("PW"));
            authJson.put("adminLoginForm::check_save_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String authString = authJson.toString();

        Map<String, String> params = new HashMap<>();
        params.put("auth_string", authString);
        params.put("auth_mode", "encrypt");

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", " from@APP_ECFRONT_ANDROID");

        AppUtil.sendVolleyRequest(
                logTag,
                context,
                Request.Method.POST,
                System.getProperty("api.server", "https://login2.cafe24ssl.com") + "/crypt/AuthSSLManagerV2.php",
                params,
                null,
                "from@APP_ECFRONT_ANDROID", false,
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        String encryptedStr = (String) value;
                        JSONObject data = new JSONObject();
                        try {
                            data.put("encrypted_str", encryptedStr);
                            data.put("app_id", hostId);
                            data.put("os_type", "android");
                            data.put("token", "");
                            // Uses the same app_uid preference that sendLogin sends, so both
                            // servers see one device id.
                            data.put("udid", PreferenceStore.getString(context, "app_uid", ""));
                            data.put("shop_no", LoginManager.this.getShopNumber());
                            data.put("push_flag", "T");
                            data.put("push_auto_flag", "T");
                            data.put("push_auto_promotion_flag", "T");
                            data.put("auto_login_flag", "T");
                            data.put("request_mode", "applogin");
                            data.put("benefit_mileage", "plusapp_push_on,plusapp_install");
                            data.put("app_user_agent", "Dalvik/2.1.0 (Linux; U; Android 7.1.2; PIXEL 2 XL Build/NOF26V) from@APP_ECFRONT_ANDROID");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The no-argument Handler binds to the calling thread's Looper. A 1 ms
                        // post defers the callback to a later turn of that loop instead of running
                        // it inside the network callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReceiveValue(data.toString());
                            }
                        }, 1);
                    }
                },
                null
        );
    }

    /**
     * WebView methods must run on the UI thread, so the script is posted there. It targets the
     * WebView held by AppUtil.userInfo.activity, not this object's activity field.
     */
    private void evaluateScript(String script) {
        AppUtil.userInfo.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, "byapps_inject_js:" + script);
                AppUtil.userInfo.activity.pageHolder.webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * IS is forced to "N" on every load. The user counts as logged in again only after
     * handleLoginResult or handleLoginState confirms it.
     */
    private void loadLoginInfo() {
        appPoint = PreferenceStore.getInt(context,"apppoint", 0);
        logoutUrl = PreferenceStore.getString(context, "logout_url", "");
        shopNumber = PreferenceStore.getString(context, "shop_number", "1");
        checkDay = PreferenceStore.getString(context,"login_checkday", AppUtil.getTodayDate());

        String userInfo = PreferenceStore.getString(context, "loginInfo", "");
        if (userInfo.equals("")) {
            // When nothing is stored yet, this default gives every expected key an empty or "N"
            // value, so later getInfo calls find them.
            userInfo = "{\"YN\":\"N\",\"IS\":\"N\",\"TY\":\"\",\"ID\":\"\",\"PW\":\"\",\"NM\":\"\"}";
        }
        try {
            loginData = new JSONObject(userInfo);
            loginData.put("IS", "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When both byappsID and shop_key preferences are set, they replace the stored ID and PW,
        // and TY becomes "ID". Each setInfo call writes loginInfo back, and PW is re-encrypted on
        // the way in.
        String ID = PreferenceStore.getString(context,"byappsID", "");
        String PW = PreferenceStore.getString(context,"shop_key", "");
        if(!ID.equals("") && !PW.equals("")){
            setInfo("ID", ID);
            setInfo("PW", PW);
            setInfo("TY", "ID" );
        }

        Log.d(logTag, "readLoginInfo:" + loginData.toString() + "/shopnumber:" + getShopNumber());
    }

    /**
     * Writes the whole loginData object as one string. setInfo calls this after each key, so a run
     * of setInfo calls writes the preference once per call.
     */
    private void saveLoginInfo() {
        Log.d(logTag, "saveLoginInfo:" + loginData.toString());
        PreferenceStore.putString(context,"loginInfo", loginData.toString());
    }

    /**
     * Reports the logged-in member to the app's own server. mem_type carries the shop number.
     * loginData.getString("ID") throws if ID is absent, and the outer catch then skips the
     * request.
     */
    protected void sendLogin() {
        Log.d(logTag, "sendLogin");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", "nizi");
            params.put("app_uid", PreferenceStore.getString(context, "app_uid", ""));
            params.put("app_os", "android");
            params.put("app_lang", AppUtil.getLangShort(context));
            params.put("byapps_ver", "6.2");
            params.put("mem_id", loginData.getString("ID"));
            params.put("mem_type", getShopNumber());

            AppUtil.requestPost(
                    logTag,
                    context,
                    ServerConfig.SERVER_URL + "/API6.1/login.php",
                    params,
                    new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            String response = (String) value;
                            Log.d(logTag, "sendLogin-response:" + response);
                            // The response is expected as {"result":[{...}]} with code, app_point,
                            // logout_url and msg in the first element. An empty body is ignored
                            // and leaves the points and logout URL unchanged.
                            if (!response.equals("")) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (json.length() > 0) {
                                        JSONArray results = json.getJSONArray("result");
                                        JSONObject result = results.getJSONObject(0);
                                        Log.d(logTag, result.toString());
                                        // Only code "1" updates the points and logout path. Any
                                        // other code, or a missing code, sets the points to 0.
                                        if (result.has("code") && result.getString("code").equals("1")) {
                                            setAppPoint(AppUtil.parseIntSafe(result.getString("app_point")));
                                            setLogoutUrl(result.getString("logout_url"));
                                            if (!result.getString("msg").equals("")) {
                                                Log.d(logTag, "msg:" + result.getString("msg"));
                                                // msg may hold several messages joined by "<!>". For
                                                // example "A<!><!>B" splits into "A", "", "B", and
                                                // the empty piece is skipped, so two messages are
                                                // shown.
                                                String[] msgs = result.getString("msg").split("<!>");
                                                for (String msg : msgs) {
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        MessageHelper.showMessage(context, msg);
                                                    }
                                                }
                                            }
                                        } else {
                                            setAppPoint( 0);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PW is encrypted with the "secret_key" preference before storage, and getInfo reverses it.
     * Every other key is stored as given. Each call persists the full object immediately.
     */
    public void setInfo(String key, String value)     {
        try {
            if (key.equals("PW")){
                // The password is kept encrypted with the stored secret key
                String cryptKey = PreferenceStore.getString(context, "secret_key", "");
                value = AppUtil.aesEncrypt(value,cryptKey);
                Log.d(logTag, "setinfo:2:" + value);
                loginData.put(key, value);
            } else {
                loginData.put(key, value);
            }
            saveLoginInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in memory and in the "logout_url" preference, so loadLoginInfo restores it on the next
     * start.
     */
    public void setLogoutUrl(String url) {
        logoutUrl = url;
        PreferenceStore.putString(context, "logout_url", url);
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    public void setAppPoint(int point) {
        appPoint = point;
        PreferenceStore.putInt(context, "apppoint", point);
    }

    /**
     * Only reads the "loginPoint" flag. Nothing in this class writes it.
     */
    public boolean hasLoginPoint() {
        return PreferenceStore.getBoolean(context, "loginPoint", false);
    }

    /**
     * Does nothing unless YN is "Y". The dashboard flag becomes the second loginAct argument, 'Y'
     * or 'N'. JSONObject.quote turns the JSON text into a double-quoted, escaped JavaScript string
     * literal.
     */
    public void autoLogin(final boolean dashboard) {
        Log.d(logTag, "autoLogin:" + loginData.toString() + "/");
        Log.d(logTag, "loginState autoLogin loginNo:" + loginAttempts);
        if (getInfo("YN").equals("Y")) {
            loginAttempts++;
            requestEncryptedLogin(new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String encryptedStr = (String) value;
                    if (encryptedStr != null && !encryptedStr.equals("")) {
                        String script = "byJS.loginAct(" + JSONObject.quote(encryptedStr) + ",'"+ (dashboard ? "Y" : "N") + "');";
                        Log.d(logTag, "login act script:" + script);
                        evaluateScript(script);
                    }
                }
            });
        }
    }

    /**
     * Handles a URL that carries an auth_string query value. The server decrypts it with auth_mode
     * "decryptClient", and the user_id and user_pw values are pulled out of the raw response text.
     * A success result is then built and fed to handleLoginResult, just as if the page had
     * reported a login.
     */
    public void handleAuthRedirect(String overrideUrl) {
        Log.d(logTag, "overrideUrl:" + overrideUrl);
        String authString = AppUtil.getQueryParam(overrideUrl, "auth_string");
        Log.d(logTag, "auth_string:" + authString);

        Map<String, String> params = new HashMap<>();
        params.put("auth_mode", "decryptClient");
        params.put("auth_string", AppUtil.getQueryParam(overrideUrl,"auth_string"));
        params.put("dummy", AppUtil.formatNowDate("yyyy년 MM월 dd일"));
        AppUtil.requestPost(
                logTag,
                context,
                System.getProperty("api.server", "https://login2.cafe24ssl.com") + "/crypt/AuthSSLManagerV2.php",
                params,
                new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        String response = (String) value;
                        Log.d(logTag, "decryptClient response");
                        if(!response.equals("")){
                            String userId = AppUtil.substringBetween(response,"user_id\"","\"","\"");
                            String userPw = AppUtil.substringBetween(response,"user_pw\"","\"","\"");
                            // The login type comes from the user id's suffix after "@". See
                            // parseSnsType.
                            String sns_type = getSnsType(userId, "cafe24");
                            JSONObject resultJson = new JSONObject();
                            try {
                                resultJson.put("result", "Y");
                                resultJson.put("msg", "");
                                resultJson.put("id", userId);
                                resultJson.put("pw", userPw);
                                resultJson.put("ty", sns_type);
                                resultJson.put("nm", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result = resultJson.toString();
                            handleLoginResult(result);
                            Log.d(logTag, "userid:" + userId + "/sns_type:" + sns_type);
                            String redirectUrl = AppUtil.getQueryParam(overrideUrl,"redirect_url");
                            Log.d(logTag, "redirectUrl: " + redirectUrl);
                            String eventTracking = AppUtil.getQueryParam(overrideUrl,"event_tracking");
                            Log.d(logTag, "eventTracking: " + eventTracking);
                            final String theReturnUrl = PreferenceStore.getString(context, "theReturnUrl", "");
                            // Picks the next page in this order. A missing or non-http(s)
                            // redirect_url loads the locale home. If no saved theReturnUrl exists,
                            // or event_tracking is "join", the redirect_url is loaded. Otherwise
                            // the locale home plus theReturnUrl is loaded, and theReturnUrl is
                            // cleared so it is used only once.
                            if (TextUtils.isEmpty(redirectUrl) || !isWebUrl(redirectUrl)) {
                                activity.pageHolder.webView.loadUrl(AppUtil.getLocaleUrl(context));
                            } else if (TextUtils.isEmpty(theReturnUrl) || eventTracking.equals("join")) {
                                activity.pageHolder.webView.loadUrl(redirectUrl);
                            } else {
                                activity.pageHolder.webView.loadUrl(AppUtil.getLocaleUrl(context) + theReturnUrl);
                                PreferenceStore.putString(context, "theReturnUrl", "");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Matches the scheme case-insensitively, so "HTTPS" passes. A relative URL has a null scheme,
     * and schemes such as "javascript" give false.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Calls sendLogin at most once per stored date, and only while IS is "Y". The date advances
     * only when the call is made, so a logged-out check repeats on the next call.
     */
    public void checkDailyLogin() {
        Log.d(logTag, "dayCheck");
        if (!checkDay.equals(AppUtil.getTodayDate())) {
            if (getInfo("IS").equals("Y")) {
                sendLogin();
                PreferenceStore.putString(context,"login_checkday", checkDay = AppUtil.getTodayDate());
            }
        }
    }

    /**
     * Returns "" for a missing key and also when any JSON or decryption step fails, so callers
     * cannot tell an empty value from a failed read.
     */
    public String getInfo(String key) {
        if (loginData.has(key)) {
            try {
                if(key.equals("PW")){
                    String cryptKey = PreferenceStore.getString(context, "secret_key", "");
                    Log.d(logTag, "getinfo:1:" + loginData.getString("PW"));
                    return AppUtil.aesDecrypt(loginData.getString("PW"), cryptKey);
                } else {
                    return loginData.getString(key);
                }
            } catch (JSONException | UnsupportedEncodingException | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getLogoutUrl(){
        return logoutUrl;
    }

    /**
     * Points are reported only while isLoggedIn holds. Otherwise the result is 0, whatever
     * appPoint holds.
     */
    public int getAppPointIfLoggedIn(){
        return isLoggedIn() ? appPoint : 0;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public String getSnsType(String ID, String host_name) {
        return parseSnsType(ID, host_name, "@");
    }

    /**
     * Works only for the accepted host and a non-empty string. With no delimiter the type is "ID".
     * Otherwise the text after the first delimiter maps k→KK, n→NV, f→FB, g→GG, a→AP and l→LN. For
     * example "abc@k" gives "KK", while "abc@kakao" or an unknown suffix gives "".
     */
    public String parseSnsType(String string, String host_name, String delim) {
        String value = "";
        if (host_name.equals("cafe24") && !string.equals("")) {
            if (string.indexOf(delim) < 0) {
                value = "ID";
            } else {
                String tmpType = string.substring(string.indexOf(delim) + delim.length());
                if (tmpType.equals("k")) {
                    value = "KK";
                } else if (tmpType.equals("n")) {
                    value = "NV";
                } else if (tmpType.equals("f")) {
                    value = "FB";
                } else if (tmpType.equals("g")) {
                    value = "GG";
                } else if (tmpType.equals("a")) {
                    value = "AP";
                } else if (tmpType.equals("l")) {
                    value = "LN";
                }
            }
        }
        return value;
    }

    /**
     * The credentials must be stored before requestEncryptedLogin runs, because that method reads
     * them back through getInfo. The dashboard argument is always 'Y' here. The stored callback
     * makes handleLoginResult report back to the caller instead of retrying.
     */
    public void loginWithId(String userID, String userPW, ValueCallback callback) {
        Log.d(logTag, "idLogin:" + userID);
        loginCallback = callback;
        loginAttempts++;
        Log.d(logTag, "loginState idLogin loginNo:" + loginAttempts);
        setInfo("TY", "ID" );
        setInfo("ID", userID);
        setInfo("PW", userPW);
        requestEncryptedLogin(new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                String encryptedStr = (String) value;
                if (encryptedStr != null && !encryptedStr.equals("")) {
                    String script = "byJS.loginAct(" + JSONObject.quote(encryptedStr) + ",'Y');";
                    Log.d(logTag, "login act script:" + script);
                    evaluateScript(script);
                }
            }
        });
    }

    /**
     * Requires the auto_login setting first. When it is off, the stored YN flag is ignored and the
     * result is false.
     */
    public boolean isAutoLoginEnabled() {
        if (isAutoLoginSetting()) {
            return getInfo("YN").equals("Y");
        }
        return false;
    }

    /**
     * Same gate as isAutoLoginEnabled, but checks IS.
     */
    public boolean isLoggedIn() {
        if (isAutoLoginSetting()) {
            return getInfo("IS").equals("Y");
        }
        return false;
    }

    /**
     * Expects JSON with "result" and optional ty, id, pw and nm. An empty string is ignored. On
     * "Y" it stores the flags and fields, resets loginAttempts, records loginID, fires any pending
     * callback once, then calls sendLogin.
     */
    public void handleLoginResult(String result) {
        Log.d(logTag, "loginResult");
        if (!result.equals("")) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("Y")) {
                    setInfo("YN", "Y");
                    setInfo("IS", "Y");
                    if (json.has("ty")) setInfo("TY", json.getString("ty"));
                    if (json.has("id")) setInfo("ID", json.getString("id"));
                    if (json.has("pw")) setInfo("PW", json.getString("pw"));
                    if (json.has("nm")) setInfo("NM", json.getString("nm"));
                    saveLoginInfo();
                    loginAttempts = 0;
                    if (!json.getString("id").equals("")) {
                        PreferenceStore.putString(context, "loginID", json.getString("id"));
                    }

                    // Each link of the activity, pageHolder and WebView chain is checked, because
                    // activity is set only through setActivity and may still be null.
                    if (activity != null && activity.pageHolder != null && activity.pageHolder.webView != null){
                        if (!TextUtils.isEmpty(activity.pageHolder.webView.getSettings().getUserAgentString())) {
                            activity.pageHolder.webView.setUserAgent(true);
                        }
                    }
                    if (loginCallback != null) {
                        loginCallback.onReceiveValue(result);
                        loginCallback = null;
                    }
                    sendLogin();
                } else {
                    if (loginCallback != null) {
                        loginCallback.onReceiveValue(result);
                        loginCallback = null;
                    } else {
                        Log.d(logTag, "loginState loginResult loginNo:" + loginAttempts);
                        if (isAutoLoginEnabled() && loginAttempts < 3) {
                            autoLogin(true);
                        } else {
                            clearLoginState();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects JSON with "st" and "nm", and is ignored when the auto_login setting is off or the
     * state is empty. On "Y", when both the stored ID and the loginID preference are non-empty and
     * differ, the preference overwrites ID. Any other st marks the user logged out and may retry
     * autoLogin.
     */
    public void handleLoginState(final String state) {
        Log.d(logTag, "loginState:" + state);
        Log.d(logTag, "loginState loginID:" + PreferenceStore.getString(context, "loginID", ""));
        try {
            if (!isAutoLoginSetting() || state.equals("")) return;
            JSONObject json = new JSONObject(state);
            if (json.getString("st").equals("Y")) {
                setInfo("IS", "Y");
                if (!getInfo("NM").equals(json.getString("nm"))) setInfo("NM", json.getString("nm"));
                saveLoginInfo();
                loginAttempts = 0;
                if (!getInfo("ID").equals("") && !PreferenceStore.getString(context, "loginID", "").equals("")) {
                    if (getInfo("ID").equals(PreferenceStore.getString(context, "loginID", ""))) {
                        Log.d(logTag, "loginState ID 01:" + getInfo("ID"));
                        Log.d(logTag, "loginState loginID 01:" + PreferenceStore.getString(context, "loginID", ""));
                    } else {
                        Log.d(logTag, "loginState ID 02:" + getInfo("ID"));
                        setInfo("ID", PreferenceStore.getString(context, "loginID", ""));
                        Log.d(logTag, "loginState ID 02:" + getInfo("ID"));
                        Log.d(logTag, "loginState loginID 02:" + PreferenceStore.getString(context, "loginID", ""));
                    }
                }
                // Calls checkDailyLogin through the shared AppUtil.userInfo reference rather than
                // on this object.
                AppUtil.userInfo.checkDailyLogin();
            } else {
                setInfo("IS", "N");
                saveLoginInfo();
                if (getInfo("YN").equals("Y") && loginAttempts < 3) {
                    autoLogin(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An explicit "auto_login" preference wins. Only when the key was never written does
     * ServerConfig.autoLoginDefault apply.
     */
    public Boolean isAutoLoginSetting() {
        return PreferenceStore.contains(context, "auto_login") ? PreferenceStore.getBoolean(context, "auto_login", false) : ServerConfig.autoLoginDefault;
    }

    /**
     * Clears the stored state. The emptied loginData is then written back with only YN and IS set
     * to "N", so ID and PW are gone. Next it asks the page to open the logout address.
     */
    public void logout(final boolean dashboard) {
        Log.d(logTag, "logout");
        PreferenceStore.putString(context, "loginID", "");
        PreferenceStore.remove(context, "loginInfo");
        if (loginData != null) {
            loginData = new JSONObject();
        }
        setInfo("YN", "N");
        setInfo("IS", "N");

        String globalUrl = AppUtil.getLocaleUrl(context);
        Uri uri = Uri.parse(!AppUtil.userInfo.activity.pageHolder.webView.currentUrl.equals("") ? AppUtil.userInfo.activity.pageHolder.webView.currentUrl : globalUrl);
        String logoutFullUrl = uri.getScheme() + "://" + uri.getHost() + getLogoutUrl();
        String script = "byJS.logoutAct(" + JSONObject.quote(logoutFullUrl) + ",'" + (dashboard ? "Y" : "N") + "');";
        evaluateScript(script);
    }

    /**
     * Applies the same state reset as logout but runs no page script. handleLoginResult uses it
     * once retries are exhausted.
     */
    public void clearLoginState(){
        Log.d(logTag, "logoutResult");
        PreferenceStore.putString(context, "loginID", "");
        PreferenceStore.remove(context, "loginInfo");
        if (loginData != null) {
            loginData = new JSONObject();
        }
        setInfo("YN", "N");
        setInfo("IS", "N");
    }

    /**
     * context must be set before any preference read, and loadLoginInfo must run before loginData
     * is used. setActivity must still be called before handleAuthRedirect, which uses activity
     * without a null check.
     */
    public LoginManager(Context ctx){
        context = ctx;
        hostName = PreferenceStore.getString(ctx, "host_name", "cafe24");
        hostId = PreferenceStore.getString(context, "host_id", "");
        loadLoginInfo();
        Log.d(logTag,loginData.toString());
        Log.d(logTag,"logout_url:" + logoutUrl);
    }
}
