/*
 * Builds one HTTP call fluently: get or post picks the method, addParam accumulates a form-encoded
 * parameter string, setCallback and showProgress set the receivers, and send runs it. send calls
 * onStart, opens the optional progress dialog, performs the connection on a new thread and posts
 * the result back through a main-looper Handler. There the dialog is dismissed, deliver picks
 * exactly one of the callback's result methods, and onFinish follows.
 */
package network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request to the app's server. send() runs it off the main thread (GET puts the params
 * in the query, POST sends them form-encoded) and hands the answer to the RequestCallback on the
 * main thread.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    private final String method;
    private final String url;
    /**
     * Shared by both methods: appended to the URL for GET, written as the body for POST.
     */
    private final StringBuilder params = new StringBuilder();
    /**
     * Must be set before send, which calls it without a null check.
     */
    private RequestCallback callback;
    private Activity progressActivity;
    private String progressMessage;

    private HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }

    public HttpRequest setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Key and value are UTF-8 URL-encoded and pairs are joined by an ampersand; addParam("a","x
     * y") then addParam("b", null) gives a=x+y&b=, since null is sent as an empty value.
     */
    public HttpRequest addParam(String key, String value) {
        try {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this does not occur in practice; it is rethrown
            // unchecked rather than swallowed.
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Shows a progress dialog with the message on the activity while the request runs.
     */
    public HttpRequest showProgress(Activity activity, String message) {
        progressActivity = activity;
        progressMessage = message;
        return this;
    }

    public void send() {
        // Bound to the main looper so results reach the callback on the UI thread even though the
        // work runs on a background thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Indeterminate and not cancelable, so the user waits for the answer; send must be called
        // on the main thread, since it shows this dialog and calls onStart directly.
        final ProgressDialog progress = progressActivity == null ? null
                : ProgressDialog.show(progressActivity, null, progressMessage, true, false);
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closed before the callback runs, and only if still showing, so a dialog
                        // already gone is not dismissed twice.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        deliver(response);
                        // Runs after deliver even when a callback threw a JSONException, because
                        // deliver catches it.
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Carries the worker thread's result to the main thread: either error is set, or status and
     * body are.
     */
    private static class Response {
        int status;
        String body;
        String error;
    }

    private Response execute() {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            boolean isGet = method.equals("GET");
            String target = url;
            if (isGet && params.length() > 0) {
                // A URL that already has a query gets an ampersand, so appHotels?city=X plus a=1
                // yields appHotels?city=X&a=1; otherwise a question mark starts the query.
                target += (url.contains("?") ? "&" : "?") + params;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            // Times are in milliseconds: 15 seconds to connect, 30 to read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (!isGet) {
                byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            response.status = connection.getResponseCode();
            // Error statuses are read from the error stream, which can be null, so an error
            // without a body reads as an empty string.
            InputStream in = response.status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = in == null ? "" : read(in);
        } catch (IOException e) {
            // Any I/O failure, a timeout included, is reported by its text alone; status and body
            // stay unset.
            response.error = e.toString();
        } finally {
            if (connection != null) {
                // In finally, so the connection is released on success and on failure alike.
                connection.disconnect();
            }
        }
        return response;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected in full before decoding, so a multibyte UTF-8 character split
            // across two reads is not broken.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void deliver(Response response) {
        if (response.error != null) {
            callback.onFailure(response.error);
            return;
        }
        Object value;
        try {
            // JSONTokener picks the type from the first token, a brace giving a JSONObject and a
            // bracket a JSONArray; text that fails to parse is kept as the raw body.
            value = new JSONTokener(response.body).nextValue();
        } catch (JSONException e) {
            value = response.body;
        }
        try {
            if (response.status >= 400) {
                // A 404 whose body is {"message":"x"} fails with x; a 404 with plain text fails
                // with "HTTP 404".
                String message = value instanceof JSONObject && ((JSONObject) value).has("message")
                        ? ((JSONObject) value).getString("message") : "HTTP " + response.status;
                callback.onFailure(message);
            } else if (value instanceof JSONObject) {
                callback.onSuccess((JSONObject) value);
            } else if (value instanceof JSONArray) {
                callback.onArraySuccess((JSONArray) value);
            } else {
                // Bare strings, numbers and empty bodies under a success status end up here
                // unparsed.
                callback.onMessage(response.body);
            }
        } catch (JSONException e) {
            // Callback JSONExceptions are logged and dropped, so the caller sees nothing beyond
            // onFinish.
            Log.e(TAG, "unexpected answer from " + url, e);
        }
    }
}
