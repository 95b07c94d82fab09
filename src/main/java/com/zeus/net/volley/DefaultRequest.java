/*
 * Volley request that sends a JSON string body and delivers the response as text. The constructor
 * sets a 5-second timeout. parseNetworkResponse accepts only HTTP 200, gunzips the data when the
 * server reports gzip, and decodes it with the charset from the headers. When the caller's headers
 * declare Content-Encoding gzip, getHeaders sends those headers and getBody compresses the body to
 * match.
 */
package com.zeus.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.zeus.core.impl.utils.ZipUtils;
import com.zeus.log.api.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

public class DefaultRequest extends JsonRequest<String> {

    private final static String TAG = DefaultRequest.class.getName();

    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String GZIP = "gzip";
    /**
     * Milliseconds per attempt.
     */
    private static final int TIMEOUT = 5000;

    private String mUrl;
    /**
     * Caller-supplied headers. When this is null, Volley's default headers are sent and the body
     * is never compressed.
     */
    private Map<String, String> mHeaders;

    DefaultRequest(int method, String url, String requestBody, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.mUrl = url;
        this.mHeaders = headers;
        // Volley's default retry count and backoff multiplier are kept, so each retry gets a
        // longer timeout than the one before, starting from 5000 ms.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Any status other than 200, for example a 201, becomes a ParseError carrying the
        // response, so the caller sees it through the error listener with that status code.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            String contentEncoding = null;
            Map<String, String> responseHeaders = response.headers;
            if (null != responseHeaders) {
                contentEncoding = responseHeaders.get(HEADER_CONTENT_ENCODING);
            }

            String dataString;
            try {

                byte[] data;
                // This is an exact, case-sensitive comparison, so a header value of "GZIP" or
                // "gzip, br" leaves the data as received.
                if (GZIP.equals(contentEncoding)) {
                    LogUtils.d(TAG, "[unzip data] ");
                    data = ZipUtils.unGzip(response.data);
                } else {
                    data = response.data;
                }

                // When Content-Type carries no charset, Volley's parseCharset falls back to
                // ISO-8859-1.
                dataString = new String(data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to decoding response.data, the bytes as
                // received, with the platform default charset.
                dataString = new String(response.data);
            }
            return Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return Response.error(new ParseError(response));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The caller's map is returned as is, so the server receives the same Content-Encoding
        // value that getBody checks.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public byte[] getBody() {
        if (mHeaders != null) {
            String contentEncoding = mHeaders.get(HEADER_CONTENT_ENCODING);
            // Compression is triggered only by the caller's own header, which keeps the declared
            // encoding and the body format in step.
            boolean isGzipRequest = GZIP.equals(contentEncoding);
            if (isGzipRequest) {
                try {
                    LogUtils.d(TAG, "[zip data] ");
                    // super.getBody gives the request body string encoded as UTF-8, and that byte
                    // array is what gets compressed.
                    return ZipUtils.gzip(super.getBody());
                } catch (Exception e) {
                    // The message is logged, and execution falls through to return the
                    // uncompressed body.
                    LogUtils.d(TAG, e.getMessage());
                }
            }
        }
        return super.getBody();
    }
}
