/*
 * Builds, sends and decodes one HTTP request per instance. The private constructor stores every
 * setting in final fields and starts Task at once; Task shows progress on the calling thread, runs
 * send and the JSON parsing in the background, then hides progress through finish before calling
 * the listener. send picks the address through target, writes the body with formBody or
 * writeMultipart, and reads the reply through copy; failure turns local errors into a status-false
 * CommonModel, the same shape a refused reply takes.
 */
package com.app.wantlist.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.app.wantlist.R;
import com.app.wantlist.model.CommonModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the server, run as an AsyncTask that starts as soon as the ApiCall is built.
 * The params go as a form POST, or as multipart/form-data when files are given. A reply whose
 * "status" is true is parsed into the given model class; any other reply is parsed into that class
 * when it is a CommonModel, else into CommonModel; a failed connection or an unreadable reply
 * reaches the listener as a CommonModel with status false.
 * When the system property wantlist.server is set, the request goes to that base URL with the
 * original path and query.
 */
public class ApiCall {

    /**
     * Thirty seconds, applied separately to connecting and to reading, so a stalled request ends
     * in an IOException and the no-connection failure.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * onAsync runs inside the constructor before anything is sent; afterwards either onResult or
     * onCancelled runs on the main thread, once progress is hidden.
     */
    public interface OnResultListener {
        void onResult(boolean status, Object obj);

        /**
         * Receives the running task so the caller can keep it and cancel it.
         */
        void onAsync(AsyncTask asyncTask);

        void onCancelled();
    }

    private final Context context;
    private final String url;
    private final LinkedHashMap<String, String> params;
    private final LinkedHashMap<String, File> files;
    private final Class<?> modelClass;
    private final boolean showDialog;
    private final View progressView;
    private final OnResultListener listener;
    private final String method;

    /** The view is the screen the request belongs to; callers show the outcome on it themselves. */
    public ApiCall(Context context, View view, String url, LinkedHashMap<String, String> params, Class<?> modelClass,
                   boolean showDialog, OnResultListener listener, String method) {
        this(context, url, params, null, modelClass, showDialog, null, listener, method);
    }

    public ApiCall(Context context, View view, String url, LinkedHashMap<String, String> params,
                   LinkedHashMap<String, File> files, Class<?> modelClass, boolean showDialog,
                   OnResultListener listener, String method) {
        // A non-null files map switches send to multipart, even when the map is empty.
        this(context, url, params, files, modelClass, showDialog, null, listener, method);
    }

    public ApiCall(Context context, View view, String url, LinkedHashMap<String, String> params, Class<?> modelClass,
                   boolean showDialog, View progressView, OnResultListener listener, String method) {
        this(context, url, params, null, modelClass, showDialog, progressView, listener, method);
    }

    private ApiCall(Context context, String url, LinkedHashMap<String, String> params, LinkedHashMap<String, File> files,
                    Class<?> modelClass, boolean showDialog, View progressView, OnResultListener listener, String method) {
        this.context = context;
        this.url = url;
        // A null params map becomes empty so the body builders can loop without a check.
        this.params = params != null ? params : new LinkedHashMap<String, String>();
        this.files = files;
        this.modelClass = modelClass;
        this.showDialog = showDialog;
        this.progressView = progressView;
        this.listener = listener;
        this.method = method;
        // Runs last so Task sees every field assigned; AsyncTask.execute must be called on the
        // main thread and runs onPreExecute before returning, so onAsync fires inside this
        // constructor.
        new Task().execute();
    }

    private class Task extends AsyncTask<Void, Void, Object[]> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // A ProgressDialog needs an Activity window, so a plain Context or a finishing
            // Activity gets no dialog and dialog stays null, which finish allows for.
            if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(context.getString(R.string.message_please_wait));
                dialog.setCancelable(false);
                dialog.show();
            }
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            listener.onAsync(this);
        }

        /** Returns {status, model}. */
        @Override
        protected Object[] doInBackground(Void... voids) {
            String body;
            try {
                body = send();
            } catch (IOException e) {
                // Timeouts, unknown hosts, a malformed URL and file read errors all arrive here as
                // IOException and become the no-connection failure.
                return new Object[]{false, failure(R.string.error_no_connection)};
            }
            try {
                // An empty body parses to JSON null, and getAsJsonObject then throws
                // IllegalStateException, caught below as a bad reply; a JSON array fails the same
                // way.
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                JsonElement status = reply.get("status");
                // Only a JSON true or a string Boolean.parseBoolean accepts counts:
                // {"status":"true"} succeeds, while {"status":1} or a missing status takes the
                // refused branch.
                if (status != null && status.isJsonPrimitive() && status.getAsBoolean()) {
                    return new Object[]{true, new Gson().fromJson(reply, modelClass)};
                }
                // A refused reply keeps its extra fields only when modelClass extends CommonModel:
                // AgeRestrictionModel is parsed as itself with data possibly null, LoginModel
                // falls back to plain CommonModel.
                return new Object[]{false, new Gson().fromJson(reply, CommonModel.class.isAssignableFrom(modelClass) ? modelClass : CommonModel.class)};
            } catch (RuntimeException e) { // not JSON, or not of the model's shape
                return new Object[]{false, failure(R.string.error_bad_reply)};
            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            finish();
            listener.onResult((Boolean) result[0], result[1]);
        }

        @Override
        protected void onCancelled() {
            // Android calls this instead of onPostExecute after cancel; without finish here the
            // non-cancellable dialog would stay up.
            finish();
            listener.onCancelled();
        }

        private void finish() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        connection.setDoOutput(true);
        try {
            if (files != null) {
                // The time in milliseconds makes the boundary differ between requests;
                // writeMultipart's separators must use this same string.
                String boundary = "----WantList" + System.currentTimeMillis();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = connection.getOutputStream()) {
                    writeMultipart(new DataOutputStream(out), boundary);
                }
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(formBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes from 400 up are read from the error stream, since getInputStream would throw
            // there, so a JSON error body still reaches the parser.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                // getErrorStream can return null; the empty string then fails parsing and becomes
                // the bad-reply failure.
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(stream, bytes);
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The URL as written, or the wantlist.server base with the URL's path and query. */
    private static String target(String url) throws IOException {
        String server = System.getProperty("wantlist.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL original = new URL(url);
        // One trailing slash is dropped because getFile starts with a slash, so base and path join
        // with one slash, not two.
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + original.getFile();
    }

    private String formBody() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Key and value are URL-encoded as UTF-8 and a null value becomes empty: {q: "a b",
            // page: null} gives q=a+b&page=.
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private void writeMultipart(DataOutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, String> param : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                    + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            String name = file.getValue().getName();
            // Guessed from the file name's extension, falling back to application/octet-stream
            // when unknown.
            String type = URLConnection.guessContentTypeFromName(name);
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + name + "\"\r\nContent-Type: "
                    + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            try (InputStream in = new FileInputStream(file.getValue())) {
                copy(in, out);
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary carries two trailing dashes and ends the body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /** A status-false CommonModel whose message is the given string. */
    private CommonModel failure(int message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", context.getString(message));
        // Built through Gson so the result matches a parsed refused reply, with responseCode left
        // null.
        return new Gson().fromJson(reply, CommonModel.class);
    }
}
