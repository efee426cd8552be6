// Stand-in for OkGo's Request: collects form fields and runs the POST on OkHttp's dispatcher, reporting to the callback on the main thread (a failed reply's converted body goes to onError too).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * Every request goes out as a form POST of the params given, with null values left out, whatever
 * the subclass; in OkGo a GetRequest sends its params in the query string instead.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback) {
        Runnable start = () -> callback.onStart(this);
        if (Looper.myLooper() == Looper.getMainLooper()) start.run(); else new Handler(Looper.getMainLooper()).post(start);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
        OkGo.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try (okhttp3.Response r = response) {
                    if (r.isSuccessful()) result = new Response<>(callback.convertResponse(r), null);
                    else result = new Response<>(bodyOf(callback, r), new IOException("HTTP " + r.code()));
                } catch (Throwable t) {
                    result = new Response<>(null, t);
                }
                deliver(callback, result);
            }
        });
    }

    /** A failed reply's body, converted when it converts, so onError can read the reply (e.g. its msg). */
    private T bodyOf(AbsCallback<T> callback, okhttp3.Response r) {
        try {
            return callback.convertResponse(r);
        } catch (Throwable t) {
            return null;
        }
    }

    private void deliver(AbsCallback<T> callback, Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (response.getException() == null) callback.onSuccess(response); else callback.onError(response);
            } finally {
                callback.onFinish();
            }
        });
    }
}
