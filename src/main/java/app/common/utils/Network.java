/*
 * Sends form-encoded POST requests through one shared OkHttp client and wraps each reply. The raw
 * JSON text is always kept, while the typed body is filled in only when the top-level "code" is
 * 200. Network.post blocks the calling thread until the whole body has been read into a string.
 */
package app.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class Network {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public static <T> Response<T> post(String url, Map<String, String> params, Class<T> type) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Entries with a null value are left out of the form rather than sent as empty fields.
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // try-with-resources closes the response once the body text has been read.
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            return new Response<>(response.body().string(), type);
        }
    }

    public static final class Response<T> {
        private final String json;
        private final T body;

        Response(String json, Class<T> type) {
            this.json = json;
            T parsed = null;
            try {
                JsonObject object = GSON.fromJson(json, JsonObject.class);
                JsonElement code = object.get("code");
                // A missing code, a non-numeric code, any code other than 200, or text that does
                // not parse all leave body null. For example, {"code":500} gives a null body while
                // getJson still returns the text.
                if (code != null && code.getAsInt() == 200) parsed = GSON.fromJson(object, type);
            } catch (RuntimeException ignored) {
            }
            this.body = parsed;
        }

        public T body() {
            return body;
        }

        public String getJson() {
            return json;
        }
    }
}
