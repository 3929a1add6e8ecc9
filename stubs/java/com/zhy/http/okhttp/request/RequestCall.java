// Stand-in for the okhttputils library (com.zhy:okhttputils): builds the form or multipart body and runs the call on OkHttp.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

    public static class FileInput {
        final String name;
        final String filename;
        final File file;

        public FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private final String url;
    private final Map<String, String> params;
    private final List<FileInput> files;
    /**
     * The id handed to each callback is fixed at 0 in this stub, whereas okhttputils takes it from
     * the id set on the request builder.
     */
    private final int id = 0;

    public RequestCall(String url, Map<String, String> params, List<FileInput> files) {
        this.url = url;
        this.params = params;
        this.files = files;
    }

    public <T> void execute(final Callback<T> callback) {
        // The body is built here, on the caller's thread, so a bad field fails at once.
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FileInput f : files) {
                // Each file part is sent as application/octet-stream here, whereas okhttputils
                // guesses the MIME type from the file name and falls back to
                // application/octet-stream only when no type is found.
                multipart.addFormDataPart(f.name, f.filename, RequestBody.create(MediaType.parse("application/octet-stream"), f.file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(call, new IOException("request failed, response code: " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final Callback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
