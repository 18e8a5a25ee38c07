/*
 * Holds fixed feature flags and the server endpoints, all computed once when the class loads. The
 * "app_dev" preference picks among release, alpha, dev and test hosts, and the "api.server" system
 * property can replace the host. Changing either later has no effect until the process restarts.
 */
package app.ui;

import android.util.Log;

import com.app.nizi.ByappsApplication;

public abstract class ServerConfig {
    public static final Boolean addShortcutDefault = false;
    public static final Boolean defaultBottomMenuShow = true;
    public static final Boolean defaultBottomMenuAni = false;
    public static final Boolean gifSplash = false;
    public static final Boolean rotationEnabled = true;
    public static final Boolean rootCheckEnabled = true;
    public static final Boolean autoLoginDefault = true;
    public static final Boolean tokenRefreshEnabled = true;

    /**
     * Must stay above the three fields below: static fields initialise in source order, and their
     * helper methods read APP_DEV_PRE.
     */
    public static final String APP_DEV_PRE = getAPPDev();
    public static final String SERVER_URL = getServerUrlByAppDev("SERVER_URL");
    public static final String APP_SCRIPT = getServerUrlByAppDev("APP_SCRIPT");
    public static final String pushClickUrl = getPushServerUrl() + "/pushclick";

    private static String TAG = "*>Define";

    private static String getAPPDev() {
        String isAppDev = PreferenceStore.getString(ByappsApplication.getAppContext(), "app_dev", "RELEASE");
        Log.d(TAG, "getAPPDev: " + isAppDev);
        return isAppDev;
    }

    /**
     * ALPHA picks the alpha pair. DEV and DEV2 override the pair after that check. Any other
     * value, including the default RELEASE, keeps the production pair. For example, "DEV2" first
     * takes the production branch, then switches to the test host with the DEV script.
     */
    private static String getServerUrlByAppDev(String type){
        String serverUrl;
        String appScript;
        if(APP_DEV_PRE.equals("ALPHA")) {             //  신규 알파
            serverUrl = "https://api-alpha.service.example";
            appScript = "/API6.1/app_script.ALPHA.php";
        } else {
            serverUrl = "https://api.service.example";
            appScript = "/API6.1/app_script.php";
        }

        if(APP_DEV_PRE.equals("DEV")) {      //  테스트 서버...
            serverUrl = "https://api-dev.service.example";
            appScript = "/API6.1/app_script.DEV.php";
        }
        if(APP_DEV_PRE.equals("DEV2")) {      //  테스트 서버...
            serverUrl = "https://api-test.service.example";
            appScript = "/API6.1/app_script.DEV.php";
        }

        // The "api.server" setting (a system property) points the app at another server, such as the
        // local stand-in; unset, the hosts above are used.
        serverUrl = System.getProperty("api.server", serverUrl);
        Log.d(TAG, "SERVER_URL: " + serverUrl);
        Log.d(TAG, "APP_SCRIPT: " + appScript);

        if(type.equals("SERVER_URL")) return serverUrl;
        if(type.equals("APP_SCRIPT")) return appScript;

        // Unknown types get "" rather than null.
        return "";
    }

    /**
     * Only DEV has its own push host; ALPHA and DEV2 use the production one. "/pushclick" is
     * appended to the result afterwards, including to an "api.server" override.
     */
    private static String getPushServerUrl() {
        String pushServerUrl;
        if(APP_DEV_PRE.equals("DEV")) {      //  테스트 서버...
            pushServerUrl = "https://pushserver-dev.service.example";
        }else {
            pushServerUrl = "https://pushserver.service.example";
        }
        return System.getProperty("api.server", pushServerUrl);
    }
}
