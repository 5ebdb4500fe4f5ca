/*
 * Sends form-encoded POST requests on a pool of three daemon threads and gives each result to an
 * HttpResultListener on the main thread. post queues a task that calls doPost. doPost builds the
 * UTF-8 form body, writes it with a fixed length and reads the whole answer as a string. Any
 * exception, including a non-200 status, goes to onHttpError instead. The single instance lives in
 * a holder class, so it is created on the first getInstance call.
 */
package com.cy.yyjia.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts form requests on a background thread and hands the answer to the listener on the main thread.
 */
public class HttpClient {
    /**
     * Used for both connect and read, so one request can wait about 20 seconds in all before it
     * fails.
     */
    private static final int TIMEOUT = 10 * 1000;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "yyj-http");
            // Daemon threads do not keep the process alive while requests are pending.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // requests need no context: nothing to keep
    public void init(Context context) {
    }

    /**
     * Returns at once; each call leads to exactly one callback on the main thread, success or
     * error, never both.
     */
    public void post(final String url, final Map<String, String> params, final HttpResultListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = doPost(url, params);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onHttpSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onHttpError(e);
                        }
                    });
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Posts to the main looper's queue, so the listener may touch views directly.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String doPost(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order; for example {a=1, b=x y} becomes
        // a=1&b=x+y, since URLEncoder turns spaces into '+'.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        byte[] data = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends Content-Length up front and streams the body without
            // buffering it.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();
            int code = conn.getResponseCode();
            // Any status other than 200, other 2xx codes included, counts as an error, and the
            // body is then not read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("服务器异常：" + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on every path, so a failed write, read or status check still releases the
            // connection.
            conn.disconnect();
        }
    }

    private static final class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }
}
