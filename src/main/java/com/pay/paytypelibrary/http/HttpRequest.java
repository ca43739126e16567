/*
 * Sends one JSON POST per call on a new worker thread named "HttpRequest" and hands the outcome
 * back through Callback on the main thread. Only a 200 status reaches onSuccess, with the body
 * decoded as UTF-8. Any other status, and any IOException, reaches onFailure.
 */
package com.pay.paytypelibrary.http;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

    /**
     * Answer of a request, handed over on the main thread.
     */
    public interface Callback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * POSTs the JSON content to the url on a thread of its own.
     */
    public static void post(Context context, String url, String content, Callback callback) {
        // Built on the caller's thread from the context's main looper, so both callbacks run on
        // the main thread whatever thread calls post.
        Handler mainHandler = new Handler(context.getMainLooper());
        // The thread name is what Example waits on before idling the main looper.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                // A connect or read that takes longer than 15 seconds throws an IOException, and
                // the caller gets it through onFailure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Any status other than 200, including 201 or 204, counts as failure with text
                // such as "HTTP 204", and the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> callback.onFailure("HTTP " + code));
                    return;
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        response.write(buffer, 0, count);
                    }
                }
                String answer = response.toString("UTF-8");
                mainHandler.post(() -> callback.onSuccess(answer));
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFailure(e.toString()));
            }
        }, "HttpRequest").start();
    }
}
