// Stand-in for OkGo's entry point: one shared OkHttpClient and POST requests built on it.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {
    /**
     * A plain OkHttpClient, without the sixty-second timeouts that OkGo gives its default client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkGo() {
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
