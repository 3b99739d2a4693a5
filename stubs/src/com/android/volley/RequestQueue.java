// Stand-in for VolleyPlus (com.android.volley fork): runs requests over HttpURLConnection on
// background threads and delivers every result on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    /**
     * The pool is static, so every queue shares these four threads, whereas Volley gives each
     * queue its own four network dispatcher threads.
     */
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Cache cache = new Cache();
    private volatile boolean stopped;

    public <T> Request<T> add(final Request<T> request) {
        NETWORK.execute(() -> perform(request));
        return request;
    }

    /** As Volley's: requests not yet dispatched are dropped; one under way still delivers. */
    public void stop() {
        stopped = true;
    }

    public Cache getCache() {
        return cache;
    }

    private <T> void perform(final Request<T> request) {
        if (stopped) {
            return;
        }
        DefaultRetryPolicy policy = request.retryPolicy;
        int timeout = policy.initialTimeoutMs;
        VolleyError error;
        for (int attempt = 0; ; attempt++) {
            try {
                final T result = request.parseResponse(fetch(request, timeout));
                mainHandler.post(() -> request.deliverResponse(result));
                return;
            } catch (SocketTimeoutException e) {
                if (attempt < policy.maxNumRetries) {
                    timeout += (int) (timeout * policy.backoffMultiplier);
                    continue;
                }
                error = new TimeoutError();
            } catch (UnknownHostException | ConnectException e) {
                error = new NoConnectionError(e);
            } catch (IOException e) {
                // Any other I/O failure becomes NetworkError here, whereas Volley reports a
                // failure that got no response as NoConnectionError.
                error = new NetworkError(e);
            } catch (VolleyError e) {
                error = e;
            }
            break;
        }
        final VolleyError failure = error;
        mainHandler.post(() -> request.deliverError(failure));
    }

    private static String fetch(Request<?> request, int timeout) throws IOException, VolleyError {
        byte[] body;
        try {
            body = request.getBody();
        } catch (IOException e) {
            throw new NoConnectionError(e); // as Volley reports an I/O failure before any response
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setRequestMethod(Request.METHOD_NAMES[request.method]);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            String text = new String(data.toByteArray(), charsetOf(connection.getContentType()));
            // Volley passes a 401 or 403 to the retry policy and retries it like a timeout, but
            // here it fails at once without a retry.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError("HTTP " + status + ": " + text);
            }
            if (status < 200 || status > 299) {
                throw new ServerError("HTTP " + status + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
