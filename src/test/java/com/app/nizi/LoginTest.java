/*
 * Robolectric tests of the login flow, driven through the main page's JavaScript bridge.
 * openLogin() opens the login popup and fills the main and page fields, so each test calls it
 * before using page. enter() fills both fields and presses the login button. A submitted login is
 * sent to AuthSSLManagerV2.php and returns to the page as a byJS.loginAct(...) script. The site's
 * answer then comes back through loginResult or loginState, which the tests call by hand. The
 * tests check what is stored and that the password stays out of preferences and logs. They also
 * cover the daily login.php report, empty fields and logout.
 */
package com.app.nizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppUtil;
import app.ui.PreferenceStore;
import app.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

    private MainActivity main;
    private ByappsWebView.Bridge page;

    private LoginActivity openLogin() {
        main = started();
        page = (ByappsWebView.Bridge) shadowOf(main.pageHolder.webView).getJavascriptInterface("byappsApp");
        page.openLogin(false, false);
        run(Duration.ofMillis(100));
        return (LoginActivity) top();
    }

    private void enter(LoginActivity popup, String id, String password) {
        ((EditText) popup.findViewById(ViewIds.idInput)).setText(id);
        ((EditText) popup.findViewById(ViewIds.passwordInput)).setText(password);
        popup.findViewById(ViewIds.loginButton).performClick();
    }

    @Test
    public void aLoginIsStoredAfterTheSitesYesAndEarnsTheDailyPoints() throws Exception {
        LoginActivity popup = openLogin();
        int asked = server.received("AuthSSLManagerV2.php").size();
        enter(popup, "kim", "secret");
        // The wait ends once the main web view has been handed the byJS.loginAct script that
        // follows the encrypt request.
        runUntil(() -> String.valueOf(shadowOf(main.pageHolder.webView).getLastEvaluatedJavascript()).startsWith("byJS.loginAct("));
        Map<String, String> encrypt = server.received("AuthSSLManagerV2.php").get(asked);
        assertEquals("encrypt", encrypt.get("auth_mode"));
        // auth_string is itself a JSON object, and its form-field key carries the entered ID.
        assertEquals("kim", new JSONObject(encrypt.get("auth_string")).getString("adminLoginForm::member_id"));

        int logins = server.received("login.php").size();
        // This JSON stands in for the site's answer. Result "Y" must close the popup and leave
        // userInfo logged in with the given ID and password.
        page.loginResult("{\"result\":\"Y\",\"msg\":\"\",\"id\":\"kim\",\"pw\":\"secret\",\"ty\":\"ID\",\"nm\":\"Kim\"}");
        run(Duration.ofMillis(100));
        assertTrue(popup.isFinishing());
        assertTrue(AppUtil.userInfo.isLoggedIn());
        assertEquals("kim", AppUtil.userInfo.getInfo("ID"));
        assertEquals("secret", AppUtil.userInfo.getInfo("PW"));
        // userInfo keeps the password in memory, but the stored loginInfo string must not contain
        // it.
        assertFalse(PreferenceStore.getString(main, "loginInfo", "").contains("secret"));

        runUntil(() -> server.received("login.php").size() > logins);
        assertEquals("kim", server.received("login.php").get(logins).get("mem_id"));
        // The test waits until the apppoint preference reaches 100, so a login that earns no
        // points times out here.
        runUntil(() -> PreferenceStore.getInt(main, "apppoint", 0) >= 100);
    }

    @Test
    public void theShopsSignInRedirectLogsInWithoutLoggingThePassword() throws Exception {
        LoginActivity popup = openLogin();
        enter(popup, "kim", "s3cret-pw");
        runUntil(() -> String.valueOf(shadowOf(main.pageHolder.webView).getLastEvaluatedJavascript()).startsWith("byJS.loginAct("));
        String script = shadowOf(main.pageHolder.webView).getLastEvaluatedJavascript();
        // loginAct's first argument is a JSON-quoted string that runs from after "byJS.loginAct("
        // to the last ",'", where the next argument starts. Wrapping it as {"a": ...} lets
        // JSONObject unquote it, and the unquoted text is JSON holding encrypted_str.
        String quoted = script.substring("byJS.loginAct(".length(), script.lastIndexOf(",'"));
        String token = new JSONObject(new JSONObject("{\"a\":" + quoted + "}").getString("a")).getString("encrypted_str");
        popup.finish();
        settle();

        ShadowLog.clear();
        // The redirect returns the encrypted token as auth_string, with a redirect_url. The client
        // must take over the load (return true), log the user in, and then load redirect_url.
        String redirect = "https://m.shop.example/member/callback?auth_string=" + token + "&redirect_url=https://m.shop.example/myshop/";
        assertTrue(shadowOf(main.pageHolder.webView).getWebViewClient()
                .shouldOverrideUrlLoading(main.pageHolder.webView, BrowsingTest.request(redirect)));
        runUntil(() -> "https://m.shop.example/myshop/".equals(shadowOf(main.pageHolder.webView).getLastLoadedUrl()));
        assertTrue(AppUtil.userInfo.isLoggedIn());
        assertEquals("s3cret-pw", AppUtil.userInfo.getInfo("PW"));
        // Every log line written since the clear is checked for the plain password, and the
        // failing line is used as the assertion message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("s3cret-pw"));
    }

    @Test
    public void theDailyLoginIsSentOnceADay() {
        // Last checked on an earlier day, as the app's next start reads it.
        PreferenceStore.putString(app(), "login_checkday", "2000-01-01");
        // A new LoginManager is built after the earlier check day is stored, so it reads that day
        // as a fresh start would.
        AppUtil.userInfo = new LoginManager(app());
        openLogin().finish();
        settle();
        int logins = server.received("login.php").size();
        page.loginResult("{\"result\":\"Y\",\"msg\":\"\",\"id\":\"kim\",\"pw\":\"secret\",\"ty\":\"ID\",\"nm\":\"Kim\"}");
        runUntil(() -> server.received("login.php").size() > logins);

        // The loginResult above sends one login.php request. This first loginState with st "Y"
        // sends a second one, and the repeat on the same day sends none, which leaves exactly two
        // new requests.
        page.loginState("{\"st\":\"Y\",\"nm\":\"Kim\"}");
        runUntil(() -> server.received("login.php").size() > logins + 1);
        page.loginState("{\"st\":\"Y\",\"nm\":\"Kim\"}");
        run(Duration.ofMillis(500));
        assertEquals(logins + 2, server.received("login.php").size());
        // Once the daily report is sent, login_checkday holds today's date.
        assertEquals(AppUtil.getTodayDate(), PreferenceStore.getString(main, "login_checkday", ""));
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        LoginActivity popup = openLogin();
        int asked = server.received("AuthSSLManagerV2.php").size();
        // Each empty field shows its own toast and stops before any request, so the encrypt count
        // is unchanged and the popup stays open after 300 ms.
        enter(popup, "", "secret");
        assertEquals("Please enter your ID.", ShadowToast.getTextOfLatestToast());
        enter(popup, "kim", "");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        run(Duration.ofMillis(300));
        assertEquals(asked, server.received("AuthSSLManagerV2.php").size());
        assertFalse(popup.isFinishing());
    }

    @Test
    public void logoutClearsTheLoginAndRunsThePagesLogout() {
        openLogin().finish();
        settle();
        page.loginResult("{\"result\":\"Y\",\"msg\":\"\",\"id\":\"lee\",\"pw\":\"pw2\",\"ty\":\"ID\",\"nm\":\"Lee\"}");
        run(Duration.ofMillis(100));
        assertTrue(AppUtil.userInfo.isLoggedIn());
        // The test waits for a logout URL, because the page's logout script carries it as its
        // first argument.
        runUntil(() -> !AppUtil.userInfo.getLogoutUrl().isEmpty());

        // logout(false) must clear the login state and the stored loginID, and must evaluate
        // byJS.logoutAct with the JSON-quoted logout URL first.
        AppUtil.userInfo.logout(false);
        run(Duration.ofMillis(100));
        assertFalse(AppUtil.userInfo.isLoggedIn());
        assertEquals("", PreferenceStore.getString(main, "loginID", ""));
        assertTrue(shadowOf(main.pageHolder.webView).getLastEvaluatedJavascript()
                .startsWith("byJS.logoutAct(" + JSONObject.quote("https://m.shop.example/exec/front/Member/logout/")));
    }
}
