/*
 * Singleton that owns two Volley queues. One carries string requests over a custom HTTPS stack;
 * the other, with Volley's default stack, loads images through an ImageLoader backed by
 * LruCacheManager's cache. init must run before loadImage is called with a non-empty URL, while
 * getRequest and postRequest simply drop requests until a queue exists. Each request is a
 * DefaultRequest tagged with the class name, so cancelRequests can cancel them all at once, and
 * its listeners translate Volley results into RequestCallback codes. A server certificate is
 * accepted if either the system trust store or the bundled CA from CA passes it.
 */
package com.zeus.net.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class VolleyManager {

    private static final String TAG = VolleyManager.class.getName();
    private static final Object LOCK = new Object();
    private static VolleyManager sInstance = null;

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue = null;
    private RequestQueue mImageRequestQueue = null;

    private VolleyManager() {
    }

    public static VolleyManager getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new VolleyManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // A repeated init stops the queues it replaces, so their dispatcher threads end.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            // Calling stop on the image queue without a null check relies on init always setting
            // both queues together.
            mImageRequestQueue.stop();
        }
        // The context argument is not used by the stack. If TLS setup failed, the socket factory
        // is null and HurlStack keeps the platform's default factory for https connections.
        VolleyHurlStack stack = new VolleyHurlStack(context, selfSSLSocketFactory());
        mRequestQueue = Volley.newRequestQueue(context, stack);

        // A null stack makes Volley choose its default one, so image downloads are checked only
        // against the platform trust store, not MyTrustManager.
        mImageRequestQueue = Volley.newRequestQueue(context, null);
        // The ImageLoader uses the static cache from LruCacheManager, so bitmaps cached before a
        // repeated init are still hit afterwards.
        mImageLoader = new ImageLoader(mImageRequestQueue, LruCacheManager.getImageCache());
    }

    public void loadImage(String url, final LoadImageListener listener) {
        if (!TextUtils.isEmpty(url)) {
            // On a cache hit, onResponse is called at once with isImmediate true and a bitmap. On
            // a miss, Volley first calls it immediately with a null bitmap, which the check below
            // skips, and calls it again once the image arrives.
            mImageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null) {
                        LogUtils.d(TAG, "[loadImage onResponse] Bitmap=" + response.getBitmap() + ",isImmediate=" + isImmediate);
                        Bitmap bitmap = response.getBitmap();
                        if (null != bitmap && listener != null) {
                            listener.onSuccess(bitmap);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        // These defaults cover failures without a server response, such as
                        // timeouts: code -1 and an empty message. The status code and VolleyError
                        // message replace them when present, and that message may be null.
                        int code = -1;
                        String msg = "";
                        if (error != null) {
                            if (error.networkResponse != null) {
                                code = error.networkResponse.statusCode;
                            }
                            msg = error.getMessage();
                        }
                        listener.onFailed(code, msg);
                    }
                }
            });
        } else if (listener != null) {
            // A null or empty URL fails synchronously with -1 and an empty message, without
            // touching the loader.
            listener.onFailed(-1, "");
        }
    }

    private <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty tag falls back to TAG, so cancelRequests still reaches the request.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        if (mRequestQueue != null) {
            mRequestQueue.add(req);
        }
    }

    private <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        if (mRequestQueue != null) {
            mRequestQueue.add(req);
        }
    }

    public void cancelRequests() {
        if (mImageLoader != null) {
            // Once the loader is dropped, loadImage needs another init before it can be used
            // again.
            mImageLoader = null;
        }
        // Empties the shared bitmap cache; only requests tagged TAG on mRequestQueue are cancelled
        // below.
        LruCacheManager.destroy();
        cancelRequests(TAG);
    }

    private void cancelRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    private SSLSocketFactory selfSSLSocketFactory() {
        // Stays null if the TLS context cannot be created or initialised. The context trusts
        // through MyTrustManager alone, null key managers mean no client certificate is offered,
        // and the null random source selects the default.
        SSLSocketFactory ssl = null;
        try {
            // 获取SSLContext对象
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 初始化
            sslContext.init(null, new TrustManager[]{new MyTrustManager()}, null);
            // 获取SocketFactory
            ssl = sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.e(TAG, "[create SSLSocketFactory Exception] ", e);
        }
        return ssl;
    }

    /**
     * Trust manager that combines the system trust store with the single bundled CA. Client checks
     * use only the system manager, while a server chain passes if either manager accepts it.
     */
    public static class MyTrustManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;
        private final X509TrustManager caTrustManager;

        public MyTrustManager() {
            // Initialising TrustManagerFactory with a null KeyStore loads the platform's default
            // trusted CAs.
            defaultTrustManager = loadTrustManager(null);
            KeyStore caKeyStore = loadCAKeyStore();
            // If the PEM fails to load, there is no CA fallback and only the system check applies.
            caTrustManager = caKeyStore != null ? loadTrustManager(caKeyStore) : null;
        }

        private static X509TrustManager loadTrustManager(KeyStore keyStore) {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                // Takes the first X509TrustManager the factory offers, and returns null if there
                // is none or if setting up the algorithm or store throws.
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                LogUtils.e(TAG, "[create TrustManager Exception] ", e);
            }
            return null;
        }

        private static KeyStore loadCAKeyStore() {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate ca = cf.generateCertificate(CA.getCA());
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty store, which must happen before
                // setCertificateEntry can add the single CA under its alias.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
                return keyStore;
            } catch (Exception e) {
                LogUtils.e(TAG, "[load CA Exception] ", e);
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // 校验服务器证书：系统默认证书或内置CA
            if (defaultTrustManager != null) {
                try {
                    // If the system manager accepts the chain, the method returns here. If it
                    // rejects the chain and a CA manager exists, the CA check below decides. If it
                    // rejects the chain and there is no CA manager, the original exception is
                    // rethrown, so its reason is kept.
                    defaultTrustManager.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    if (caTrustManager == null) {
                        throw e;
                    }
                }
            }
            // Reached when there is no system manager, or when the system manager rejected the
            // chain and the CA manager exists.
            if (caTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            caTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Only issuers from the system store are reported; the bundled CA is not included in
            // this list.
            return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
        }

    }

    /**
     * Connection factory for the string queue. After createConnection returns, HurlStack applies
     * the socket factory given to the constructor to each https connection.
     */
    private static class VolleyHurlStack extends HurlStack {

        private final static String TAG = VolleyHurlStack.class.getName();

        VolleyHurlStack(Context context, SSLSocketFactory socketFactory) {
            // The null URL rewriter means request URLs are used unchanged.
            super(null, socketFactory);
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection urlConnection =
                    (HttpURLConnection) url.openConnection();
            // Redirects are followed according to the JVM-wide HttpURLConnection setting.
            urlConnection.setInstanceFollowRedirects(HttpURLConnection
                    .getFollowRedirects());
            // The platform default hostname verifier is set explicitly, so the host name is still
            // checked against the certificate even when the chain was accepted through the bundled
            // CA.
            if ("https".equals(url.getProtocol())) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }

            return urlConnection;
        }
    }

    public void getRequest(String url, Map<String, String> headers, RequestCallback callback) {
        // A GET passes a null body; POST sends requestBody through the same path.
        request(Request.Method.GET, url, null, headers, callback);
    }

    public void postRequest(String url, String requestBody, Map<String, String> headers, RequestCallback callback) {
        request(Request.Method.POST, url, requestBody, headers, callback);
    }

    private void request(int method, final String url, String requestBody, Map<String, String> headers, final RequestCallback callback) {

        LogUtils.d(TAG, "[send request] url=" + url + "\nrequestBody=" + requestBody);

        Request<String> request = new DefaultRequest(method, url, requestBody, headers,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty or null text becomes onFailed(-1). An exception thrown inside
                        // onSuccess itself is caught and reported as onFailed(-2), so a callback
                        // can receive onSuccess followed by onFailed for the same request.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFailed(-2, "[request failed] msg=" + e.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(-1, "response is null.");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // -1 means there was no HTTP response, as with a timeout or a failed
                        // connection. Otherwise the status is passed on, so a 404 reaches the
                        // callback as code 404, and a non-200 success turned into a ParseError
                        // carries its status code the same way.
                        int code = -1;
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            code = networkResponse.statusCode;
                        }
                        LogUtils.e(TAG, "[request onErrorResponse] code=" + code + ",msg=" + error.getMessage() + ",url=" + url);
                        if (callback != null) {
                            callback.onFailed(code, "[onErrorResponse] msg=" + error.getMessage());
                        }
                    }
                });

        // Queued under TAG so cancelRequests can reach it; it is dropped without a callback if
        // init has not run yet.
        addToRequestQueue(request);
    }

}
