/*
 * Lets a WebView page upload a file the user picked. The page's upload url is stored with setUrl.
 * The picked Uri arrives in onFileSelected, which resolves it to a filesystem path and an
 * extension, shows a progress dialog and posts the file through the shared Volley queue. The file
 * goes as Base64 text, or a web address as-is, in a form-encoded POST, and the server's reply is
 * handed back by calling a JavaScript function in the WebView. One instance is kept and the
 * activity, WebView, url and dialog are shared across calls, so setUrl must come before the
 * selection.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FileChooser {
    private static FileChooser instance;
    private static Activity activity;
    private String url;
    private WebView webView;
    /**
     * Progress dialog created for each selection in onFileSelected; both upload listeners dismiss
     * it, so it must be set before uploadFile runs.
     */
    private Dialog dialog;

    /**
     * Stores the same static activity that getInstance has just assigned.
     */
    private FileChooser(Activity a) {
        this.activity = a;
    }

    public static final FileChooser getInstance(Activity a, WebView w) {
        // The activity is static, and it and the WebView are replaced on every call.
        activity = a;

        // Lazy creation is not synchronized; the first call builds the instance and later calls
        // reuse it.
        if(instance == null) {
            instance = new FileChooser(a);
        }
        instance.webView = w;

        return instance;
    }

    private void uploadFile(File file, final String type)
    {
        final String data_value;
        // A path whose string form starts with http: or https: is sent as that text rather than
        // read from disk; any other path is read and Base64-encoded.
        boolean isUrl = (file.toString().startsWith("https:") || file.toString().startsWith("http:"));

        if(isUrl) {
            data_value = file.toString();
        } else {
            data_value = encodeFileBase64(file);
        }

        // The url must already be set, because a successful upload clears it.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String result) {
                // Dismisses only if the dialog is still showing, so a dialog that is already
                // closed is left alone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote turns the reply into a JavaScript string literal with
                        // quotes and escapes, e.g. a reply of a"b becomes "a\"b", so the whole
                        // reply arrives as one argument.
                        webView.evaluateJavascript("byapps_fileChooser_callback(" + JSONObject.quote(result) + ")", null);
                    }
                });

                // The url is cleared only on success; after an error it stays set.
                clearUrl();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // On failure only a message is shown; the page's JavaScript function is not
                // called.
                MessageHelper.showMessage(activity, activity.getString(StringIds.uploadFailed));
            }
        }) {

            // Declares the body as form-encoded, matching the map from getParams that Volley
            // encodes as the request body.
            @Override
            public Map getHeaders() {
                Map headers = new HashMap();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("type", type);
                params.put("data", data_value);

                params.put("byapps_core_ver", "6.2.2");

                return params;
            }
        };

        RequestManager.getInstance(activity).getRequestQueue().add(request);
    }

    /**
     * Maps a picked Uri to a File through the MediaStore DATA column. If no row is found the path
     * stays empty and the returned File has an empty path.
     */
    private File getFileFromUri(Uri uri) {
        String path = "";

        // A colon in the path marks a documents-provider Uri. Its document id has the form
        // prefix:number, e.g. image:42, and the part after the colon, 42, is matched against the
        // image _ID column.
        if(uri.getPath().contains(":")) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            String id = wholeID.split(":")[1];

            String filePathColumn2[] = {MediaStore.Images.Media.DATA};

            String sel = MediaStore.Images.Media._ID + "=?";

            // Only the external images table is searched, so a document that is not an image finds
            // no row.
            Cursor cursor = activity.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            filePathColumn2, sel, new String[]{id}, null);

            int columnIndex = cursor.getColumnIndex(filePathColumn2[0]);

            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }

            cursor.close();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            String result = "";

            // Other content Uris are queried directly for the DATA column; any other scheme, such
            // as file, uses the Uri's own path.
            if (uri.getScheme().equalsIgnoreCase("content")) {
                Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);

                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    result = cursor.getString(column_index);
                }
                cursor.close();
            } else {
                result = uri.getPath();
            }

            path = result;
        }

        File file = new File(path);

        return file;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void clearUrl() {
        this.url = null;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as one Base64 string
     * without line breaks. If the file cannot be opened, fis stays null, the close in finally
     * throws and is caught, and the method returns null. A read error after opening returns an
     * empty string.
     */
    public String encodeFileBase64(File file) {
        String str = new String();

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int l;(l = fis.read(buf)) != -1;) bos.write(buf, 0, l);
            byte[] ba = bos.toByteArray();
            String enc = Base64.encodeToString(ba, Base64.NO_WRAP);
            str = new String(enc);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try{
                fis.close(); bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return str;
    }

    /**
     * Derives the extension from the MIME type that the content resolver reports for the Uri, not
     * from the file name, e.g. image/png gives png.
     */
    public String getFileExtension(Uri uri) {
        ContentResolver cr = activity.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = "";
        type = mime.getExtensionFromMimeType(cr.getType(uri));

        // The MIME map reports "jpeg", which is sent as "jpg"; no known type is sent as "".
        if(type == null) {
            type = "";
        } else if(type.equals("jpeg")) {
            type = "jpg";
        }

        return type;
    }

    public final void onFileSelected(Uri uri) {
        // A null Uri does nothing: no dialog is shown and no request is sent.
        if (uri == null) {
            return;
        }

        File file = getFileFromUri(uri);
        String type = getFileExtension(uri);

        // The dialog is stored in the field before uploadFile is called, because both response
        // listeners dismiss it.
        dialog = new Dialog(activity, StyleIds.slideDialog);
        View view = LayoutInflater.from(activity).inflate(LayoutIds.progressDialog, null);
        dialog.setContentView(view);
        dialog.show();

        uploadFile(file, type);
    }
}
