package com.app.nizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class FileUploadTest extends AppHost {

    /** The device's media store as far as the picker's answer needs it: one picked image. */
    public static class PickedImages extends ContentProvider {
        /**
         * Set by the test before the provider is queried. query ignores its arguments and returns
         * one row holding this file's path in the DATA column.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Set by mainPage, so that pick delivers its result to the activity that sent the picker
     * request.
     */
    private MainActivity main;

    private ByappsWebView mainPage() {
        main = started();
        return main.pageHolder.webView;
    }

    /** What a page's file input asks the chooser for. */
    private static WebChromeClient.FileChooserParams chooserFor(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    /** The picker's answer, as the system hands it back to the launcher that asked. */
    private void pick(int resultCode, Uri picked) {
        settle();
        // reduce((a, b) -> b) keeps the last matching intent, and get() throws if none was sent.
        // Clearing outside stops a later pick from finding this request again.
        Intent request = outside.stream().filter(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction())).reduce((a, b) -> b).get();
        outside.clear();
        // A cancel comes back with no data intent, as a dismissed picker's does.
        shadowOf(main).receiveResult(request, resultCode, picked == null ? null : new Intent().setData(picked));
        run(Duration.ofMillis(50));
    }

    @Test
    public void aPickedFileIsPostedAndThePageGetsTheAnswer() throws Exception {
        ByappsWebView web = mainPage();
        PickedImages.file = File.createTempFile("picked", ".png");
        Files.write(PickedImages.file.toPath(), new byte[]{1, 2, 3, 4});
        Robolectric.setupContentProvider(PickedImages.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/7");

        // The page's file input gets the picked file.
        final Uri[][] chosen = {null};
        // The callback stores the array it receives so the test can compare it with the picked
        // URI.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) value -> chosen[0] = value, chooserFor("image/*"));
        pick(Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{picked}, chosen[0]);

        // The page's upload request posts the file to the URL it gives.
        ByappsWebView.Bridge page = (ByappsWebView.Bridge) shadowOf(web).getJavascriptInterface("byappsApp");
        int uploads = server.received("upload.php").size();
        // uploadFile starts the picker; the 50 ms run lets its request go out before pick looks
        // for it.
        page.uploadFile(server.url() + "/API6.1/upload.php");
        run(Duration.ofMillis(50));
        pick(Activity.RESULT_OK, picked);
        runUntil(() -> server.received("upload.php").size() > uploads);
        // The index taken before the upload points at the first new request.
        Map<String, String> sent = server.received("upload.php").get(uploads);
        assertEquals("png", sent.get("type"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Base64.getDecoder().decode(sent.get("data")));
        runUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("byapps_fileChooser_callback("));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // The callback's argument is cut out between the function name and the closing
        // parenthesis. It is a string literal holding JSON, so wrapping it as {"a": ...} lets
        // JSONObject unquote it before the inner JSON is parsed for its url.
        String json = answer.substring("byapps_fileChooser_callback(".length(), answer.length() - 1);
        assertTrue(new JSONObject(new JSONObject("{\"a\":" + json + "}").getString("a")).getString("url").contains("/uploads/"));
    }

    @Test
    public void aFileWithNoKnownTypeFromTheAppsNewScreenAnswersThatScreensPage() throws Exception {
        // A first upload from a first main screen is cancelled. mainPage then starts the app again
        // and replaces main, so the rest checks that the answer reaches the second screen's page.
        ByappsWebView.Bridge earlier = (ByappsWebView.Bridge) shadowOf(mainPage()).getJavascriptInterface("byappsApp");
        earlier.uploadFile(server.url() + "/API6.1/upload.php");
        run(Duration.ofMillis(50));
        pick(Activity.RESULT_CANCELED, null);

        // The main screen made again, and a plain file picked from it.
        ByappsWebView web = mainPage();
        File file = File.createTempFile("notes", ".dat");
        Files.write(file.toPath(), new byte[]{9, 8, 7});
        int uploads = server.received("upload.php").size();
        ((ByappsWebView.Bridge) shadowOf(web).getJavascriptInterface("byappsApp")).uploadFile(server.url() + "/API6.1/upload.php");
        run(Duration.ofMillis(50));
        pick(Activity.RESULT_OK, Uri.fromFile(file));
        runUntil(() -> server.received("upload.php").size() > uploads);
        // The type is sent as an empty string for a .dat file.
        assertEquals("", server.received("upload.php").get(uploads).get("type"));
        assertArrayEquals(new byte[]{9, 8, 7}, Base64.getDecoder().decode(server.received("upload.php").get(uploads).get("data")));
        runUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("byapps_fileChooser_callback("));
    }

    @Test
    public void cancellingUploadsNothing() {
        ByappsWebView web = mainPage();
        final boolean[] answered = {false};
        // chosen starts as an empty array rather than null, so assertNull proves that the callback
        // was handed null.
        final Uri[][] chosen = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, (ValueCallback<Uri[]>) value -> { answered[0] = true; chosen[0] = value; }, chooserFor("*/*"));
        pick(Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        assertNull(chosen[0]);

        ByappsWebView.Bridge page = (ByappsWebView.Bridge) shadowOf(web).getJavascriptInterface("byappsApp");
        int uploads = server.received("upload.php").size();
        page.uploadFile(server.url() + "/API6.1/upload.php");
        run(Duration.ofMillis(50));
        pick(Activity.RESULT_CANCELED, null);
        // The 500 ms wait gives a stray upload time to arrive before the counts are compared.
        run(Duration.ofMillis(500));
        assertEquals(uploads, server.received("upload.php").size());
    }
}
