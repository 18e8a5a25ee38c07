/*
 * Keeps one app-wide Volley request queue and one image loader, created on the first getInstance
 * call with the context given then. Later calls return the same objects and ignore their context.
 * The queue uses an HttpURLConnection stack with a default TLS socket factory, and the image
 * loader caches bitmaps in an LRU cache sized by BitmapLruCache.cacheSizeFor.
 */
package app.ui;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

public class RequestManager {
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(null,createSslSocketFactory()));
        imageLoader = new ImageLoader(requestQueue,
                new BitmapLruCache(BitmapLruCache.cacheSizeFor(context)));
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    private SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers select the platform defaults, which verify the server certificate
            sslContext.init(null, null, null);

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // If the SSLContext cannot be created or initialized, construction ends with an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
